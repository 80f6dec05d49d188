/*
 * Fills the theme store's grid from the static ThemeItem.THEMES list and marks the cell of the
 * current theme. A tap hands the theme to ThemeSelect and redraws every cell, so the mark can
 * move.
 */
package com.example.android.softkeyboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.android.softkeyboard.Activities.ThemeSelect;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.example.android.softkeyboard.models.ThemeItem;
import com.stickify.stickermaker.R;

/** The theme store's grid; a tap selects the theme on the ThemeSelect screen. */
public class ThemeGridAdapter extends BaseAdapter {

    private final ThemeSelect themeSelect;

    public ThemeGridAdapter(ThemeSelect themeSelect) {
        this.themeSelect = themeSelect;
    }

    @Override
    public int getCount() {
        return ThemeItem.THEMES.size();
    }

    @Override
    public ThemeItem getItem(int position) {
        return ThemeItem.THEMES.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while THEMES keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every per-theme part, the click listener
        // included, is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(themeSelect).inflate(R.layout.kb_theme_item, parent, false);
        ThemeItem theme = getItem(position);
        TextView name = view.findViewById(R.id.kb_theme_name);
        name.setText(theme.getName());
        view.findViewById(R.id.kb_theme_preview).setBackgroundResource(theme.getPreviewColorRes());
        // The mark compares names with the current theme from SettingsValues, read again for each
        // cell drawn.
        view.findViewById(R.id.kb_theme_selected).setVisibility(
                theme.getName().equals(SettingsValues.getInstance(themeSelect).getCurrentTheme().getName())
                        ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            themeSelect.onThemeSelected(theme);
            // Redrawing makes every cell re-check the current theme, so the mark follows whatever
            // onThemeSelected has stored.
            notifyDataSetChanged();
        });
        return view;
    }
}
