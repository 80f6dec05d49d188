/*
 * Runs the monthly or yearly subscription screen. onCreate verifies any existing purchase, fills
 * the plan labels from the "appPrice" intent extra or from a BillingHelper price query, and wires
 * the controls. Tapping the plan that is already selected, or the continue button, starts the
 * purchase flow for the selected plan's tag. Any billing result that leaves premium unlocked in
 * AppPreferences swaps to the success view. Back, close and the explore button all return to
 * HomeActivity, and the manage link and popup menu open the Play Store subscriptions page.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.stickify.stickermaker.R;

import java.util.List;

public class PremiumSubscriptionActivity extends AppCompatActivity implements BillingHelper.PremiumListener {

    RadioGroup planRadioGroup;
    RadioButton selectedPlanButton;
    RadioButton monthlyRadio;
    RadioButton yearlyRadio;
    LottieAnimationView successAnimation;
    Button exploreButton;
    private TextView manageSubscriptionText;
    private FrameLayout menuIconContainer;

    /**
     * Price strings, index 0 for monthly and index 1 for yearly; null when the intent has no
     * "appPrice" extra.
     */
    List appPrices;
    /**
     * Starts as yearly, so a first tap on the yearly option buys at once.
     */
    int selectedPlanId = R.id.yearlyPlan;
    int monthlyPlanId = R.id.monthlyPlan;
    int defaultPlanId = R.id.yearlyPlan;

    private void onPurchaseChecked(
            boolean success,
            String responseMessage,
            List prices,
            String purchaseResultCode
    ) {
        if (AppPreferences.getInstance(this).isPremiumUnlocked()) {
            // Passes the purchase result code, whose text decides whether the manage controls
            // appear.
            showSuccess(purchaseResultCode);
        }
    }

    private void onPricesLoaded(
            boolean success,
            String responseMessage,
            List prices,
            String purchaseResultCode) {
        if (success) {
            if (prices != null && !prices.isEmpty()) {
                showPrices(prices);
            }

        }
    }

    /**
     * Example: from the yearly start state, tapping monthly only records it, and a second monthly
     * tap matches and buys. The purchase check must run before the reassignment below, or every
     * tap would buy.
     */
    private void onYearlyClicked(View view) {
        if (defaultPlanId == selectedPlanId) {
            purchaseSelectedPlan();
        }
        selectedPlanId = defaultPlanId;
    }

    private void onMonthlyClicked(View view) {

        if (monthlyPlanId == selectedPlanId) {
            purchaseSelectedPlan();
        }
        selectedPlanId = monthlyPlanId;
    }

    private void onManageClicked(View view) {
        openSubscriptions();
    }

    private void onPlanChecked(TextView splashTrialText, TextView premiumWarnText, RadioGroup group, int checkedId) {
        // Reads the group's checked button rather than checkedId; the button's tag decides the
        // trial text and is later passed as the product to buy.
        selectedPlanButton = findViewById(planRadioGroup.getCheckedRadioButtonId());
        if (selectedPlanButton.getTag().toString().contains("monthly")) {
            splashTrialText.setText(R.string.premium_no_trail);
            premiumWarnText.setVisibility(View.VISIBLE);
        } else {
            splashTrialText.setText(R.string.premium_free_trail);
            // Both branches show the warning; only the trial text differs.
            premiumWarnText.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClicked(View view) {
        AnalyticsLogger.logEvent(this, "premium_subscription_close_clicked");
        goHome();
    }

    private void onTrialClicked(View view) {
        goHome();
    }

    private void onContinueClicked(View view) {
        purchaseSelectedPlan();
    }

    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.cancel_premium) {
            openSubscriptions();
            return true;
        }
        return false;
    }

    private void goHome() {
        Intent demoIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so home
        // ends up on top.
        demoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(demoIntent);
        finish();
    }

    private void showPrices(List prices) {
        // indexOf returns the first match, so if both prices are the same string each pass gets
        // index 0 and only the monthly label is set. Entries past index 1 are ignored.
        for (String price : (List<String>) prices) {
            int priceIn = prices.indexOf(price);
            switch (priceIn) {

                case 0:
                    monthlyRadio.setText(getString(R.string.one_month_plan, price));
                    break;
                case 1:
                    yearlyRadio.setText(getString(R.string.one_year_plan, price));
                    break;
            }
        }
    }

    private void purchaseSelectedPlan() {
        // selectedPlanButton stays null until a checked change occurs; the else branch then buys
        // the yearly plan.
        if (selectedPlanButton != null) {
            BillingHelper.launchPurchaseFlow(this, this, selectedPlanButton.getTag().toString());
            if(selectedPlanButton.getTag().toString().equals(getString(R.string.yearly))){
                AnalyticsLogger.logEventWithVariant(getApplicationContext(), "premium_subscription_buy_clicked","Annual Plan");
            }else {
                AnalyticsLogger.logEventWithVariant(getApplicationContext(), "premium_subscription_buy_clicked","Monthly Plan");
            }
        }  else {
            BillingHelper.launchPurchaseFlow(this, this, getString(R.string.yearly));
            AnalyticsLogger.logEventWithVariant(getApplicationContext(), "premium_subscription_buy_clicked","Annual Plan");
        }
    }

    private void showSuccess(String responseMessage) {
        // The manage controls appear only when the code contains "premium_sub"; the success view
        // is shown in either case.
        if (responseMessage != null && responseMessage.contains("premium_sub")) {
            menuIconContainer.setVisibility(View.VISIBLE);
            manageSubscriptionText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.premiumSubscription).setVisibility(View.GONE);
        findViewById(R.id.premiumSuccess).setVisibility(View.VISIBLE);
        findViewById(R.id.exploreButton).setVisibility(View.VISIBLE);
        successAnimation.playAnimation();
    }

    @Override
    public void onPremiumResult(boolean success, String responseMessage, List prices, String purchaseResultCode) {
        if (AppPreferences.getInstance(getApplicationContext()).isPremiumUnlocked()) {
            // Only logs when the screen was opened with a "purchased_from" extra.
            if (getIntent().getStringExtra("purchased_from") != null) {
                AnalyticsLogger.logEventWithVariant(getApplicationContext(), "purchase_premium_subscription",
                        getIntent().getStringExtra("purchased_from"));
            }
            showSuccess(purchaseResultCode);
        }
    }

    @Override
    public void onBackPressed() {
        goHome();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_premium);


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent intent = getIntent();
        LinearLayout continueButton = findViewById(R.id.splashContinueButton);
        planRadioGroup = findViewById(R.id.planRadioGroup);
        TextView splashTrialText = findViewById(R.id.splashTrialText);
        FrameLayout closeButton = findViewById(R.id.splashClose);
        monthlyRadio = findViewById(R.id.monthlyPlan);
        yearlyRadio = findViewById(R.id.yearlyPlan);
        TextView premiumWarnText = findViewById(R.id.premiumWarnText);
        exploreButton = findViewById(R.id.exploreButton);
        appPrices = intent.getStringArrayListExtra("appPrice");
        menuIconContainer = findViewById(R.id.menuIconContainer);
        manageSubscriptionText = findViewById(R.id.manageSubscriptionTextButton);
        AnalyticsLogger.logEvent(this, "premium_subscription_screen_shown");
        successAnimation = findViewById(R.id.successCheckAnimation);
        BillingHelper.verifyPremium(this, (boolean success,
                                String responseMessage,
                                List<String> prices,
                                String purchaseResultCode) -> onPurchaseChecked(success, responseMessage, prices, purchaseResultCode));
        // A price list passed in by the caller skips the network query; the query names the
        // monthly product before the yearly one.
        if (appPrices != null) {
            showPrices(appPrices);
        } else {
            BillingHelper.queryPremiumDetails(this, (boolean success,
                                    String responseMessage,
                                    List<String> prices,
                                    String purchaseResultCode) -> onPricesLoaded(success, responseMessage, prices, purchaseResultCode),
                    getString(R.string.monthly), getString(R.string.yearly));
        }

        yearlyRadio.setOnClickListener((view) -> onYearlyClicked(view));

        monthlyRadio.setOnClickListener((view) -> onMonthlyClicked(view));

        menuIconContainer.setOnClickListener(this::showPopUpMenu);

        manageSubscriptionText.setOnClickListener((view) -> onManageClicked(view));

        planRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onPlanChecked(splashTrialText, premiumWarnText, group, checkedId));

        closeButton.setOnClickListener((view) -> onCloseClicked(view));

        exploreButton.setOnClickListener((view) -> onTrialClicked(view));

        continueButton.setOnClickListener((view) -> onContinueClicked(view));
    }

    public void showPopUpMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.premium_menu);
        popupMenu.show();
        // The listener is set after show, which still works since item clicks come later.
        popupMenu.setOnMenuItemClickListener((item) -> onMenuItemClicked(item));
    }

    public void openSubscriptions() {
        // Opens the Play Store subscriptions page through whichever app handles the link.
        Intent launchIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions"));
        startActivity(launchIntent);
    }
}
