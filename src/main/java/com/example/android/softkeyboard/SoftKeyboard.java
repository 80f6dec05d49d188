/*
 * Runs the input method. It inflates the top view and the key view under the chosen theme, commits
 * key presses as text while tracking the word being typed, and after each key either requests
 * suggestions for that word or clears them. The top view reports back through the TopViewListener
 * methods, which open screens, hide the keyboard or store the active icon. The view fields are set
 * in onCreateInputView, so onStartInputView and onKey need it to have run first. A theme change is
 * picked up by rebuilding the whole view.
 */
package com.example.android.softkeyboard;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.example.android.softkeyboard.Activities.HomeActivity;
import com.example.android.softkeyboard.Activities.VoiceTypingExplainerActivity;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.example.android.softkeyboard.Helpers.SuggestionSource;
import com.example.android.softkeyboard.Helpers.UsageCounter;
import com.example.android.softkeyboard.Keyboard.InputContextHandler;
import com.example.android.softkeyboard.Keyboard.TopView;
import com.example.android.softkeyboard.affiliate.suggestions.AffiliateSuggestionsView;
import com.example.android.softkeyboard.models.ThemeItem;
import com.example.android.softkeyboard.prediction.SuggestionResult;
import com.example.android.softkeyboard.stickers.suggestions.AnimatedStickerSuggestionsView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.stickify.stickermaker.R;

import java.io.File;

import lib.core.base.common.tracking.model.StickerResult;

/**
 * The input method: the top view (suggestions, shortcuts, voice) over the keys, drawn in the theme
 * chosen in ThemeSelect. Typing commits the keys; the word being typed is sent for suggestions.
 */
public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, TopView.TopViewListener {

    /**
     * Shift cycles LOWER, UPPER_FIRST, UPPER_ALL and back to LOWER; UPPER_FIRST lasts for one
     * typed character.
     */
    public enum ShiftState { LOWER, UPPER_FIRST, UPPER_ALL }

    private LatinKeyboardView keyboardView;
    private TopView topView;
    private AffiliateSuggestionsView affiliateSuggestionsView;
    private LatinKeyboard keyboard;
    private String themeName;
    private ShiftState shiftState = ShiftState.LOWER;
    /**
     * Holds the letters typed since the last non-letter, enter or start of input, and delete trims
     * it by one; suggestions are requested for this text.
     */
    private final StringBuilder word = new StringBuilder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is set up once per process, and the check keeps a recreated service from
        // initializing it again.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(this);
    }

    @Override
    public View onCreateInputView() {
        // The theme's name is kept so onStartInputView can tell when the chosen theme has changed.
        ThemeItem theme = SettingsValues.getInstance(this).getCurrentTheme();
        themeName = theme.getName();
        // Inflating through the themed context makes the views' theme attributes resolve from the
        // chosen style.
        Context themed = new ContextThemeWrapper(this, theme.getStyleRes());
        // A null parent is passed because the service attaches the returned view itself.
        View root = LayoutInflater.from(themed).inflate(R.layout.kb_input_view, null);
        topView = root.findViewById(R.id.kb_top_view);
        topView.setListner(this);
        affiliateSuggestionsView = root.findViewById(R.id.kb_affiliate_suggestions);
        ((AnimatedStickerSuggestionsView) root.findViewById(R.id.kb_animated_sticker_suggestions)).setSoftKeyboard(this);
        keyboardView = root.findViewById(R.id.kb_keyboard_view);
        keyboard = new LatinKeyboard(themed, R.xml.kb_qwerty);
        keyboardView.setKeyboard(keyboard, true);
        // The view is given the kept shift state, so a rebuilt view shows the same case.
        keyboardView.setCapsLockState(shiftState);
        keyboardView.setOnKeyboardActionListener(this);
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // A theme chosen since the keys were drawn takes effect now.
        if (!SettingsValues.getInstance(this).getCurrentTheme().getName().equals(themeName)) {
            // setInputView swaps in the new views, and this call has already reassigned topView
            // and the other fields before they are used below.
            setInputView(onCreateInputView());
        }
        // Each new field starts with no word in progress, so the next key begins a fresh word and
        // stale suggestions are cleared.
        word.setLength(0);
        SuggestionSource.getInstance(this).setCurrentWord("");
        // Counted on every start of input, restarts in the same field included.
        UsageCounter.getInstance(this).increment();
        topView.clearSuggestions();
        topView.updateVoiceState();
        affiliateSuggestionsView.updateForEditor(info);
    }

    /** Sends the image into the field when it takes images, else the image's emojis as text. */
    public void commitImage(File file, String emojis, String source, boolean webp, boolean animated, boolean addToRecent) {
        InputConnection ic = getCurrentInputConnection();
        EditorInfo info = getCurrentInputEditorInfo();
        if (ic == null || info == null) return;
        // The webp flag wins over animated, so an animated webp is sent as image/webp; with
        // neither flag set the type is image/png.
        String mime = webp ? "image/webp" : animated ? "image/gif" : "image/png";
        boolean accepted = false;
        for (String type : EditorInfoCompat.getContentMimeTypes(info)) {
            if (type.equals(mime) || type.equals("image/*")) accepted = true;
        }
        if (!accepted) {
            ic.commitText(emojis, 1);
            return;
        }
        // The authority is the package name plus .keyboardimages. It must match a FileProvider
        // declared with that authority, and the file must lie under one of its shared paths, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".keyboardimages", file);
        // The source string becomes the clip's label, and no link URI is given.
        InputContentInfoCompat content = new InputContentInfoCompat(uri,
                new android.content.ClipDescription(source, new String[]{mime}), null);
        // The grant flag gives the receiving app temporary read access to the image's URI.
        InputConnectionCompat.commitContent(ic, info, content,
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    /** Serves the keyboard's images to the fields it sends them to. */
    public static class ImageProvider extends FileProvider {
    }

    // Keys

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        // Delete always removes one character before the cursor; the tracked word shrinks only
        // while it is non-empty.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (word.length() > 0) word.setLength(word.length() - 1);
            ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            setShiftState(shiftState == ShiftState.LOWER ? ShiftState.UPPER_FIRST
                    : shiftState == ShiftState.UPPER_FIRST ? ShiftState.UPPER_ALL : ShiftState.LOWER);
            // Returning here skips the suggestion step, so shifting neither requests nor clears
            // suggestions.
            return;
        } else if (primaryCode == '\n') {
            // Enter ends the word, so the step below clears the suggestions.
            word.setLength(0);
            sendKeyChar('\n');
        } else if (primaryCode == LatinKeyboard.KEYCODE_SETTINGS) {
            // The word is left unchanged, so if one is in progress its suggestions are requested
            // again after settings opens.
            onSettingsClicked();
        } else if (primaryCode > 0) {
            // Only positive codes are characters. LatinKeyboard's other negative codes do nothing
            // above but still reach the suggestion step.
            char c = (char) primaryCode;
            // Both upper states capitalize the character. For example, with UPPER_FIRST, 'a' is
            // committed as 'A' and shift then drops back to LOWER.
            if (shiftState != ShiftState.LOWER) c = Character.toUpperCase(c);
            ic.commitText(String.valueOf(c), 1);
            // A letter extends the word, and any other character ends it. For example, typing 'hi
            // ' leaves an empty word, so the suggestions are cleared.
            if (Character.isLetter(c)) word.append(c); else word.setLength(0);
            if (shiftState == ShiftState.UPPER_FIRST) setShiftState(ShiftState.LOWER);
        }
        // SuggestionSource is given the word after every handled non-shift key, even when the word
        // is empty.
        SuggestionSource.getInstance(this).setCurrentWord(word.toString());
        if (word.length() > 0) {
            topView.setSuggestionsLoading(true);
            // Each request gets its own new InputContextHandler over this service.
            topView.requestSuggestions(getCurrentInputEditorInfo(), new InputContextHandler(this));
        } else {
            topView.clearSuggestions();
        }
    }

    /**
     * Keeps the shift display in step: the model's shifted flag is true for both upper states, the
     * view gets the exact state, and every key is redrawn so labels change case.
     */
    private void setShiftState(ShiftState state) {
        shiftState = state;
        keyboard.setShifted(state != ShiftState.LOWER);
        keyboardView.setCapsLockState(state);
        keyboardView.invalidateAllKeys();
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
        // A downward swipe hides the keyboard, the same as the top view's close.
        requestHideSelf(0);
    }

    @Override
    public void swipeUp() {
    }

    // Top view

    private void open(Class<?> screen) {
        // A service is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start a screen from
        // it.
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onSettingsClicked() {
        open(HomeActivity.class);
    }

    @Override
    public void onVoiceRequested() {
        open(VoiceTypingExplainerActivity.class);
    }

    @Override
    public void onKeyboardClosed() {
        requestHideSelf(0);
    }

    @Override
    public void onKeyboardIconSelected(int activeIcon) {
        SettingsValues.getInstance(this).setActiveIcon(activeIcon);
    }

    @Override
    public void onKeyboardIconDeselected(int activeIcon) {
        // The given icon is ignored and 0 is stored, whatever was active.
        SettingsValues.getInstance(this).setActiveIcon(0);
    }

    @Override
    public void onStickerIconClicked() {
        // The sticker icon stays highlighted until onShortcutsHidden turns the highlight off.
        topView.setStickerIconHighlighted(true);
    }

    @Override
    public void onStickerResultReady(StickerResult result) {
    }

    @Override
    public void onSuggestionResultReady(SuggestionResult result) {
    }

    @Override
    public void onShortcutsHidden() {
        topView.setStickerIconHighlighted(false);
    }
}
