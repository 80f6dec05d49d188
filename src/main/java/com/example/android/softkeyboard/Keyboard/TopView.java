/*
 * Drives a strip that switches between a suggestion list (CandidateView), a shortcut menu of
 * sticker and settings icons, a review prompt, a promoted-app animation, a text-sticker icon and a
 * mic or no-voice icon. The constructor reads icon resources and colours from styled attributes.
 * onFinishInflate then finds the child views, applies those resources, configures the review
 * prompt from Firebase Remote Config and attaches click listeners. SettingsValues holds shared
 * state such as voice permission, the active icon and the text-sticker "new" flag. Suggestion
 * requests go through SuggestionSource and SuggestionRequestQueue with callbacks that hold this
 * view.
 */
package com.example.android.softkeyboard.Keyboard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.example.android.softkeyboard.Helpers.SuggestionRequest;
import com.example.android.softkeyboard.Helpers.SuggestionRequestQueue;
import com.example.android.softkeyboard.Helpers.SuggestionSource;
import com.example.android.softkeyboard.LanguageDetailsReceiver;
import com.example.android.softkeyboard.StyleableIds;
import com.example.android.softkeyboard.prediction.SuggestionResult;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptViewConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.util.Arrays;
import java.util.List;

import com.github.stkent.amplify.tracking.Amplify;
import lib.core.base.common.tracking.model.StickerResult;

public class TopView extends LinearLayout implements LanguageDetailsReceiver.AudioPermissionListener {

    private LinearLayout candidateAndMenuContainer;
    private CandidateView candidateView;
    private ConstraintLayout shortcutMenu;
    /**
     * -1 marks "not set by attributes", and the constructor then falls back to the candidate
     * background colour.
     */
    private int separatorColor = -1;
    private LinearLayout.LayoutParams candidateLayoutParams;
    private DefaultLayoutPromptView promptView;
    private ImageView micIcon;
    private ImageView micHighlightedIcon;
    /**
     * Mirrors the last value given to setShowTextStickerPreview, which isTextStickerPreviewShown
     * reads back.
     */
    private boolean textStickerPreviewShown;
    LottieAnimationView promotedAppView;
    /**
     * While false, setTextStickerIconVisibility keeps the text-sticker container GONE whatever
     * visibility is requested.
     */
    public boolean textStickerIconEnabled = false;
    private int candidateBackgroundColor;
    private int stickerIconResId;
    private int stickerHighlightResId;
    private int settingsIconResId;
    private int textStickerIconResId;
    private int keyTextColor;
    private LinearLayout settingsContainer;
    private LottieAnimationView nativeAdIcon;
    private ImageView noVoiceIcon;
    private LinearLayout micContainer;
    private LinearLayout noVoiceContainer;
    private int noVoiceResId;
    private int micResId;
    private int micHighlightedResId;
    private ImageView textStickerIcon;
    private View textStickerContainer;
    private int textStickerNewBackgroundResId;
    TextView textStickerNewLabel;

    // Get the integer for the system's "config_shortAnimTime" animation duration.
    private final int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Cases are indices into StyleableIds.TopView. Only attributes present in the XML are
        // visited, so missing ones leave resource ids and colours at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TopView);

        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {

            int attr = a.getIndex(i);
            switch (attr) {
                case 8:
                    this.candidateBackgroundColor = a.getColor(attr, 0);
                    break;

                case 6:
                    this.stickerIconResId = a.getResourceId(attr, 0);
                    break;

                case 5:
                    this.stickerHighlightResId = a.getResourceId(attr, 0);
                    break;

                case 4:
                    this.settingsIconResId = a.getResourceId(attr, 0);
                    break;

                case 7:
                    this.textStickerIconResId = a.getResourceId(attr, 0);
                    break;

                case 9:
                    this.separatorColor = a.getColor(attr, 0);
                    break;

                case 1:
                    this.micResId = a.getResourceId(attr, 0);
                    break;

                case 0:
                    this.micHighlightedResId = a.getResourceId(attr, 0);
                    break;

                case 2:
                    this.textStickerNewBackgroundResId = a.getResourceId(attr, 0);
                    break;

                case 3:
                    this.noVoiceResId = a.getResourceId(attr, 0);
                    break;
            }
        }
        a.recycle();

        // A second pass reads the same attribute set against StyleableIds.Key to get the key text
        // colour, which later tints the highlighted text-sticker icon.
        TypedArray keyAttrs = context.obtainStyledAttributes(attrs, StyleableIds.Key);
        count = keyAttrs.getIndexCount();
        for (int i = 0; i < count; i++) {

            int attr = keyAttrs.getIndex(i);
            if (attr == 4) {
                this.keyTextColor = keyAttrs.getColor(attr, 0);
            }
        }
        keyAttrs.recycle();

        // With no explicit separator colour, the separator takes the candidate background colour.
        if (this.separatorColor == -1) {
            this.separatorColor = this.candidateBackgroundColor;
        }
    }

    final void requestLanguageDetails() {

        // Sends an ordered broadcast with this view's LanguageDetailsReceiver, built with "en-US",
        // as the final receiver. It starts with result code RESULT_OK. setPackage limits delivery
        // to that one package's receivers before the final one.
        Intent voiceDetailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        voiceDetailsIntent.setPackage("com.google.android.googlequicksearchbox");

        BroadcastReceiver resultsReceiver = new LanguageDetailsReceiver(this, "en-US");

        getContext().sendOrderedBroadcast(voiceDetailsIntent, null, resultsReceiver, null,
                Activity.RESULT_OK, null, null);
    }

    private void showNoVoiceIcon() {

        // Padding is zeroed the same way as in showMicIcon, so switching between the two icons
        // leaves the same layout.
        settingsContainer.setPadding(0, 0, 0, 0);
        micContainer.setVisibility(GONE);
        micIcon.setVisibility(GONE);
        micHighlightedIcon.setVisibility(GONE);
        noVoiceContainer.setVisibility(VISIBLE);
    }

    /**
     * If voice input is already enabled, this picks the mic or the no-voice icon. Otherwise it
     * asks the voice package. onAudioPermissionChanged stores the answer and calls this method again.
     */
    public void updateVoiceState() {

        if (SettingsValues.getInstance(getContext()).isVoiceInputEnabled()) {

            // The mic is shown only when the user has enabled voice and the voice package holds
            // RECORD_AUDIO. isMicActive then chooses between the highlighted and plain mic.
            if (SettingsValues.getInstance(getContext()).isVoiceEnabledByUser() &&
                    getContext().getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO,
                            "com.google.android.googlequicksearchbox")
                            == PackageManager.PERMISSION_GRANTED) {
                showMicIcon(SettingsValues.getInstance(getContext()).isMicActive());
            } else {
                showNoVoiceIcon();
            }
        } else {
            requestLanguageDetails();
        }
    }

    public void showShortcutMenu() {

        // Shows the menu at once, without the scale animation that setShowShortcutIcons uses. It
        // also clears the text-sticker "new" flag and resets the preview icon before hiding the
        // text-sticker container.
        promptView.setVisibility(View.GONE);
        this.clearSuggestions();
        candidateView.setVisibility(GONE);
        shortcutMenu.setVisibility(VISIBLE);
        promotedAppView.setVisibility(View.GONE);

        SettingsValues.getInstance(this.getContext()).clearTextStickerNew();
        setShowTextStickerPreview(false);
        setTextStickerIconVisibility(GONE);
    }

    public void iconClicked(View v) {

        // The active icon is reset to 0 for any clicked view. Clicks made before setListner has
        // run, or on other ids, do nothing beyond that reset.
        SettingsValues.getInstance(getContext()).setActiveIcon(0);
        switch (v.getId()) {
            case R.id.icon_sticker_container:
                if (listener != null)
                    listener.onStickerIconClicked();
                break;
            case R.id.icon_settings_container:
                if (listener != null)
                    listener.onSettingsClicked();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups happen here and the resource ids
        // gathered in the constructor are applied now.
        shortcutMenu = findViewById(R.id.shortcut_menu);
        ((ImageView) shortcutMenu.findViewById(R.id.icon_sticker)).setImageResource(this.stickerIconResId);
        ((ImageView) shortcutMenu.findViewById(R.id.icon_sticker_highlight)).setImageResource(this.stickerHighlightResId);
        ((ImageView) shortcutMenu.findViewById(R.id.icon_settings)).setImageResource(this.settingsIconResId);
        this.settingsContainer = shortcutMenu.findViewById(R.id.icon_settings_container);

        this.promotedAppView = findViewById(R.id.promoted_app);

        this.micIcon = findViewById(R.id.icon_microphone);
        this.micIcon.setImageResource(this.micResId);
        this.micHighlightedIcon = findViewById(R.id.icon_microphone_highlighted);
        this.micHighlightedIcon.setImageResource(this.micHighlightedResId);
        this.micContainer = findViewById(R.id.icon_mic_container);
        this.noVoiceContainer = findViewById(R.id.icon_no_voice_container);

        this.nativeAdIcon = findViewById(R.id.native_ad_icon);
        this.noVoiceIcon = findViewById(R.id.icon_no_voice);
        this.noVoiceIcon.setImageResource(this.noVoiceResId);

        candidateView = findViewById(R.id.candidate_view);
        this.textStickerIcon = findViewById(R.id.icon_text_sticker);
        this.textStickerContainer = findViewById(R.id.clTextStickerIconContainer);
        this.textStickerNewLabel = findViewById(R.id.tvTextStickerNew);
        this.textStickerNewLabel.setBackgroundResource(this.textStickerNewBackgroundResId);

        // manage the visibility of the sticker new label
        if (SettingsValues.getInstance(this.getContext()).isTextStickerNew()) {

            long firstTime = SettingsValues.getInstance(this.getContext()).getTextStickerFirstShownTime();

            // -1 means the label's first showing has not been recorded, so the current time is
            // stored and the flag kept. Later runs count whole days by integer division by
            // 86,400,000 ms. For example, 30 days and 23 hours gives 30, which keeps the label,
            // while 31 days gives 31 and clears the flag.
            if (-1L == firstTime) {
                SettingsValues.getInstance(this.getContext()).setTextStickerFirstShownTime(System.currentTimeMillis());
            } else {

                long daysSinceFirstShow = (System.currentTimeMillis() - firstTime) / (1000 * 60 * 60 * 24);
                SettingsValues.getInstance(this.getContext()).setTextStickerNew(daysSinceFirstShow <= 30);
            }
        }

        // The flag is read again after the update above, so the label reflects an expiry computed
        // on this pass.
        if (SettingsValues.getInstance(this.getContext()).isTextStickerNew())
            this.textStickerNewLabel.setVisibility(VISIBLE);
        else
            this.textStickerNewLabel.setVisibility(GONE);

        candidateView.setListner(new CandidateListener(this));

        candidateAndMenuContainer = findViewById(R.id.candidate_and_menu_container);
        // The container gets full width and a height equal to the candidate view's dimension
        // resource.
        candidateLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                candidateView.getDesiredHeight());
        candidateAndMenuContainer.setLayoutParams(candidateLayoutParams);
        candidateAndMenuContainer.setBackgroundColor(this.candidateBackgroundColor);
        findViewById(R.id.topview_separator).setBackgroundColor(this.separatorColor);

        this.promptView = findViewById(R.id.prompt_view);
        this.promptView.addPromptEventListener(new PromptListener(this));

        // Each prompt text comes from a remote-config string, and the thanks message stays up for
        // 1000 ms.
        DefaultLayoutPromptViewConfig.Builder builder = new DefaultLayoutPromptViewConfig.Builder();
        builder.setUserOpinionQuestionTitle(FirebaseRemoteConfig.getInstance().getString("review_question_title"));
        builder.setUserOpinionQuestionPositiveButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_question_positive_button_label"));
        builder.setUserOpinionQuestionNegativeButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_question_negative_button_label"));
        builder.setPositiveFeedbackQuestionTitle(FirebaseRemoteConfig.getInstance().getString("review_positive_question_title"));
        builder.setPositiveFeedbackQuestionPositiveButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_positive_question_positive_button_label"));
        builder.setPositiveFeedbackQuestionNegativeButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_positive_question_negative_button_label"));
        builder.setCriticalFeedbackQuestionTitle(FirebaseRemoteConfig.getInstance().getString("review_negative_question_title"));
        builder.setCriticalFeedbackQuestionPositiveButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_negative_question_positive_button_label"));
        builder.setCriticalFeedbackQuestionNegativeButtonLabel(FirebaseRemoteConfig.getInstance().getString("review_negative_question_negative_button_label"));
        builder.setThanksDisplayTimeMs(1000);
        DefaultLayoutPromptViewConfig promptConfig = builder.build();
        this.promptView.applyConfig(promptConfig);

        // Each direct child of the shortcut menu gets its own ShortcutClickListener instance.
        for (int i = 0; i < shortcutMenu.getChildCount(); i++) {
            shortcutMenu.getChildAt(i).setOnClickListener(new ShortcutClickListener(this));
        }

        MicClickListener micClickListener = new MicClickListener(this);
        micContainer.setOnClickListener(micClickListener);

        NoVoiceClickListener noVoiceClickListener = new NoVoiceClickListener(this);
        noVoiceContainer.setOnClickListener(noVoiceClickListener);
        textStickerContainer.setOnClickListener(new TextStickerClickListener(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Callbacks to this view's owner. In this file only onSettingsClicked and onStickerIconClicked
     * are called directly, from iconClicked.
     */
    public interface TopViewListener {
        void onKeyboardIconDeselected(int activeIcon);

        void onKeyboardIconSelected(int activeIcon);

        void onKeyboardClosed();

        void onSettingsClicked();

        void onStickerIconClicked();

        void onStickerResultReady(StickerResult result);

        void onSuggestionResultReady(SuggestionResult result);

        void onVoiceRequested();

        void onShortcutsHidden();
    }

    TopViewListener listener;

    public void setListner(TopViewListener listener) {
        this.listener = listener;
    }

    public void setShowShortcutIcons(boolean showIcons) {

        // Showing is skipped when the menu is already visible, so the icons are not shrunk to zero
        // and regrown; hiding always runs. The promoted-app animation plays whenever this early
        // return is not taken.
        if (showIcons && shortcutMenu.getVisibility() == View.VISIBLE)
            return;

        animateShortcutIcons(showIcons);
        promotedAppView.playAnimation();
    }

    public void setShowTextStickerPreview(boolean show) {
        this.textStickerPreviewShown = show;
        // The highlighted drawable is tinted with the key text colour. The plain state clears the
        // tint before restoring the attribute icon, since the filter would otherwise stay on.
        if (show) {
            textStickerIcon.setImageResource(R.drawable.ic_text_sticker_highlight);
            textStickerIcon.setColorFilter(this.keyTextColor);
        } else {
            textStickerIcon.clearColorFilter();
            textStickerIcon.setImageResource(this.textStickerIconResId);
        }
    }

    public void setSuggestions(List<String> suggestions) {
        // The null check covers calls made before onFinishInflate has found the candidate view.
        if (candidateView != null) {
            candidateView.setSuggestions(suggestions);
        }
    }

    public void setSuggestionsLoading(boolean loading) {
        if (candidateView != null) {
            candidateView.setIsLoading(loading);
        }
    }

    public void setTextStickerIconVisibility(int visibility) {
        this.textStickerContainer.setVisibility(textStickerIconEnabled ? visibility : GONE);
    }

    private void animateShortcutIcons(boolean show) {

        if (show) {
            shortcutMenu.setVisibility(View.VISIBLE);

            List<View> icons = Arrays.asList(
                    shortcutMenu.findViewById(R.id.icon_sticker),
                    shortcutMenu.findViewById(R.id.icon_sticker_highlight),
                    shortcutMenu.findViewById(R.id.icon_settings),
                    shortcutMenu.findViewById(R.id.native_ad_icon)
            );

            // Each icon starts at scale 0 and grows to full size over the system short animation
            // time. setListener(null) drops any listener left from an earlier animation on the
            // same view.
            for (int i = 0; i < icons.size(); i++) {
                View v = icons.get(i);
                v.setScaleX(0.0f);
                v.setScaleY(0.0f);
                v.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(shortAnimTime)
                        .setListener(null);
            }

            // While the menu shows, the suggestion list and text-sticker icon are hidden and the
            // preview is reset. Hiding the menu brings both back, with the icon still subject to
            // textStickerIconEnabled.
            this.candidateView.setVisibility(GONE);
            this.setTextStickerIconVisibility(GONE);
            setShowTextStickerPreview(false);
        } else {
            shortcutMenu.setVisibility(View.GONE);
            this.candidateView.setVisibility(VISIBLE);
            this.setTextStickerIconVisibility(VISIBLE);
        }
    }

    private void showMicIcon(boolean showHighlight) {
        settingsContainer.setPadding(0, 0, 0, 0);
        this.noVoiceContainer.setVisibility(GONE);
        this.micContainer.setVisibility(VISIBLE);
        this.micIcon.setVisibility(showHighlight ? GONE : VISIBLE);
        this.micHighlightedIcon.setVisibility(showHighlight ? VISIBLE : GONE);
    }

    public void requestSuggestions(EditorInfo info, InputContextHandler inputContextHandler) {
        // The promoted app is hidden even when no request is queued below.
        promotedAppView.setVisibility(GONE);
        SuggestionResult predictionsResult = SuggestionSource
                .getInstance(this.getContext()).getResult(info);
        // A request, with id 0, is queued only when SuggestionSource returns a result that has
        // text. The success callback is given that result and the input handler for when the
        // response arrives.
        if (predictionsResult != null && predictionsResult.getText() != null) {
            SuggestionRequest request = new SuggestionRequest(
                    0, predictionsResult.getText(),
                    new SuggestionSuccessCallback(this, predictionsResult, inputContextHandler),
                    new SuggestionFailureCallback(this)
            );
            SuggestionRequestQueue.getInstance(this.getContext()).add(request);
        }
    }

    public void setStickerIconHighlighted(boolean highlighted) {
        // The plain and highlighted sticker icons are separate views, and exactly one of them is
        // visible after this call.
        shortcutMenu.findViewById(R.id.icon_sticker).setVisibility(highlighted ? GONE : VISIBLE);
        shortcutMenu.findViewById(R.id.icon_sticker_highlight).setVisibility(highlighted ? VISIBLE : GONE);
    }

    public boolean isTextStickerPreviewShown() {
        return textStickerPreviewShown;
    }

    public void clearSuggestions() {
        if (candidateView != null) {
            candidateView.clearSuggestions();
        }
    }

    public void registerPromptView() {
        // Amplify decides whether the prompt is due; this call only hands it the view.
        Amplify.getSharedInstance().promptIfReady(promptView);
    }

    @Override
    public void onAudioPermissionChanged(boolean voiceEnabled) {
        // The answer is stored in SettingsValues first, and then updateVoiceState recomputes which
        // voice icon to show.
        SettingsValues.getInstance(getContext()).setVoiceEnabled(voiceEnabled);
        updateVoiceState();
    }

    public void hidePrompt() {
        promptView.dismiss(false);
    }
}
