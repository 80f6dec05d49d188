/*
 * Supplies a fixed set of banner pages to a ViewPager. getCount reports pageCount, and getItem
 * builds a new BannerFragment for positions 0 to 2, each showing its own drawable.
 */
package com.example.samplestickerapp.stickermaker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stickify.stickermaker.R;

public class BannerPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases in getItem; a larger value would make the pager request a
     * position for which getItem returns null.
     */
    private static int pageCount = 3;

    public BannerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return BannerFragment.newInstance(R.drawable.banner_one);
            case 1:
                return BannerFragment.newInstance(R.drawable.banner_two);
            case 2:
                return BannerFragment.newInstance(R.drawable.banner_three);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the zero-based index, e.g. position 1 gives "Tab 1".
        return "Tab " + position;
    }
}
