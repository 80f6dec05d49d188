/*
 * Pages search results for one query. updateSearch replaces the pages with a sticker pack search
 * and a Tenor GIF search for that query, then notifies the pager. Until updateSearch runs,
 * getCount is 0.
 */
package com.example.samplestickerapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.samplestickerapp.stickermaker.picker.tenorsearch.TenorSearchFragment;

import java.util.ArrayList;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

  private final String gifTitle = "GIF";
  private final String webSearchTitle = "Web Search";
  private final String stickerPacksTitle = "Sticker Packs";
  private final ArrayList<Fragment> fragments = new ArrayList<>();
  public SearchPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }
  @Override
  public int getItemPosition(Object object) {
    // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is rebuilt from
    // the new list instead of being kept.
    return -2;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    switch (position) {
      case 1:
        return gifTitle;
      case 2:
        return webSearchTitle;
      case 0:
      default:
        return stickerPacksTitle;
    }
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  /**
   * Maps a position to a fixed key through its title: position 1 gives "GIF", hence "gif", and
   * position 0 or any unmatched title gives "sticker_packs".
   */
  public CharSequence getTabKey(int position) {
    CharSequence pageTitle = getPageTitle(position);
    if (pageTitle != null) {
      if (gifTitle.contentEquals(pageTitle)) return "gif";
      if (webSearchTitle.contentEquals(pageTitle)) return "web_search";
    }
    return "sticker_packs";
  }

  public void updateSearch(String query) {
    fragments.clear();
    fragments.add(StickerPacksFragment.newInstance(query, SourcedRequest.Source.SEARCH));
    fragments.add(TenorSearchFragment.newInstance(query));
    notifyDataSetChanged();
  }
}
