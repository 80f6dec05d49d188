/*
 * Shows the one-time premium upgrade screen. onCreate asks BillingHelper to verify any existing
 * purchase and to load the price, each with its own listener, and builds a description that ends
 * in a clickable terms-of-service link. A buy click starts the purchase flow with this activity as
 * listener. onPremiumResult, like the verification listener, ignores the reported success and
 * checks the stored premium flag in AppPreferences before swapping to the purchased view.
 */
package com.example.samplestickerapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.stickify.stickermaker.R;

import java.util.List;

public class PremiumFeaturesActivity extends AppCompatActivity implements BillingHelper.PremiumListener {
    LottieAnimationView welldoneAnimation;
    LottieAnimationView buttonAnimation;
    ImageView closeButton;
    LinearLayout premiumButton;
    TextView priceText;
    TextView descText;
    /**
     * Both listeners are method references kept in fields and handed to BillingHelper in onCreate.
     */
    private BillingHelper.PremiumListener purchaseListener;
    private BillingHelper.PremiumListener priceListener;

    private void onPurchaseChecked(
            boolean success,
            String responseMessage,
            List prices,
            String purchaseResultCode) {
        // Unlock state is read from preferences rather than from the callback arguments.
        if (AppPreferences.getInstance(this).isPremiumUnlocked()) {
                showPurchasedState();
        }
    }

    private void onBuyClicked(View view) {
        AnalyticsLogger.logEvent(getApplicationContext(), "premium_buy_button_clicked");
        BillingHelper.launchPurchaseFlow(this, this, null);
    }

    private void onAnimationClicked(View view) {
        buttonAnimation.playAnimation();
    }

    private void onPricesLoaded(
            boolean success,
            String responseMessage,
            List prices,
            String purchaseResultCode
    ) {
        if (success) {
            if (prices != null && !prices.isEmpty()) {
                // Only the first price is shown, formatted into the premium_price string; a failed
                // or empty result leaves the text unchanged.
                priceText.setText(getString(R.string.premium_price, prices.get(0)));
            }

        }
    }

    @Override
    public void onPremiumResult(boolean success, String responseMessage, List prices, String purchaseResultCode) {
        if (AppPreferences.getInstance(getApplicationContext()).isPremiumUnlocked()) {
            // Only screens launched with a "purchased_from" extra log the source, together with
            // the "item_variant" extra.
            if (getIntent().getStringExtra("purchased_from") != null) {
                AnalyticsLogger.logEventWithVariant(getApplicationContext(),
                        getIntent().getStringExtra("purchased_from"),
                        getIntent().getStringExtra("item_variant"));
            }
            showPurchasedState();
        }
    }

    public void showPurchasedState() {
        findViewById(R.id.remove_ad_layout).setVisibility(View.GONE);
        findViewById(R.id.welldone_layout).setVisibility(View.VISIBLE);
        welldoneAnimation.playAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_features);
        welldoneAnimation = findViewById(R.id.animation_view);
        buttonAnimation = findViewById(R.id.lottieAnimationView);
        priceText = findViewById(R.id.premium_price);
        descText = findViewById(R.id.premium_desc);
        purchaseListener = this::onPurchaseChecked;

        BillingHelper.verifyPremium(this, purchaseListener);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setVisibility(View.GONE);
        premiumButton = findViewById(R.id.premium_button);

        premiumButton.setOnClickListener((view) -> onBuyClicked(view));
        buttonAnimation.setOnClickListener((view) -> onAnimationClicked(view));

        priceListener = this::onPricesLoaded;

        BillingHelper.queryPremiumDetails(this, priceListener);

        String termsOfServiceLinkText = getString(R.string.terms_of_service);
        SpannableString tosSpan = new SpannableString(termsOfServiceLinkText);
        // The span covers the whole terms text, from 0 to its length, and opens the terms page
        // through NetworkUtils.
        tosSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NetworkUtils.openUrl(PremiumFeaturesActivity.this, "https://app.example/terms-of-service/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link underlined after the base style is applied.
                ds.setUnderlineText(true);
            }
        }, 0, termsOfServiceLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This local shadows the descText field, hence the this. prefix on the lines below.
        String descText = getString(R.string.premium_desc);
        SpannableString descSpan = new SpannableString(descText);
        this.descText.setText(TextUtils.concat(descSpan, " ", tosSpan));
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        this.descText.setMovementMethod(LinkMovementMethod.getInstance());
        this.descText.setHighlightColor(Color.BLUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
