/*
 * Hosts a full-screen dialog where the user types sticker text and picks its font, color pair,
 * outline style and size, all previewed live in a StickerEditText. newInstance packs the starting
 * values into the fragment arguments, and onViewCreated reads them back and wires the edit box,
 * font list, color picker, style buttons and size seek bar. Each control updates the shared fields
 * fontIndex, colorCode, strokeColorCode, fontStyle and shouldAddTextEffects and then redraws the
 * preview. Tapping done hides the keyboard, dismisses, and hands non-empty text plus those fields
 * to TextListener.onTextAdded. Cancelling calls listener.onDismiss with no null check, so
 * setListener must be called before the dialog can be cancelled.
 */
package com.example.samplestickerapp.stickermaker.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.models.FontModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import ja.burhanrashid52.photoeditor.ColorPair;
import ja.burhanrashid52.photoeditor.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;

public class AddTextDialog extends DialogFragment {
    public static final String TAG = "g";
    /**
     * Every lookup into this list takes fontIndex modulo its size, so a stored index past the end
     * wraps around; with 13 entries, index 15 selects entry 2.
     */
    private final static ArrayList<FontModel> FONTS;

    static {
        // All thirteen entries share one sample-text string resource and the same boolean flag.
        FONTS = new ArrayList<>(Arrays.asList(
                new FontModel(R.font.sticker_maker_font_eng_1, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_2, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_3, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_4, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_5, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_6, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_7, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_8, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_9, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_10, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_11, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_12, R.string.sample_text, true),
                new FontModel(R.font.sticker_maker_font_eng_13, R.string.sample_text, true)
        ));
    }

    private EditText textEditText;
    private InputMethodManager inputMethodManager;
    private TextView doneTextView;
    private SeekBar seekBar;
    private TextListener listener;
    /**
     * Starts from the arguments and is overwritten by the color picker only while
     * colorChangeEnabled is true; cycleTextStyle re-applies it and onTextAdded reports it.
     */
    private int colorCode;
    private int strokeColorCode;
    /**
     * Copied from the selected FontModel in applyFont and passed through to onTextAdded.
     */
    private boolean shouldAddTextEffects;
    private StickerEditText liveTextView;
    TextView fontsRadio;
    ImageView fontsDropIcon;
    private int fontIndex;
    ImageView styleSelectionButton;
    ImageView randomStyleButton;
    /**
     * Position in cycleTextStyle's 0..4 order; onViewCreated seeds it from the starting style's
     * getValue().
     */
    private int styleIndex = 0;
    private TextStyle fontStyle = TextStyle.SHADOW;
    boolean colorChangeEnabled;
    boolean colorChangeDisabled;

    /**
     * Last text that fit the eight-line limit, restored when an edit pushes past it without a
     * newline to cut at.
     */
    String lastText = "";

    /**
     * The values travel in the arguments Bundle under the extra_* keys that onViewCreated reads
     * back. The dialog is shown here only when willDoItLater is false; otherwise the caller must
     * show it.
     */
    public static AddTextDialog newInstance(AppCompatActivity activity, String inputText, int colorCode, int strokeColorCode,
                                            int fontIndex, float fontSize, boolean willDoItLater, TextStyle fontStyle) {
        Bundle args = new Bundle();
        args.putString("extra_input_text", inputText);
        args.putInt("extra_color_code", colorCode);

        args.putInt("extra_stroke_color_code", strokeColorCode);
        args.putInt("extra_font_index", fontIndex);
        args.putSerializable("extra_font_style", fontStyle);
        args.putFloat("extra_font_size", fontSize);

        AddTextDialog frag = new AddTextDialog();
        frag.setArguments(args);
        if (!willDoItLater) {
            frag.show(activity.getSupportFragmentManager(), TAG);
        }

        return frag;
    }

    /**
     * Both default colors come from Firebase Remote Config as strings, and Color.parseColor throws
     * IllegalArgumentException if a string is not a parsable color. The size 50 later maps to seek
     * bar progress 37.
     */
    public static AddTextDialog newDefaultInstance(AppCompatActivity activity, boolean willDoItLater) {
        String defaultColor = FirebaseRemoteConfig.getInstance().getString("text_default_color");
        String defaultStrokeColor = FirebaseRemoteConfig.getInstance().getString("text_default_stroke_color");
        return newInstance(activity, "", Color.parseColor(defaultColor),
                Color.parseColor(defaultStrokeColor), 0, 50, willDoItLater, TextStyle.SHADOW);
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textEditText = view.findViewById(R.id.add_text_edit_text);
        styleSelectionButton = view.findViewById(R.id.style_selection);
        randomStyleButton = view.findViewById(R.id.ivRandomStyle);
        inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        doneTextView = view.findViewById(R.id.add_text_done_tv);
        seekBar = view.findViewById(R.id.seek_bar);
        liveTextView = view.findViewById(R.id.liveTextView);
        textEditText.requestFocus();
        RecyclerView fontRecyclerView = view.findViewById(R.id.fontLayout);
        // Read here so the adapter starts with the passed font highlighted; the same value is read
        // again before applyFont runs below.
        fontIndex = getArguments().getInt("extra_font_index", 0);
        // Picking a font in the list stores its index and re-applies the typeface to the label,
        // preview and edit box.
        FontAdapter fontListAdapter = new FontAdapter(FONTS, this, fontIndex, i -> {
            fontIndex = i;
            applyFont();
            return null;
        });
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            final Rect displayFrame = new Rect();
            view.getWindowVisibleDisplayFrame(displayFrame);
            final int screenHeight = view.getRootView().getHeight();

        });
        colorChangeEnabled = true;
        colorChangeDisabled = false;
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontRecyclerView.setAdapter(fontListAdapter);
        RecyclerView recyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(requireActivity());
        textEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditText.requestFocus();
            }
        });
        // The preview is redrawn on every pick, but the colors change only while
        // colorChangeEnabled is true.
        colorPickerAdapter.setListener(new ColorPickerAdapter.ColorSelectedListener() {
            @Override
            public void onColorSelected(int color, int strokeColor) {
                if (colorChangeEnabled) {
                    AnalyticsLogger.logEvent(getContext(), "text_effects_text_color_selected");
                    liveTextView.setColorCombo(new ColorPair(color, strokeColor));
                    colorCode = color;
                    strokeColorCode = strokeColor;
                }
                liveTextView.invalidate();
            }
        });
        textEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Allow at most 8 lines; otherwise fall back to the previously accepted text
                if (textEditText.getLineCount() < 9) {
                    liveTextView.setText(s.toString());
                    lastText = s.toString();
                } else {
                    // Cuts at the last newline, dropping it and everything after. For example,
                    // pressing Enter on the eighth line removes the new empty ninth line.
                    int position = s.toString().lastIndexOf("\n");
                    if (position == -1) {
                        textEditText.setText(lastText);
                        textEditText.setSelection(lastText.length());
                    } else {
                        String s_prefix = s.toString().substring(0, position);
                        textEditText.setText("");
                        textEditText.append(s_prefix);
                    }
                }
                liveTextView.invalidate();
                // Updates the font list's sample so each font previews the typed text, capped at
                // six characters; "Birthday" becomes "Birthd...".
                String textViewText = s.toString();
                final String toDisplay;
                if (textViewText.length() > 6) {
                    toDisplay = textViewText.substring(0, 6) + "...";
                } else {
                    toDisplay = textViewText;
                }
                fontListAdapter.setSampleText(toDisplay);
                fontListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        recyclerView.setAdapter(colorPickerAdapter);

        // The TextWatcher is already registered, so this assignment feeds the preview, lastText
        // and the font samples. The cursor is then placed at the end.
        textEditText.setText(getArguments().getString("extra_input_text"));
        textEditText.setSelection(textEditText.getText().length());
        colorCode = getArguments().getInt("extra_color_code");
        strokeColorCode = getArguments().getInt("extra_stroke_color_code");
        liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
        // The style is stored as a Serializable argument and cast back to TextStyle here.
        liveTextView.setStyle((TextStyle) getArguments().getSerializable("extra_font_style"));
        liveTextView.invalidate();

        // A Handler built with no Looper uses the current thread's Looper, here the main thread,
        // and the keyboard is forced open after 200 ms.
        new android.os.Handler().postDelayed(AddTextDialog.this::showKeyboard, 200);

        TextStyle textStyle = liveTextView.getStyle();
        // cycleTextStyle advances from this value, so the first tap selects the style one past it
        // in the 0..4 order.
        styleIndex = textStyle.getValue();
        fontStyle = textStyle;


        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dismiss() runs before the text is read, which still works because textEditText
                // remains referenced by this fragment. The reported size comes from the seek bar,
                // not the original argument: size 50 becomes progress 37, and that reports 20 + 37
                // * 80 / 100 = 49.6.
                AnalyticsLogger.logEventWithVariant(getContext(), "text_done_clicked", "text_new_effects");
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                String inputText = textEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    listener.onTextAdded(inputText, ResourcesCompat.getFont(getContext(), FONTS.get(fontIndex % FONTS.size()).fontResourceId),
                            colorCode, strokeColorCode, fontIndex, getTextSizeFromProgress(seekBar.getProgress()),
                            shouldAddTextEffects, fontStyle);
                    liveTextView.invalidate();
                    textEditText.invalidate();
                }
            }
        });
        styleSelectionButton.setOnClickListener(this::onStyleButtonClick);
        // Scrolls the font list and color picker to their selected items, then advances the style
        // the same way the style button does.
        randomStyleButton.setOnClickListener(v -> onRandomStyleClick(fontLayoutManager, fontListAdapter, layoutManager, colorPickerAdapter, v));
        // Progress 0..100 maps linearly onto text sizes 20..100 through getTextSizeFromProgress.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the programmatic setProgress below, which replaces the argument
                // size with its rounded-trip value, for example 50 becomes 49.6.
                liveTextView.setTextSize(getTextSizeFromProgress(progress));
                textEditText.setTextSize(getTextSizeFromProgress(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fontsRadio = view.findViewById(R.id.fonts_radio);
        fontsDropIcon = view.findViewById(R.id.fonts_radio_drop);
        // Re-reads the same argument; applyFont below relies on this field.
        fontIndex = getArguments().getInt("extra_font_index", 0);


        float textSize = getArguments().getFloat("extra_font_size", 50);
        liveTextView.setTextSize(textSize);
        textEditText.setTextSize(textSize);
        // The change listener is already attached, so this call resizes both views again through
        // onProgressChanged.
        seekBar.setProgress(sizeToProgress(textSize));
        applyFont();

        View fontsLayout = view.findViewById(R.id.fonts_radio_layout);
        fontsLayout.setOnClickListener(v -> toggleFontList(fontRecyclerView, view, v));
    }


    /**
     * Moves to the next style in the order DEFAULT, DOUBLE_STROKE, SHADOW, STROKE,
     * INVERTED_STROKE, wrapping from 4 back to 0. Every case re-applies the current color pair,
     * sets the style on the preview, records it in fontStyle for onTextAdded, and redraws.
     */
    private void cycleTextStyle() {
        if (styleIndex < 4) {
            styleIndex++;
        } else {
            styleIndex = 0;
        }
        switch (styleIndex) {
            case 0:
                liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
                liveTextView.setStyle(TextStyle.DEFAULT);
                fontStyle = TextStyle.DEFAULT;
                liveTextView.invalidate();
                break;
            case 1:
                liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
                liveTextView.setStyle(TextStyle.DOUBLE_STROKE);
                fontStyle = TextStyle.DOUBLE_STROKE;
                liveTextView.invalidate();
                break;
            case 2:
                liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
                liveTextView.setStyle(TextStyle.SHADOW);
                fontStyle = TextStyle.SHADOW;
                liveTextView.invalidate();
                break;
            case 3:
                liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
                liveTextView.setStyle(TextStyle.STROKE);
                fontStyle = TextStyle.STROKE;
                liveTextView.invalidate();
                break;
            case 4:
                liveTextView.setColorCombo(new ColorPair(colorCode, strokeColorCode));
                liveTextView.setStyle(TextStyle.INVERTED_STROKE);
                fontStyle = TextStyle.INVERTED_STROKE;
                liveTextView.invalidate();
                break;
        }
    }


    /**
     * toggleSoftInput flips the keyboard's state with SHOW_FORCED, so calling it while the
     * keyboard is already up hides it.
     */
    private void showKeyboard() {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void onStyleButtonClick(View v) {
        cycleTextStyle();
    }

    private void onRandomStyleClick(LinearLayoutManager fontLayoutManager,
                                    FontAdapter fontListAdapter,
                                    LinearLayoutManager layoutManager,
                                    ColorPickerAdapter colorPickerAdapter,
                                    View v) {
        fontLayoutManager.scrollToPosition(fontListAdapter.getSelectedIndex());
        layoutManager.scrollToPosition(colorPickerAdapter.getSelectedPosition());
        cycleTextStyle();
    }

    /**
     * isShown() is false if the list or any ancestor is hidden. Opening the list hides the
     * keyboard, and closing it toggles the keyboard back, so the two take turns for the same
     * screen space.
     */
    private void toggleFontList(RecyclerView fontRecyclerView, View view, View v1) {

        if (fontRecyclerView.isShown()) {
            fontsDropIcon.setImageResource(R.drawable.ic_arrow_drop_down);
            fontRecyclerView.setVisibility(View.GONE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            fontsDropIcon.setImageResource(R.drawable.ic_arrow_drop_up);
            fontRecyclerView.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Linear map from progress 0..100 to size 20..100; progress 50 gives 20 + 50 * 80 / 100 = 60.
     */
    private float getTextSizeFromProgress(int progress) {
        float minTextSize = 20;
        float fontSize = minTextSize + progress * (100 - minTextSize) / 100;
        return fontSize;
    }

    /**
     * Inverse of getTextSizeFromProgress, truncated to an int: size 50 gives (30 * 100 / 80) =
     * 37.5, which becomes 37. Sizes below 20 give negative progress, which SeekBar clamps to 0.
     */
    private int sizeToProgress(float textSize) {
        float minTextSize = 20;
        int progress = (int) ((textSize - minTextSize) * 100 / (100 - minTextSize));
        return progress;
    }

    /**
     * Uses the wrapped index for the label text, the typeface and the effects flag, then sets that
     * typeface on the label, the preview and the edit box so all three match.
     */
    private void applyFont() {
        fontsRadio.setText(FONTS.get(fontIndex % FONTS.size()).fontName);
        Typeface tf = ResourcesCompat.getFont(getContext(), FONTS.get(fontIndex % FONTS.size()).fontResourceId);
        shouldAddTextEffects = FONTS.get(fontIndex % FONTS.size()).shouldAddTextEffects;
        fontsRadio.setTypeface(tf);
        liveTextView.setTypeface(tf);
        textEditText.setTypeface(tf);
        liveTextView.invalidate();
        textEditText.invalidate();
    }

    /**
     * Within this class, onTextAdded fires only from the done button with non-empty text, and
     * onDismiss only from onCancel.
     */
    public interface TextListener {
        void onTextAdded(String text, Typeface typeface, int colorCode, int strokeColorCode, int fontIndex, float fontSize, boolean shouldAddTextEffects, TextStyle style);

        void onDismiss();
    }
}
