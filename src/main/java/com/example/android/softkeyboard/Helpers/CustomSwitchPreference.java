/*
 * A checkbox preference whose widget area is replaced with the preference_switch_layout resource.
 * Each constructor passes its arguments to the matching CheckBoxPreference constructor and then
 * calls initLayout, so the layout is applied whether the preference comes from XML or from code.
 */
package com.example.android.softkeyboard.Helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.stickify.stickermaker.R;

public class  CustomSwitchPreference extends CheckBoxPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Update the layout of the switch preference.
     * This executes when the preference is initialized.
     * */
    private void initLayout() {
        setWidgetLayoutResource(R.layout.preference_switch_layout);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CustomSwitchPreference(Context context) {
        super(context);
        initLayout();
    }
}
