/*
 * Hosts the home screen of the sticker maker. It builds a tabbed pager of personal and store pages
 * from remote config flags, and a toolbar with a search box, a premium crown animation and an
 * options menu. onCreate wires the views, premium and consent listeners, banner and exit ads, and
 * removes leftover pack files. It also routes launch notification extras to other screens. Premium
 * state is re-read from PremiumStatus at each decision point, so the crown, ads and dialog follow
 * purchases made elsewhere. Exit flow: the back button shows a preloaded exit interstitial when
 * one is available, and otherwise a yes/no confirmation dialog.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.support.v4.main.ActivityHook;
import com.example.samplestickerapp.ads.AdManager;
import com.example.samplestickerapp.ads.ConsentDialog;
import com.example.samplestickerapp.ads.EventTracker;
import com.example.samplestickerapp.ads.SessionTracker;
import com.example.samplestickerapp.utils.NotificationTracker;
import com.example.samplestickerapp.utils.PromptHelper;
import com.example.samplestickerapp.utils.RequestCodes;
import com.example.samplestickerapp.stickermaker.storage.StickerPathValidator;
import com.example.samplestickerapp.stickermaker.picker.tenorsearch.SearchActivity;
import com.example.samplestickerapp.PremiumManager.PremiumListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;
import com.uxcam.UXCam;

import keyboard.sdk.ui.KeyboardPages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also listens to PremiumManager for premium changes and to RemoteStoreManager for store download
 * events.
 */
public class HomeActivityLegacy extends AppCompatActivity implements PremiumListener, RemoteStoreManager.StoreUpdateListener {
    // Toolbar, crown animation, toolbar title
    private Toolbar toolbar;
    /**
     * Shown only to non-premium users; clicking it opens PremiumFeaturesActivity.
     */
    private LottieAnimationView crownAnimation;
    private TextView actionBarTitle;
    /**
     * Null until onCreateOptionsMenu runs, so every use before then checks for null.
     */
    private SearchView searchView;
    private MenuItem searchMenuItem;
    // Viewpager with page indicator
    private ViewPager viewPager;

    /**
     * Holds the free text last delivered to premiumListener.
     */
    private String pendingText = "";
    /**
     * Created in loadExitInterstitial, loaded in showExitInterstitial on each resume, and set back
     * to null once its closing callback runs, after which back presses go straight to the
     * confirmation dialog.
     */
    private InterstitialAd exitInterstitial;

    private PremiumDialogHelper premiumDialogHelper;
    /**
     * Registered again in every onResume, while consentListener is registered once in onCreate.
     */
    private PremiumListener premiumListener;
    private PremiumListener consentListener;
    /**
     * Remembers whether the current page wants the search item, because pages can change before
     * the menu exists and onCreateOptionsMenu applies the stored value.
     */
    private boolean showSearchMenu = true;

    private void deleteStickerPackFiles() {
        // Runs on the shared thread pool so that pack loading and file deletion stay off the UI
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... integers) {
                ArrayList<StickerPack> stickerPackArrayList = StickerPackLoader.loadPacks(HomeActivityLegacy.this, StickerPackLoader.PackType.PERSONAL);
                if (stickerPackArrayList != null && !stickerPackArrayList.isEmpty()) {
                    for (int i = 0; i < stickerPackArrayList.size(); i++) {
                        // The path is built from the pack's identifier and name; for identifier
                        // "7" and name "Cats" it is filesDir/stickerpacks/7/Cats.stickify.
                        File stickerPack = new File(getFilesDir() + "/stickerpacks/" + stickerPackArrayList.get(i).identifier + "/" + stickerPackArrayList.get(i).name + ".stickify");
                        // Packs without such a file are skipped; the result of delete is not
                        // checked.
                        if (stickerPack.exists())
                            stickerPack.delete();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the extras in a fixed priority order (tenor_query, query, url, url_browser), starts
     * one matching screen and returns true; it returns false when there are no extras or none of
     * the keys is present.
     */
    private boolean handleNotificationIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        if (extras.containsKey("tenor_query")) {
            String query = extras.getString("tenor_query");
            SearchOptions.SearchOptionsBuilder optionsBuilder = new SearchOptions.SearchOptionsBuilder();
            // Notification searches are limited to animated results.
            optionsBuilder.setAnimatedOnly(true);
            SearchOptions searchOptions = optionsBuilder.build();
            NotificationTracker.Recorder.get(this).recordQuery(query, "notification");
            Intent takeSettings = new Intent(getApplicationContext(), SearchActivity.class);
            // NEW_TASK is needed because the intent is started from the application context;
            // REORDER_TO_FRONT brings an existing SearchActivity forward instead of stacking a new
            // one.
            takeSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            takeSettings.putExtra("sticker_request_options", searchOptions);
            takeSettings.putExtra("KEY_QUERY", query);
            takeSettings.putExtra("KEYWORD_TYPE", "notification");
            takeSettings.putExtra("IS_FROM_NOTIFICATION", true);
            startActivity(takeSettings);
            return true;
        }
        if (extras.containsKey("query")) {
            String query = extras.getString("query");
            Intent takeSettings = new Intent(getApplicationContext(), StickerPackListActivity.class);
            takeSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            takeSettings.putExtra("search_intent_from", "notification_search");
            takeSettings.putExtra("sticker_pack_query", query);
            AnalyticsEvents.logEventWithValue(getApplicationContext(), "search_notification_clicked", query);
            startActivity(takeSettings);
            return true;
        }
        // The "url" key opens the page inside NotificationActivity, while "url_browser" below
        // hands it to an external viewer through ACTION_VIEW.
        if (extras.containsKey("url")) {
            Intent takeSettings = new Intent(getApplicationContext(), NotificationActivity.class);
            takeSettings.putExtra("url", extras.getString("url"));
            takeSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(takeSettings);
            return true;
        }
        if (extras.containsKey("url_browser")) {
            String url = extras.getString("url_browser");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * NEW_TASK lets callers pass any Context, not only an Activity.
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Does nothing for premium users, so the crown cannot be shown again after refreshPremiumState
     * has hidden it.
     */
    private void setCrownVisible(boolean visible) {
        if (!PremiumStatus.getInstance(this).isPremium()) {
            crownAnimation.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void selectFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Restores the title and crown that the search click listener hides when the search box
     * expands.
     */
    private void showActionBarTitle() {
        actionBarTitle.setVisibility(View.VISIBLE);
        setCrownVisible(true);
    }

    private void openMakerActivity() {
        Intent intent = new Intent(getApplicationContext(), TransparentActivity.class);
        startActivity(intent);
    }

    private void setupPremiumCrown() {
        // The crown starts visible when the menu has not yet created a search view, or when
        // searchView.L() returns true.
        setCrownVisible(searchView == null || searchView.L());
        // An empty remote value falls back to the bundled premium_crown.json asset; otherwise the
        // animation is fetched from the configured URL.
        if (FirebaseRemoteConfig.getInstance().getString("premium_crown_url").isEmpty()) {
            crownAnimation.setAnimation("premium_crown.json");
        } else {
            crownAnimation.setAnimationFromUrl(FirebaseRemoteConfig.getInstance().getString("premium_crown_url"));
        }
        crownAnimation.n();
        crownAnimation.l(true);
        crownAnimation.setOnClickListener(view -> {
            Intent savedIntent = new Intent(HomeActivityLegacy.this, PremiumFeaturesActivity.class);
            AnalyticsEvents.logEvent(getApplicationContext(), "get_action_bar_animation_clicked");
            savedIntent.putExtra("purchased_from", "purchase_action_bar_animation");
            startActivity(savedIntent);
        });
    }

    @Override
    public void onPremiumStatusChanged(boolean success, String code, List<String> availableSkus, String freeText) {
        refreshPremiumState();
    }

    /**
     * Only builds the ad object and sets its unit id from remote config; the request itself is
     * sent later by showExitInterstitial. Premium users, or a disallowed "exit" placement, leave
     * the field null.
     */
    void loadExitInterstitial() {
        if (!PremiumStatus.getInstance(this).isPremium()
                && EventTracker.isAdAllowed("exit")) {
            exitInterstitial = new InterstitialAd(this);
            exitInterstitial.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("exit_interstitial_unit"));
        }
    }

    /**
     * Premium users lose both the crown and the banner; for others the crown is set up again,
     * including its animation source and click handler.
     */
    public void refreshPremiumState() {
        if (!PremiumStatus.getInstance(this).isPremium()) {
            setupPremiumCrown();
        } else {
            crownAnimation.setVisibility(View.GONE);
            findViewById(R.id.banner_ad_view).setVisibility(View.GONE);
        }
    }

    public void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The dialog can be cancelled; Yes runs the default back behaviour of the superclass, and No
     * only closes it.
     */
    void confirmExit() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(new ContextThemeWrapper(HomeActivityLegacy.this, R.style.AlertDialogTheme));
        confirmDialog.e(R.string.app_exit_confirmation);
        confirmDialog.b(true);
        confirmDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> HomeActivityLegacy.super.onBackPressed()).
                setNegativeButton(android.R.string.no, null).create().show();
    }

    /**
     * Needs R.id.main_layout in the current layout as the anchor view.
     */
    public void showSnackbar(String message) {
        Snackbar.make(findViewById(R.id.main_layout), message, Snackbar.LENGTH_LONG).N();
    }

    /**
     * Store download success and progress need no UI here; only failures are reported.
     */
    @Override
    public void onSuccess(String identifier) {
    }

    @Override
    public void onDownloadFailed(String identifier, String url) {
        showSnackbar(getString(R.string.download_failed));
    }

    @Override
    public void onDownloadProgress(String identifier, float progress) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.WA_PERMISSION && resultCode == Activity.RESULT_OK) {
            AnalyticsEvents.logEvent(this, "wa_sticker_permission_success");
            Uri treeUri = data.getData();
            // Persisting the read grant keeps access to the chosen folder after the app restarts.
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PremiumDialogHelper dialogHelper = premiumDialogHelper;
            // The premium dialog comes back after the permission flow unless the user dismissed it
            // earlier.
            if (!dialogHelper.dismissed) {
                dialogHelper.show();
            }
            // If StickerPathValidator rejects the folder, the dialog just shown is hidden again
            // and a toast asks for another path.
            if (!StickerPathValidator.getInstance(HomeActivityLegacy.this).isValid()) {
                premiumDialogHelper.hide();
                Toast.makeText(this, "Please choose valid path", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (exitInterstitial != null && !PremiumStatus.getInstance(this).isPremium()) {
            // The ad path runs only when b() returns true and the "exit" placement is still
            // allowed; it calls j() and returns, so no dialog appears until the ad's closing
            // callback calls confirmExit.
            if (exitInterstitial.b() && EventTracker.isAdAllowed("exit")) {
                exitInterstitial.j();
                return;
            }
        }
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickify_home_legacy);
        // Session recording starts only when the remote flag enable_uxcam is true.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_uxcam")) {
            UXCam.startWithKey("YOUR_UXCAM_APP_KEY");
        }
        // initializing the views
        toolbar = (Toolbar) findViewById(R.id.homeToolBar);
        setSupportActionBar(toolbar);
        crownAnimation = (LottieAnimationView) findViewById(R.id.lottie_crown);
        actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With enable_store_in_maker off there is a single personal tab. With it on,
        // home_page_as_store decides order: true gives [store, personal] and false gives
        // [personal, store].
        List<HomePagerAdapter.HomeTab> tabOrder = FirebaseRemoteConfig.getInstance().getBoolean("enable_store_in_maker") ?
                FirebaseRemoteConfig.getInstance().getBoolean("home_page_as_store") ?
                        Arrays.asList(HomePagerAdapter.HomeTab.TAB_STORE, HomePagerAdapter.HomeTab.TAB_PERSONAL) :
                        Arrays.asList(HomePagerAdapter.HomeTab.TAB_PERSONAL, HomePagerAdapter.HomeTab.TAB_STORE) :
                Arrays.asList(HomePagerAdapter.HomeTab.TAB_PERSONAL);
        final HomePagerAdapter pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), tabOrder);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps every tab's fragment alive, since there are at most two tabs.
        viewPager.setOffscreenPageLimit(2);

        // Dialog shown unless previously dismissed
        premiumDialogHelper = new PremiumDialogHelper(this, savedInstanceState != null && savedInstanceState.getBoolean("is_premium_dialog_dismissed", false));
        PremiumDialogHelper.PremiumDialogListener dialogListener = new PremiumDialogHelper.PremiumDialogListener() {
            @Override
            public void onPrimaryAction() {
                // The primary action closes the dialog and launches a search limited to premium
                // content.
                premiumDialogHelper.hide();
                SearchOptions.SearchOptionsBuilder optionsBuilder = new SearchOptions.SearchOptionsBuilder();
                optionsBuilder.setPremiumOnly();
                optionsBuilder.launch(HomeActivityLegacy.this);
            }

            @Override
            public void onSecondaryAction() {
                PromptHelper.showPrompt(HomeActivityLegacy.this, true);
            }
        };
        // The listener is attached only when PremiumStatus wants the dialog and it was not
        // dismissed before, so in other cases the dialog has no action handlers.
        if (PremiumStatus.getInstance(this).shouldShowPremiumDialog()
                && !premiumDialogHelper.dismissed) {
            premiumDialogHelper.setListener(dialogListener);
        }
        // changing toolbar as per pager position
        viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Toolbar changes on page switch apply only when the store is enabled, since
                // otherwise there is a single page.
                if (FirebaseRemoteConfig.getInstance().getBoolean("enable_store_in_maker")) {
                    // Search is offered only while a StoreFragment page is selected.
                    showSearchMenu = pagerAdapter.getFragmentAt(position) instanceof StoreFragment;
                    if (searchView != null && searchMenuItem != null) {
                        searchView.clearFocus();
                        searchMenuItem.setVisible(showSearchMenu);
                        // Collapsing the search box on every page change keeps a half-typed query
                        // from carrying over to the next page.
                        searchView.setIconified(true);
                    }
                    showActionBarTitle();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        TabLayout slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setupWithViewPager(viewPager);
        // Refreshes the crown and banner after any premium change and keeps the returned text in
        // pendingText.
        premiumListener = (success, result, skus, text) -> {
            refreshPremiumState();
            pendingText = text;
        };
        // The consent dialog is shown only to non-premium users, and only when the premium check
        // reports success.
        consentListener = (success, result, skus, text) -> {
            if (!PremiumStatus.getInstance(HomeActivityLegacy.this).isPremium()
                    && success) {
                ConsentDialog dialog = new ConsentDialog(HomeActivityLegacy.this);
                dialog.show();
            }
        };
        PremiumManager.registerListener(this, consentListener);
        // Must follow the premium check inside loadExitInterstitial, which leaves the field null
        // for premium users, so that onResume has an object to load into.
        loadExitInterstitial();
        EventTracker.getInstance(this).logEvent("entry");
        Button createButton = (Button) findViewById(R.id.create_button_default);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logEvent(HomeActivityLegacy.this, "maker_button_clicked");
                openMakerActivity();
            }
        });
        // Without the store, the button row and tabs are hidden and the toolbar is set with
        // u(false). The store update listener is registered only in the else branch.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_store_in_maker")) {
            findViewById(R.id.button_parent).setVisibility(View.GONE);
            findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
            getSupportActionBar().u(false);
        } else {
            findViewById(R.id.button_parent).setVisibility(View.VISIBLE);
            RemoteStoreManager.getInstance(getApplicationContext()).registerListener(this);
        }
        // Checking savedInstanceState == null counts a real launch once and not on recreation such
        // as rotation.
        if (savedInstanceState == null) {
            AnalyticsEvents.logEvent(this, "app_open");
        }
        EventTracker.getInstance(this).logScreen("home", null);
        AdManager.loadBanner(this, "main", AdSize.g);
        // Runs on every creation, recreations included.
        deleteStickerPackFiles();
        // Notification extras are acted on only at first creation, so recreating the activity does
        // not open the target screen again.
        if (savedInstanceState == null) {
            handleNotificationIntent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.searchView);
        searchView = (SearchView) searchMenuItem.getActionView();
        menu.findItem(R.id.how_to).setIcon(R.drawable.ic_info_how_legacy);
        // The DMCA and report items and the stored search visibility apply only when the store is
        // enabled.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_store_in_maker")) {
            menu.findItem(R.id.dmca_policy).setVisible(true);
            menu.findItem(R.id.report_pack).setVisible(true);
            searchMenuItem.setVisible(showSearchMenu);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean b(String query) {
                Intent intent = new Intent(HomeActivityLegacy.this, StickerPackListActivity.class);
                intent.putExtra("search_intent_from", "home_searchbar_search");
                intent.putExtra("sticker_pack_query", query);
                startActivity(intent);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean a(String newText) {
                return false;
            }
        });
        // With animated stickers on, the keyboard settings item replaces the how-to item.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_animated_stickers")) {
            menu.findItem(R.id.keyboard_settings).setVisible(true);
            menu.findItem(R.id.how_to).setVisible(false);
        }
        if (isSubscribedUser())
            menu.findItem(R.id.premium).setTitle(R.string.menu_my_subscription);
        searchView.setIconifiedByDefault(true);
        // Expanding search hides the title and crown to make room; closing restores them, and
        // returning false lets the view run its default collapse.
        searchView.setOnSearchClickListener(view -> {
            actionBarTitle.setVisibility(View.GONE);
            setCrownVisible(false);
        });
        searchView.setOnCloseListener(() -> {
            showActionBarTitle();
            return false;
        });
        return true;
    }

    /**
     * Returns false in every case, so the premium item keeps its default title and opens
     * PremiumFeaturesActivity.
     */
    private boolean isSubscribedUser() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering sticker store update listener
        // if we have any
        RemoteStoreManager.getInstance(getApplicationContext()).unregisterListener(this);
        AdManager.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled case does its work and breaks; every path ends in the superclass call,
        // whose result is returned.
        switch (item.getItemId()) {

            case R.id.about_us:
                openUrlInBrowser(this, getString(R.string.about_us_url));
                AnalyticsEvents.logEvent(this, "about_us_clicked");
                break;
            case R.id.dmca_policy:
                openUrlInBrowser(this, getString(R.string.dmca_policy_url));
                AnalyticsEvents.logEvent(this, "DMCA_policy_clicked");
                break;
            case R.id.report_pack:
                ReportHelper.openReport(this);
                break;
            case R.id.how_to:
                // Creating intent for opening the how to use activity
                Intent intent = new Intent(HomeActivityLegacy.this, HowToUseActivity.class);
                AnalyticsEvents.logEvent(this, "how_to_menu");
                startActivity(intent);
                break;

            case R.id.keyboard_settings:
                KeyboardPages.openSettings(this);
                break;

            case R.id.premium:
                Intent intentPremium = null;
                AnalyticsEvents.logEvent(this, "get_premium_clicked_menu");
                if (isSubscribedUser()) {
                    intentPremium = new Intent(this, PremiumSubscriptionActivity.class);
                } else {
                    intentPremium = new Intent(this, PremiumFeaturesActivity.class);
                }
                intentPremium.putExtra("purchased_from", "purchase_menu");
                startActivity(intentPremium);
                break;
            case R.id.privacy_policy:
                // With animated stickers on, the privacy policy is opened through KeyboardPages
                // instead of the app's own URL.
                if (FirebaseRemoteConfig.getInstance().getBoolean("enable_animated_stickers"))
                    KeyboardPages.openPrivacyPolicy(this);
                else
                    openUrlInBrowser(this, getString(R.string.privacy_policy_url));
                AnalyticsEvents.logEvent(this, "privacy_policy_clicked");
                break;
            case R.id.rate_us:
                ReportHelper.openRating(this);
                // The app is marked rated as soon as the rating screen opens, whatever the user
                // then does there.
                PremiumStatus.getInstance(this).markRated();
                AnalyticsEvents.logEvent(this, "rating_5_stars_clicked");
                break;
            case R.id.remove_premium:
                // On failure a toast shows the result text, or nothing when that text is null.
                PremiumListener listener = (success, result, skus, text) -> {
                    if (success)
                        Toast.makeText(this, "Done, Premium removed!", Toast.LENGTH_LONG).show();
                    else if (result != null)
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                };
                PremiumManager.removePremium(this, listener);
                break;
            case R.id.share:
                // Creating the intent to share App menu option
                String shareText = FirebaseRemoteConfig.getInstance().getString("app_share_text");
                // An empty remote share text falls back to the bundled string.
                if (shareText.isEmpty())
                    shareText = getString(R.string.app_share_text);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                share.setType("text/plain");
                startActivity(share);
                AnalyticsEvents.logEvent(this, "app_share_clicked");
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so a changed remote title or hidden flag takes effect
        // without rebuilding the menu.
        String menuPremiumText = FirebaseRemoteConfig.getInstance().getString("menu_premium_text");
        if (!menuPremiumText.isEmpty()) {
            MenuItem item = menu.findItem(R.id.premium);
            item.setTitle(menuPremiumText);
        }
        if (PremiumStatus.getInstance(this).isPremiumMenuHidden()) {
            menu.findItem(R.id.premium).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        ActivityHook.onResume(this);
        super.onResume();
        EventTracker.getInstance(this).logScreen("home", null);
        // Registered on every resume so premium changes made on other screens refresh the crown
        // and banner on return.
        PremiumManager.registerListener(this, premiumListener);
        // The exit ad is requested on each resume, which gets it ready before the user presses
        // back.
        showExitInterstitial();
        SessionTracker.getInstance(this).recordScreen("create");
        // Collapses the search box left open when another screen was launched from a search.
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setIconified(true);
        }
    }

    private void showExitInterstitial() {
        // A request is sent only for a non-premium user when b() returns false and the "exit"
        // placement is allowed; otherwise nothing happens.
        if (exitInterstitial != null) {
            if (!PremiumStatus.getInstance(this).isPremium()
                    && !exitInterstitial.b()
                    && EventTracker.isAdAllowed("exit")) {
                Bundle extras = new Bundle();
                // The AdMob "npa" extra set to "1" asks for non-personalized ads when the stored
                // consent status is NON_PERSONALIZED.
                if (ConsentInformation.getInstance(this).c() == ConsentStatus.NON_PERSONALIZED) {
                    extras.putString("npa", "1");
                }
                InterstitialAd interstitialAd = exitInterstitial;
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                requestBuilder.c("C9F16088C9292484F204C7FB9565D794");
                requestBuilder.c("F22A5111947DEC225E362BB39BDD10B0");
                requestBuilder.b(AdMobAdapter.class, extras);
                AdRequest request = requestBuilder.build();
                interstitialAd.loadAd(request);
                // The listener is attached after loadAd, and replaced on every call that sends a
                // request.
                exitInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void I() {
                        super.I();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void B() {
                        super.B();
                        HomeActivityLegacy.this.confirmExit();
                        exitInterstitial = null;
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_premium_dialog_dismissed", premiumDialogHelper.dismissed);
    }

    /**
     * The View parameter is ignored; any caller simply returns to the first tab.
     */
    public void resetToExplore(View view) {
        selectFirstPage();
    }

    @Override
    public boolean w0() {
        selectFirstPage();
        return true;
    }
}
