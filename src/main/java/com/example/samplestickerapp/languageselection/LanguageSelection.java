/*
 * Drives the home-screen language feature. It reads from remote config whether language selection
 * is on and which languages exist, shows or hides the language button, and opens the bottom sheet
 * either on tap or once per session as a first-run prompt. The host activity calls onCreate to
 * build the sheet and wire the button, then calls promptLanguageSelectionIfRequired and
 * onSaveInstanceState as its lifecycle goes on. An applied choice is saved in LanguagePref, swaps
 * the button icon, notifies the change listener and is set as an analytics user property.
 */
package com.example.samplestickerapp.languageselection;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.stickify.stickermaker.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LanguageSelection {

    public static final String IS_LANGUAGE_SELECTION_DIALOG_SHOWN = "IS_LANGUAGE_SELECTION_DIALOG_SHOWN";
    private final FragmentActivity activity;
    private final ImageView btnChangeHomeScreenLanguage;
    private final View ivTriangleChangeLanguageInstruction;
    private final FrameLayout flInstructionLanguageSelectionChange;
    private final LanguagePref preference;
    private final ArrayList<HomePageLanguage> arrayListLanguages;
    private LanguageChangeListener languageChangeListener;
    /**
     * Saved and restored through the bundle so that a recreated activity in the same session does
     * not prompt again.
     */
    private boolean isLanguageSelectionDialogShownInThisSession;
    private LanguageBottomSheetFragment languageBottomSheetFragment;

    public LanguageSelection(FragmentActivity activity, ImageView btnChangeHomeScreenLanguage, View ivTriangleChangeLanguageInstruction, FrameLayout flInstructionLanguageSelectionChange) {
        this.activity = activity;
        this.btnChangeHomeScreenLanguage = btnChangeHomeScreenLanguage;
        this.ivTriangleChangeLanguageInstruction = ivTriangleChangeLanguageInstruction;
        this.flInstructionLanguageSelectionChange = flInstructionLanguageSelectionChange;
        preference = LanguagePref.getInstance(activity);
        arrayListLanguages = loadLanguages();

    }

    /**
     * Returns a bundled drawable for the codes listed here and -1 for any other code, which
     * setLanguageIcon treats as the signal to load the remote icon url instead.
     */
    private int getLanguageIconId(String languageCode) {
        switch (languageCode) {
            case "pa":
                return R.drawable.ic_language_icon_pa;
            case "en":
                return R.drawable.ic_language_icon_en;
            case "mr":
                return R.drawable.ic_language_icon_mr;
            case "hi":
                return R.drawable.ic_language_icon_hi;
            case "gu":
                return R.drawable.ic_language_icon_gu;
            case "ta":
                return R.drawable.ic_language_icon_ta;
            case "te":
                return R.drawable.ic_language_icon_te;
            case "kn":
                return R.drawable.ic_language_icon_kn;
            case "ml":
                return R.drawable.ic_language_icon_ml;
            case "bn":
                return R.drawable.ic_language_icon_bn;
            case "ur":
                return R.drawable.ic_language_icon_ur;
            case "or":
                return R.drawable.ic_language_icon_or;
        }

        return -1;
    }

    public static boolean isLanguageSelectionEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("enable_language_selection");
    }

    private ArrayList<HomePageLanguage> loadLanguages() {
        ArrayList<HomePageLanguage> languages = new ArrayList<>();
        Type type = new TypeToken<ArrayList<HomePageLanguage>>() {
        }.getType();
        try {
            // When the "languages" value is empty, Gson returns null and copying null throws
            // NullPointerException, so the catch leaves an empty list; malformed JSON is reported
            // the same way.
            ArrayList<HomePageLanguage> temp = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("languages"), type);
            for (HomePageLanguage language : new ArrayList<>(temp)) {
                // Entries missing required fields are skipped one by one rather than failing the
                // whole list.
                if (language.isValid()) {
                    languages.add(language);
                }
            }
        } catch (JsonSyntaxException | NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return languages;
    }

    private void setLanguageIcon(HomePageLanguage language) {
        int languageIcon = getLanguageIconId(language.languageCode);
        // Prefer the bundled icon, fall back to the remote icon url
        Object glideInputLanguageObject = languageIcon != -1 ? languageIcon : language.languageIconUrl;
        // The English icon shows as the placeholder while either the bundled or the remote image
        // loads.
        Glide.with(activity)
                .load(glideInputLanguageObject)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.ic_language_icon_en)
                .into(btnChangeHomeScreenLanguage);
    }

    private void showBottomSheetDialog(boolean showDraggable) {
        // Keeps the same fragment instance from being shown twice when the button is tapped while
        // the sheet is already open.
        if (!languageBottomSheetFragment.isAdded()) {
            // The first-run prompt passes false, so back and outside taps do not close the sheet
            // and only its buttons do; tapping the button passes true.
            languageBottomSheetFragment.setCancelable(showDraggable);
            languageBottomSheetFragment.show(activity.getSupportFragmentManager(), languageBottomSheetFragment.getTag());
        }
    }

    private void showLanguageIconInstruction() {
        flInstructionLanguageSelectionChange.setVisibility(View.VISIBLE);
        // Places the pointer under the button's pivot, its centre unless changed, measured from
        // the frame's left edge; for example, button x 900, frame x 100 and pivot 24 give 824.
        float translationXGap = (btnChangeHomeScreenLanguage.getX() - flInstructionLanguageSelectionChange.getX()) + btnChangeHomeScreenLanguage.getPivotX();
        ivTriangleChangeLanguageInstruction.setX(translationXGap);
        flInstructionLanguageSelectionChange.invalidate();
        // Hides the hint again after three seconds.
        flInstructionLanguageSelectionChange.postDelayed(() -> {
            flInstructionLanguageSelectionChange.setVisibility(View.INVISIBLE);
        }, 3000);
    }

    private void updateCurrentLanguageIcon() {
        // Does not stop at the first match, so every entry with the saved code sets the icon.
        for (HomePageLanguage language : arrayListLanguages) {
            if (language.languageCode.equals(preference.getSelectedLanguageCode())) {
                setLanguageIcon(language);
            }
        }
    }

    public void hideLanguageIcon() {
        btnChangeHomeScreenLanguage.setVisibility(View.GONE);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The default of false covers a bundle saved without this key.
            isLanguageSelectionDialogShownInThisSession = savedInstanceState.getBoolean(IS_LANGUAGE_SELECTION_DIALOG_SHOWN, false);
        }
        // Built on every onCreate, so the button handler and promptLanguageSelectionIfRequired
        // must only run after this call.
        languageBottomSheetFragment = new LanguageBottomSheetFragment(new LanguageBottomSheetFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelect(HomePageLanguage selectedLanguage) {
                // check language preference, if it is the first time to choose the language, we show the icon to be used as sign to next action
                if (!preference.hasAlreadySelectedLanguage()) {
                    showLanguageIconInstruction();
                }
                preference.setSelectedLanguageCode(selectedLanguage.languageCode);
                // Called without a null check, so setLanguageChangeListener has to be used before
                // a choice can be applied.
                languageChangeListener.onLanguageChanged();
                // Change the icon on the home page
                setLanguageIcon(selectedLanguage);

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setUserProperty("selected_language", selectedLanguage.languageCode);
            }

            @Override
            public void onDismissBottomSheet() {
            }
        });

        btnChangeHomeScreenLanguage.setOnClickListener(view -> showBottomSheetDialog(true));
        // The list goes to the sheet only when the feature is on and the list is non-empty, the
        // same conditions under which the button is visible and the prompt may open.
        if (shouldShowLanguages()) {
            languageBottomSheetFragment.setLanguages(arrayListLanguages);
            if (preference.hasAlreadySelectedLanguage()) {
                updateCurrentLanguageIcon();
            }
        }

        showLanguageIconIfEnabled();

    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_LANGUAGE_SELECTION_DIALOG_SHOWN, isLanguageSelectionDialogShownInThisSession);
    }

    public void promptLanguageSelectionIfRequired() {
        /*
         * Checking if the user has not already selected a language
         **/
        if (!preference.hasAlreadySelectedLanguage()) {
            /*
             * Checking if the language selection bottomSheet has not been triggered in this session
             **/
            if (!isLanguageSelectionDialogShownInThisSession) {
                /*
                 * Checking if the languages are enabled and available
                 **/
                if (shouldShowLanguages()) {
                    // Set before showing, so later calls in the same session, including after
                    // rotation, skip the prompt even if the user leaves without choosing.
                    isLanguageSelectionDialogShownInThisSession = true;
                    showBottomSheetDialog(false);
                }
            }
        }
    }

    public void setLanguageChangeListener(LanguageChangeListener languageChangeListener) {
        this.languageChangeListener = languageChangeListener;
    }

    public boolean shouldShowLanguages() {
        // Needs both the remote flag and at least one valid language.
        if (!isLanguageSelectionEnabled()) {
            return false;
        }
        return !arrayListLanguages.isEmpty();
    }

    public void showLanguageIconIfEnabled() {
        btnChangeHomeScreenLanguage.setVisibility(shouldShowLanguages() ? View.VISIBLE : View.GONE);
    }

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }


}
