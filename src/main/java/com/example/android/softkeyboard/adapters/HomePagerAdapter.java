/*
 * Supplies the home screen's two pages, each a new TabFragment told its position through
 * arguments. From that position the fragment picks its button text and the value it passes to
 * HomeActivity.openThemeSelect.
 */
package com.example.android.softkeyboard.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.android.softkeyboard.Activities.HomeActivity;
import com.stickify.stickermaker.R;

/** The keyboard home's tabs: 0 the keyboard, 1 its themes; each opens the theme store. */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * The title count is the page count. TabFragment treats every position other than 1 as
     * position 0, so a page added here also needs handling there.
     */
    private static final String[] TITLES = {"Keyboard", "Themes"};

    public HomePagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other page stops at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position goes through arguments because the fragment manager recreates fragments
        // with the empty constructor and restores only their arguments.
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    public static class TabFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireArguments throws if the fragment was made without arguments, so it must only
            // be created through getItem.
            int position = requireArguments().getInt("position");
            View view = inflater.inflate(R.layout.kb_home_tab, container, false);
            TextView button = view.findViewById(R.id.kb_home_tab_button);
            // Position 1 gets the choose-theme text and every other position the customize text.
            button.setText(position == 1 ? R.string.kb_choose_theme : R.string.kb_customize);
            // Tab 1 opens the store as from the settings, tab 0 as from the home.
            button.setOnClickListener(v -> ((HomeActivity) requireActivity()).openThemeSelect(position == 1 ? 1 : 0));
            return view;
        }
    }
}
