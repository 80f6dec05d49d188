/*
 * Supplies a pager with one fragment and one title for each entry of a TabType list, so the list's
 * order sets the tab order. For example, [TAB_HOME, TAB_PERSONAL] gives two pages, and position 1
 * gets PersonalStickersFragment. The list arrives raw, and its entries are cast to TabType, so
 * each element must be one.
 */
package com.example.samplestickerapp;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stickify.stickermaker.R;

import java.util.List;

public class StickerTabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<TabType> tabs;
    String lastTitle = null;

    public StickerTabPagerAdapter(Context context, FragmentManager fm, List tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Any tab type not listed falls back to the personal title, matching the personal fragment
     * chosen in getItem.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        switch ((TabType) tabs.get(position)) {
            case TAB_HOME:
                return context.getString(R.string.home_title_new_home_page);
            case TAB_PERSONAL:
                return context.getString(R.string.personal_title_new_home_page);
            case TAB_SEARCH:
                return context.getString(R.string.search_title_new_home_page);
            case TAB_TRENDING:
                return context.getString(R.string.trending_title_new_home_page);
            default:
                return context.getString(R.string.personal_title_new_home_page);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Makes a new fragment on each call; FragmentPagerAdapter calls this only when no fragment
        // exists yet for the position.
        switch ((TabType) tabs.get(position)) {
            case TAB_HOME:
                return new HomeTabCategoriesFragment();
            case TAB_SEARCH:
                return new SearchFragment();
            case TAB_TRENDING:
                return new TrendingFragment();
            case TAB_PERSONAL:
                return new PersonalStickersFragment();
            default:
                return new PersonalStickersFragment();
        }
    }

    public enum TabType {
        TAB_HOME,
        TAB_SEARCH,
        TAB_TRENDING,
        TAB_PERSONAL
    }
}
