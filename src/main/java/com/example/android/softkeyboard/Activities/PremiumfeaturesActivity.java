/*
 * Runs the premium purchase screen on top of the Play Billing client. onCreate builds a
 * BillingClient with this activity as its PurchasesUpdatedListener, starts the connection,
 * registers a PremiumStatusListener with SettingsValues and wires the buy button.
 * launchPurchaseFlow requests an in-app purchase for the SKU read from Firebase Remote Config. The
 * result arrives in onPurchasesUpdated, which on success marks premium in SettingsValues and swaps
 * the ad explanation for the premium layout. The menu offers back, an FAQ page in WebViewActivity
 * and premium removal; rate and share take a View, as layout click handlers do.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.RateHelper;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.util.List;

public class PremiumfeaturesActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    boolean premiumChecked = false;
    private BillingClient billingClient;
    private boolean premiumUnlocked;

    /**
     * Sets premiumUnlocked, switches from ad_explanation_layout to premium_layout, then plays the
     * Lottie animation.
     */
    final void showPremiumLayout() {
        premiumUnlocked = true;
        findViewById(R.id.ad_explanation_layout).setVisibility(View.GONE);
        findViewById(R.id.premium_layout).setVisibility(View.VISIBLE);
        LottieAnimationView view = (LottieAnimationView) findViewById(R.id.premium_lottie);
        view.playAnimation();
    }

    /**
     * Connection progress is handled by a BillingStartListener that holds this activity.
     */
    final void startBillingConnection() {
        billingClient.startConnection(new BillingStartListener(this));
    }

    /**
     * The SKU is read from the premium_sku Remote Config key at launch time, and the type is the
     * in-app product type. billingClient must already have been built in onCreate.
     */
    public void launchPurchaseFlow() {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSku(FirebaseRemoteConfig.getInstance().getString("premium_sku"));
        builder.setType("inapp");
        BillingFlowParams params = builder.build();
        billingClient.launchBillingFlow(this,params);
    }

    public void restorePremium(){
        // Reached from the remove_premium menu item. It delegates to SettingsValues.removePremium
        // with a RemovePremiumListener holding this activity.
        SettingsValues.getInstance(this).removePremium(new RemovePremiumListener(this));
    }

    public void openPremiumFaq() {
        Analytics.logEvent(this,"faq_premium_opened");
        // faq_url is formatted with global and gets a page=premium query. The extras ask
        // WebViewActivity for an action bar, back navigation and a Help title, with
        // referring_screen 3.
        String url = getString(R.string.faq_url, "global");
        url = url + "?page=premium";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("referring_screen",3);
        intent.putExtra("url", url);
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", "Help");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premiumfeatures);

        // The listener must be set on the builder before build, because purchase results are
        // delivered to it.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        billingClient = builder.build();
        startBillingConnection();

        SettingsValues.getInstance(this).addPremiumListener(new PremiumStatusListener(this));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.findViewById(R.id.buttonBuy).setOnClickListener(new BuyClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_premium, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SettingsValues.getInstance(this).release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        else if(id == R.id.faq_menu)
        {
            openPremiumFaq();
        }
        else if(id == R.id.remove_premium)
        {
            restorePremium();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    public void rate(View view) {
        Analytics.logEvent(this,"promotion_rateus_clicked");
        Analytics.logCategoryEvent(this,"Promotion", "RatingClicked", null);
        RateHelper.rateApp(this,getApplicationContext().getPackageName(), null, false);
    }

    public void share(View view)
    {
        Analytics.logEvent(this, "promotion_share_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "ShareClicked", null);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources()
                .getString(R.string.share_text) +
                "\n\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }


    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Code 0 is the billing library's OK. An OK result with a null list gets no toast and is
        // only logged below.
        if (responseCode == 0 &&
                purchases != null) {
            boolean validTransaction = false;
            for (Purchase purchase : purchases) {
                // Only a SKU starting with premiumSkuPrefix unlocks premium, and the loop stops at
                // the first match. An OK result with an empty list, or only non-matching SKUs,
                // shows Invalid Transaction.
                if (purchase.getSku().startsWith(SettingsValues.premiumSkuPrefix)) {
                    validTransaction = true;
                    showPremiumLayout();
                    SettingsValues.getInstance(PremiumfeaturesActivity.this).setPremium(true);
                    break;
                }
            }
            if (!validTransaction)
                Toast.makeText(PremiumfeaturesActivity.this, "Invalid Transaction", Toast.LENGTH_SHORT).show();
        } else if (responseCode == 1) {
            // Purchase canceled by the user; nothing to show
        } else if (responseCode == 7) {
            // Code 7 is the billing library's already-owned result and only shows a toast here;
            // code 1, user cancel, shows nothing.
            Toast.makeText(PremiumfeaturesActivity.this, "Already Owned", Toast.LENGTH_SHORT).show();
        }
        // Every callback is logged with its response code as the value, whatever the outcome.
        Analytics.logEventWithValue(this,"premium_purchase_attempt",responseCode);
    }


}
