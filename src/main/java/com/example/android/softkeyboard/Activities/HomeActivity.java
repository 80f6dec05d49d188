/*
 * Hosts the home screen: a toolbar, a tab strip bound to a ViewPager of pages from
 * HomePagerAdapter, and an options menu for about, rating and sharing. onCreate picks the starting
 * tab from the referring_screen extra. It then asks NudgeManager for nudges based on the current
 * theme, the RECORD_AUDIO permission, the usage count and the saved audio setting. When permission
 * is granted but no language is recorded yet, it sends an ordered broadcast whose result goes to a
 * LanguageDetailsReceiver holding this activity as its AudioPermissionListener. SettingsValues is
 * used as a shared instance and released in onDestroy.
 */
package com.example.android.softkeyboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.android.softkeyboard.LanguageDetailsReceiver;
import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.NudgeManager;
import com.example.android.softkeyboard.Helpers.RateHelper;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.example.android.softkeyboard.Helpers.UsageCounter;
import com.example.android.softkeyboard.adapters.HomePagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.stickify.stickermaker.R;

public class HomeActivity extends AppCompatActivity implements LanguageDetailsReceiver.AudioPermissionListener {

    private ViewPager pager;
    InputMethodManager inputMethodManager;

    /**
     * Only 1 counts as the settings screen. Any other value is logged as the home screen and
     * forwarded as 0, so ThemeSelect receives only 0 or 1.
     */
    private void launchThemeSelect(int referringScreen) {
        Intent themeSelectIntent = new Intent(this, ThemeSelect.class);
        if(referringScreen == 1){
            Analytics.logEvent(this, "settings_theme_opened");
            themeSelectIntent.putExtra("referring_screen", 1);
        }
        else
        {
            Analytics.logEvent(this, "home_theme_opened");
            themeSelectIntent.putExtra("referring_screen", 0);
        }
        startActivity(themeSelectIntent);
    }

    /**
     * Index 1 is the second tab. The null check covers calls that arrive before onCreate has
     * assigned pager.
     */
    public void showThemeTab() {

        if(pager != null)
        {
            pager.setCurrentItem(1);
        }
    }

    /**
     * Looks up the input method service on every call and hides the soft keyboard from whichever
     * view has focus. With no focused view, nothing is hidden.
     */
    public void hideKeyboard() {
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Callback from LanguageDetailsReceiver. It stores the new audio flag, and when audio is off
     * it shows nudge 2, the same nudge onCreate shows when RECORD_AUDIO is not granted.
     */
    @Override
    public void onAudioPermissionChanged(boolean enabled)
    {
        SettingsValues.getInstance(this).setAudioEnabled(enabled);
        if(!enabled)
        {
            NudgeManager.getInstance(this).showNudge(2);
        }
    }

    public void openThemeSelect(int referringScreen) {
        launchThemeSelect(referringScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        pager = (ViewPager) findViewById(R.id.viewpager);
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        // The referring_screen extra chooses the opening tab and defaults to 0; an extra of 1
        // opens the second tab. The page listener is added afterwards, so this initial selection
        // is not reported to HomePageChangeListener.
        pager.setCurrentItem(getIntent().getIntExtra("referring_screen", 0));
        pager.addOnPageChangeListener(new HomePageChangeListener(this));
        SettingsValues settingsValues = SettingsValues.getInstance(this);
        NudgeManager nudgeManager = NudgeManager.getInstance(this);

        // Nudge 0 is shown whenever the saved theme name differs from the default_theme string.
        if(!settingsValues.getCurrentTheme().getName()
                .equals(getString(R.string.default_theme)))
        {
            nudgeManager.showNudge(0);
        }

        //Check if the audio permission is granted
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            // A missing permission takes priority: the language lookup below runs only when audio
            // is granted and no language has been detected yet.
            nudgeManager.showNudge(2);
        }
        //Get language details
        else if(!settingsValues.isLanguageDetected())
        {
            // The receiver is the final result receiver of the ordered broadcast, starting from
            // RESULT_OK with no data or extras. It is given this activity as its listener and
            // en-US as its language argument.
            Intent i = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
            i.setPackage("com.google.android.googlequicksearchbox");
            LanguageDetailsReceiver receiver = new LanguageDetailsReceiver(this, "en-US");
            this.sendOrderedBroadcast(i,
                    null, receiver, null, Activity.RESULT_OK, null, null);
        }
        // These two checks are independent of the ones above, so several nudges can be requested
        // in one onCreate.
        if(UsageCounter.getInstance(this).getCount() > 0)
            nudgeManager.showNudge(1);
        if(SettingsValues.getInstance(this).isAudioEnabled())
            nudgeManager.showNudge(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Releases the shared SettingsValues instance obtained by this activity, before
        // super.onDestroy runs.
        SettingsValues.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case R.id.about_us:
                Analytics.logEvent(this, "about_us_opened");
                Intent intent = new Intent(this, AboutUs.class);
                // Passes the current tab index as referring_screen, so AboutUs receives the tab
                // the user came from.
                intent.putExtra("referring_screen", pager.getCurrentItem());
                startActivity(intent);
                break;
            case R.id.rate_us:
                Analytics.logEvent(this, "menu_rate_us_clicked");
                RateHelper.rateApp(this,getPackageName(), null, false);
                break;
            case R.id.share_app:
                Analytics.logEvent(this,"menu_share_clicked");
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share_text string, a blank line, then the store listing
                // address built from this package name.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.share_text) +
                        "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

        }

        // Every branch falls through to the superclass result instead of returning true itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Registers a new SettingsChangeListener for premium changes on each resume, before
        // super.onResume.
        SettingsValues.getInstance(this)
                .addPremiumListener(new SettingsChangeListener(this));
        super.onResume();
    }



}
