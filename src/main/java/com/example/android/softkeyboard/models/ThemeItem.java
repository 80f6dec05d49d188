package com.example.android.softkeyboard.models;

import com.stickify.stickermaker.R;

import java.util.Arrays;
import java.util.List;

/** A keyboard theme: its name, the style the keyboard's views read, and its preview colour. */
public class ThemeItem {

    /** The themes the store offers; the first is the default (R.string.default_theme). */
    public static final List<ThemeItem> THEMES = Arrays.asList(
            new ThemeItem("Light", R.style.KeyboardTheme_Light, R.color.kb_theme_light_background),
            new ThemeItem("Dark", R.style.KeyboardTheme_Dark, R.color.kb_theme_dark_background));

    private final String name;
    private final int styleRes;
    private final int previewColorRes;

    public ThemeItem(String name, int styleRes, int previewColorRes) {
        this.name = name;
        this.styleRes = styleRes;
        this.previewColorRes = previewColorRes;
    }

    public String getName() {
        return name;
    }

    public int getStyleRes() {
        return styleRes;
    }

    public int getPreviewColorRes() {
        return previewColorRes;
    }

    /** The theme of that name, or the default one. */
    public static ThemeItem byName(String name) {
        for (ThemeItem theme : THEMES) {
            if (theme.name.equals(name)) return theme;
        }
        return THEMES.get(0);
    }
}
