/*
 * Supplies three banner pages to a view pager, each a BannerFragment built for one of three
 * drawables.
 */
package app.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stickify.stickermaker.R;

public class BannerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the number of cases in getItem, because any position past 2 yields null.
     */
    private static int count = 3;

    public BannerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page is "Tab 0".
        return "Tab " + position;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0: return BannerFragment.newInstance(R.drawable.banner_one);
            case 1: return BannerFragment.newInstance(R.drawable.banner_two);
            case 2: return BannerFragment.newInstance(R.drawable.banner_three);
            default: return null;
        }
    }
}
