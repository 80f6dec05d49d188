/*
 * Stores an integer preference that is edited in a dialog built from the pref_dialog_seekbar
 * layout. The value field mirrors the persisted int: setValue writes both. When the preference is
 * attached, onSetInitialValue routes either the stored value or the XML default through setValue.
 * getDefaultValue supplies per-key defaults from Firebase Remote Config.
 */
package com.example.android.softkeyboard.Helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

public class SliderPreference extends DialogPreference {

    private int value;
    private int dialogLayoutRes = R.layout.pref_dialog_seekbar;

    public SliderPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    public int getDialogLayoutResource() {
        return dialogLayoutRes;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an int, giving 0 when it cannot be read; this object is what
        // onSetInitialValue later receives as its default.
        return a.getInt(index, 0);
    }

    /**
     * Only "vibrate_level", "sound_level" and "keyboard_size" read a remote-config long under the
     * same name plus "_default", and any other key yields 0. The long is narrowed by an int cast,
     * so values outside the int range lose their high bits.
     */
    public int getDefaultValue(String key) {
        long value = 0;
        switch (key) {
            case "vibrate_level":
                value = FirebaseRemoteConfig.getInstance().getLong("vibrate_level_default");
                break;

            case "sound_level":
                value = FirebaseRemoteConfig.getInstance().getLong("sound_level_default");
                break;

            case "keyboard_size":
                value = FirebaseRemoteConfig.getInstance().getLong("keyboard_size_default");
                break;

            default:
                value = 0;

        }

        return (int)value;
    }

    public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
        // Each shorter constructor delegates down to the four-argument one, with 0 as the style
        // and a null attribute set for the code-only form.
        this(context, attrs, defStyle, defStyle);
    }

    public SliderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderPreference(Context context) {
        this(context, null);
    }

    public void setValue(int value) {
        // The field is set before calling persistInt, so getValue already returns the new value.
        this.value = value;
        persistInt(this.value);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current field is passed to getPersistedInt (0 if setValue has not run yet).
        // Otherwise the default must be a non-null Integer, or the cast or unboxing throws.
        setValue(restoreValue? getPersistedInt(this.value) : (int)defaultValue);
    }

}
