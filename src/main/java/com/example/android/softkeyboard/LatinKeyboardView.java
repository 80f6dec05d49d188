/*
 * Keyboard view that loads themed key icons from XML attributes and hands them to the
 * LatinKeyboard it displays. The two-argument constructor reads the icons once. setKeyboard then
 * applies them to each keyboard it is given, and setCapsLockState and setManglishMode change
 * single icons afterwards, so those two need a keyboard set first. A long press on the cancel key
 * is turned into a custom key event; every other long press goes to the base view.
 */
package com.example.android.softkeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.Log;

import compat.content.res.util.DrawableLoader;

public class LatinKeyboardView extends BaseKeyboardView {

    /**
     * Assigned only in setKeyboard, so it is null before the first call; setCapsLockState and
     * setManglishMode dereference it.
     */
    LatinKeyboard currentKeyboard;

    /**
     * Read from attribute index 0 in the two-argument constructor and returned by getBottomBar.
     */
    private Boolean bottomBar = false;

    Context viewContext;


    //Icons for keys, loaded from theme XML file
    private Drawable capsLockIcon;
    private Drawable shiftUpperFirstIcon;
    private Drawable backgroundIcon;
    private Drawable shiftLowerIcon;
    private Drawable manglishIcon;
    private Drawable emojiIcon;
    private Drawable enterIcon;
    private Drawable languageIcon;
    private Drawable deleteIcon;
    private Drawable settingsIcon;
    // Loaded from the theme but not applied to the keyboard
    private Drawable spareIcon;
    private Drawable tabIcon;
    // Loaded from the theme but not applied to the keyboard
    private Drawable reservedIcon;
    private Drawable ctrlIcon;
    private Drawable moreKeysIcon;

    /**
     * This constructor reads no attributes, so a view built this way keeps null icons, a null
     * viewContext and bottomBar false.
     */
    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public LatinKeyboardView(Context context, AttributeSet attrs) {

        super(context, attrs);
        viewContext = context;
        // Each index from getIndex is a position in StyleableIds.KeyboardIcons, and only
        // attributes actually set in XML are visited, so an icon that is not set stays null.
        // Positions 0 to 15 map to the fields below; any other position is ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.KeyboardIcons);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    bottomBar= a.getBoolean(attr, false);
                    break;
                case 1:
                    capsLockIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 2:
                    shiftUpperFirstIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 3:
                    shiftLowerIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 4:
                    backgroundIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 5:
                    enterIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 6:
                    emojiIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 7:
                    manglishIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 8:
                    reservedIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 9:
                    spareIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 10:
                    settingsIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 11:
                    tabIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 12:
                    deleteIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 13:
                    languageIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 14:
                    moreKeysIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
                case 15:
                    ctrlIcon = DrawableLoader.loadDrawable(context,a.getResourceId(attr, 0));
                    break;
            }
        }
        // Returns the TypedArray to the shared pool; it must not be read after this call.
        a.recycle();
    }

    @Override
    public void setKeyboard(Keyboard keyboard, boolean noanim) {
        super.setKeyboard(keyboard, noanim);
        // The cast requires a LatinKeyboard; any other Keyboard type throws ClassCastException
        // here, after the superclass has already taken it.
        currentKeyboard=(LatinKeyboard) keyboard;
        currentKeyboard.setBackgroundIcon(backgroundIcon);
        currentKeyboard.setCtrlIcon(ctrlIcon);
        currentKeyboard.setBackgroundIcon(backgroundIcon);
        // The more-keys icon is replaced by null whenever shouldHideMoreKeys returns true.
        currentKeyboard.setMoreKeysIcon(shouldHideMoreKeys() ? null : moreKeysIcon);
        currentKeyboard.setTabIcon(tabIcon);
        currentKeyboard.setEnterIcon(enterIcon);
        currentKeyboard.setLanguageIcon(languageIcon);
        currentKeyboard.setDeleteIcon(deleteIcon);
        currentKeyboard.setSettingsIcon(settingsIcon);
        currentKeyboard.setEmojiIcon(emojiIcon);
    }
    public Boolean getBottomBar(){
        return bottomBar;
    }

    /**
     * UPPER_FIRST and UPPER_ALL each get their own icon; LOWER and any other state get the
     * lower-case icon.
     */
    public void setCapsLockState(SoftKeyboard.ShiftState mShiftKeyState) {
        switch(mShiftKeyState) {
            case UPPER_FIRST:
                currentKeyboard.setShiftIcon(shiftUpperFirstIcon);
                break;
            case UPPER_ALL:
                currentKeyboard.setShiftIcon(capsLockIcon);
                break;
            case LOWER:
                currentKeyboard.setShiftIcon(shiftLowerIcon);
                break;
            default:
                currentKeyboard.setShiftIcon(shiftLowerIcon);
                break;
        }
    }
    /**
     * Applies the icon loaded from attribute index 7 to the current keyboard.
     */
    public void setManglishMode(boolean on){
        currentKeyboard.setManglishIcon(manglishIcon);
    }
    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        Log.d("Longpressed","true");
        // Only the key's first code is checked. On a match, the listener receives the custom code
        // -100 with null key codes, and returning true consumes the press so the base view's
        // long-press handling is skipped.
        if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        }
        else return super.onLongPress(key);
    }
}
