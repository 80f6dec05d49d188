/*
 * Drives three premium screens under Robolectric: PremiumFeaturesActivity, the premium dialog that
 * HomeActivity opens on its own, and PremiumSubscriptionActivity. Each test checks the price text,
 * clicks buy, and reads the result from AppPreferences and from which layouts are visible.
 * Ownership comes only from the static BillingClient.setOwned, so a click before it is set must
 * leave the user unpaid, and the same click after it must unlock. The main looper is idled after
 * setup and after each click, because prices and purchase results only show up once posted
 * main-thread work has run.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.stickify.stickermaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 25: the premium screens show billing's prices; buying ends unpaid unless billing says paid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFeaturesActivityTest {
    @After
    public void tearDown() {
        // BillingClient ownership is static, so without this reset the "premium" ownership set in
        // one test would still be there in the next, whatever order they run in.
        BillingClient.reset();
    }

    @Test
    public void priceBuyUnpaidThenPaid() {
        PremiumFeaturesActivity activity = Robolectric.buildActivity(PremiumFeaturesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The expected text comes from the same format resource the screen uses, so the check
        // covers only the ₹199.00 argument and not the wording.
        assertEquals(activity.getString(R.string.premium_price, "₹199.00"),
                ((TextView) activity.findViewById(R.id.premium_price)).getText().toString());

        // The first purchase runs while billing reports nothing owned, so the preference must stay
        // locked and the ad-removal layout must stay up.
        activity.findViewById(R.id.premium_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPreferences.getInstance(activity).isPremiumUnlocked());
        assertTrue(AppPreferences.getInstance(activity).isPremiumFeatureLocked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welldone_layout).getVisibility());

        // The same activity and button are used again once "premium" is owned, so the unlock must
        // update both the preference and the layouts without rebuilding the screen.
        BillingClient.setOwned("premium", true);
        activity.findViewById(R.id.premium_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.getInstance(activity).isPremiumUnlocked());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_ad_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welldone_layout).getVisibility());
    }

    @Test
    public void homePremiumDialogShowsPriceAndStaysUnpaid() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog is never opened by the test; HomeActivity shows it during setup, and
        // getLatestDialog picks it up after the looper idles.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button buy = dialog.findViewById(R.id.premium_botton);
        assertEquals(home.getString(R.string.get_premium_price_button_text, "₹199.00"), buy.getText().toString());
        buy.performClick();
        ShadowLooper.idleMainLooper();
        // hasFullAccess is a separate check from isPremiumUnlocked; together with the crown
        // staying visible, it shows the home screen still treats the user as unpaid after an
        // unowned purchase.
        assertFalse(AppPreferences.getInstance(home).hasFullAccess());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lottie_crown).getVisibility());
    }

    /** The plans show their own prices; the keyboard's product owned is not the app's premium. */
    @Test
    public void subscriptionPlanPricesThenUnpaidUnlessBillingSaysPaid() {
        // The keyboard product is owned before the screen loads, so the first unlocked check fails
        // if any owned product were counted as the app's premium.
        BillingClient.setOwned("premium_keyboard", true);
        PremiumSubscriptionActivity activity = Robolectric.buildActivity(PremiumSubscriptionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Each label pairs a term with its own price, so swapped prices between the monthly and
        // yearly products would fail here.
        assertEquals("1 month: ₹49.00", ((TextView) activity.findViewById(R.id.monthlyPlan)).getText().toString());
        assertEquals("1 year: ₹299.00", ((TextView) activity.findViewById(R.id.yearlyPlan)).getText().toString());
        assertFalse(AppPreferences.getInstance(activity).isPremiumUnlocked());
        activity.findViewById(R.id.monthlyPlan).performClick();
        activity.findViewById(R.id.splashContinueButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPreferences.getInstance(activity).isPremiumUnlocked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumSubscription).getVisibility());

        // The monthly plan chosen earlier is still selected, so this second continue click buys
        // "premium_sub_monthly"; once that product is owned, the success and manage-subscription
        // views appear.
        BillingClient.setOwned("premium_sub_monthly", true);
        activity.findViewById(R.id.splashContinueButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.getInstance(activity).isPremiumUnlocked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumSuccess).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manageSubscriptionTextButton).getVisibility());
    }
}
