/*
 * Builds the home screen's tab bar from a server list of search tabs. onCreateView inflates the
 * layout and calls loadTabs, which shows a loading state and queues a GET request. The response
 * goes to parseTabs and a network failure to onTabsError, and both end in setupTabs with a list
 * whose first entry is the fixed Home tab. setupTabs attaches a TabsAdapter to the ViewPager,
 * where page 0 is the home page and every other page is a sticker pack search for that tab's
 * keyword.
 */
package com.example.samplestickerapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.stickify.stickermaker.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import base.TabFragment;
import app.config.AppConfig;
import x3.ErrorAndLoadingViews;

public class HomeTabCategoriesFragment extends TabFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    View rootView;
    private View mainLayout;

    /**
     * Gson fills title and searchKeyword from the "title" and "search_keyword" keys of each
     * element of the response's "tabs" array.
     */
    public static class TabItem {
        @SerializedName("title")
        public String title;
        @SerializedName("search_keyword")
        public String searchKeyword;

        public TabItem(String title, String searchKeyword) {
            this.title = title;
            this.searchKeyword = searchKeyword;
        }
    }


    private TabItem createHomeTab() {
        return new TabItem("Home", "home");
    }

    /**
     * Holds a raw list whose elements are cast to TabItem when a title or keyword is read, so any
     * other element type would throw ClassCastException there.
     */
    public static class TabsAdapter extends FragmentStatePagerAdapter {
        ArrayList tabs;

        public TabsAdapter(FragmentManager fm, ArrayList tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((TabItem) tabs.get(position)).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 ignores the tab data and always gives the home page, so the list must
            // start with the Home tab; parseTabs and onTabsError both put it there.
            if (position == 0) {
                return HomeFragment.newInstance();
            } else {
                return StickerPacksFragment.newInstance(((TabItem) tabs.get(position)).searchKeyword, SourcedRequest.Source.HOME);
            }
        }
    }

    /**
     * Example: {"tabs":[{"title":"Love","search_keyword":"love"}]} becomes [Home, Love], and page
     * 1 searches "love". A missing "tabs" key or malformed JSON throws JSONException and leaves
     * just the Home tab.
     */
    private void parseTabs(String response) {
        // The response can arrive after the fragment has detached; returning then skips building
        // tabs for a view that is gone.
        if (getContext() == null) {
            return;
        }

        Type listType = new TypeToken<ArrayList<TabItem>>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(response);
            ArrayList<TabItem> tabs = new ArrayList<>((Collection<TabItem>) new Gson().fromJson(String.valueOf(jsonObject.getJSONArray("tabs")), listType));
            tabs.add(0, createHomeTab());
            setupTabs(tabs);
        } catch (JSONException e) {
            setupTabs(new ArrayList<TabItem>() {{
                add(createHomeTab());
            }});
            e.printStackTrace();
        }

    }

    private void onTabsError(VolleyError error) {
        if (getContext() == null) {
            return;
        }
        setupTabs(new ArrayList<TabItem>() {{
            add(createHomeTab());
        }});
    }

    @Override
    public boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public void scrollToFirstTab() {
        // Needs onCreateView to have run, since viewPager is only assigned there.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    private void runPagerScript(String query) {
        NavigationUtils.selectPageByTitle(query, viewPager);
    }

    /**
     * Reloads the whole tab list each time this runs with a host activity, replacing the adapter.
     */
    @Override
    public void onResumeTabs() {
        if (getHostActivity() != null) {
            loadTabs();
        }
    }

    @Override
    public void onSearchChanged(String query) {
        super.onSearchChanged(query);
        if (viewPager != null) {
            // Posting defers the page selection until the pager's queued work, such as laying out
            // a newly set adapter, has been processed.
            viewPager.post(() -> {
                runPagerScript(query);
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.home_fragment_with_tabs, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        mainLayout = rootView.findViewById(R.id.main_layout);
        // Tabs load on every view creation, so a recreated view fetches the list again.
        loadTabs();

        return rootView;
    }

    private void loadTabs() {
        ErrorAndLoadingViews.showLoading(mainLayout);
        String baseUrl = AppConfig.getString("api_base_url") + "/search_suggestions/v2";
        AppApiRequest tabsRequest = new AppApiRequest(getContext(), Request.Method.GET,
                baseUrl,
                response -> {
                    parseTabs(response);
                }, (error) -> {

                    onTabsError(error);
                });
        StickerStoreApp.getInstance().addToRequestQueue(tabsRequest, "LOAD_HOME_PAGE_TABS_REQUEST_TAG");
        // The request is asynchronous, so this runs right after queuing, before any response
        // arrives.
        ErrorAndLoadingViews.hideError(mainLayout);
    }

    private void setupTabs(ArrayList tabs) {
        // Guards against a response arriving after the fragment is removed, before child fragments
        // or views are touched.
        if(!isAdded()) {
            return;
        }
        ErrorAndLoadingViews.hideLoading(mainLayout);
        final TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(),
                tabs);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so neighbouring searches are not
        // rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // With only the Home tab, as after an error, the tab strip is hidden since there is
        // nothing to switch between.
        if(tabs.size() <= 1){
            tabLayout.setVisibility(View.GONE);
        }else {
            tabLayout.setVisibility(View.VISIBLE);
        }

    }
}
