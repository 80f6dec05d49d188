package com.example.android.softkeyboard.Activities;

import androidx.viewpager.widget.ViewPager;

import com.example.android.softkeyboard.Helpers.Analytics;

/** Hides the keyboard when the home's tab changes, and logs the tab. */
class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final HomeActivity homeActivity;

    HomePageChangeListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onPageSelected(int position) {
        homeActivity.hideKeyboard();
        Analytics.logEvent(homeActivity, "home_tab_" + position);
    }
}
