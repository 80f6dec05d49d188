package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Premium through Play Billing: prices, the purchase flow, the check of what is owned and its
 * removal. Every answer goes to a PremiumListener, and the premium state in AppPreferences is set
 * from billing's answer only.
 */
public class BillingHelper {
    /** The one-time premium product; subscriptions are named by the plan's tag (premium_sub_*). */
    static final String PREMIUM_SKU = "premium";

    public interface PremiumListener {
        /**
         * success: billing answered; err: its message otherwise; skuDetailsList: prices, or the owned
         * products; skuType: the product the answer is about.
         */
        void onPremiumResult(boolean success, String err, List<String> skuDetailsList, String skuType);
    }

    /** Connects, then runs task; a failed connection is reported to listener. */
    private static void connect(BillingClient client, PremiumListener listener, Runnable task) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    task.run();
                } else {
                    listener.onPremiumResult(false, "Billing unavailable (" + responseCode + ")", null, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onPremiumResult(false, "Billing disconnected", null, null);
            }
        });
    }

    /** True for the app's own premium products (the one-time product and the premium_sub_* plans). */
    static boolean isPremiumProduct(String sku) {
        return PREMIUM_SKU.equals(sku) || sku.startsWith("premium_sub");
    }

    /** Prices of skus (the premium product when none are given), in the store's format. */
    public static void queryPremiumDetails(Context context, PremiumListener listener, String... skus) {
        List<String> asked = skus.length == 0 ? Collections.singletonList(PREMIUM_SKU) : Arrays.asList(skus);
        String type = asked.get(0).startsWith("premium_sub") ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        BillingClient client = BillingClient.newBuilder(context).build();
        connect(client, listener, () -> client.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(asked).setType(type).build(),
                (responseCode, details) -> {
                    List<String> prices = new ArrayList<>();
                    if (details != null) {
                        for (SkuDetails d : details) prices.add(d.getPrice());
                    }
                    listener.onPremiumResult(responseCode == BillingClient.BillingResponse.OK,
                            null, prices, type);
                }));
    }

    private static List<Purchase> ownedPurchases(BillingClient client, String... skuTypes) {
        List<Purchase> owned = new ArrayList<>();
        for (String type : skuTypes) {
            Purchase.PurchasesResult result = client.queryPurchases(type);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
                for (Purchase p : result.getPurchasesList()) {
                    if (isPremiumProduct(p.getSku())) owned.add(p);
                }
            }
        }
        return owned;
    }

    /** Asks billing what is owned and stores the answer as the premium state. */
    public static void verifyPremium(Context context, PremiumListener listener) {
        BillingClient client = BillingClient.newBuilder(context).build();
        connect(client, listener, () -> {
            List<String> skus = new ArrayList<>();
            for (Purchase p : ownedPurchases(client, BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
                skus.add(p.getSku());
            }
            AppPreferences.getInstance(context).setPremiumPurchased(!skus.isEmpty());
            listener.onPremiumResult(true, null, skus, skus.isEmpty() ? null : skus.get(0));
        });
    }

    /** Buys sku (the premium product when null); a completed purchase unlocks premium. */
    public static void launchPurchaseFlow(Activity activity, PremiumListener listener, String sku) {
        String product = sku == null ? PREMIUM_SKU : sku;
        BillingClient client = BillingClient.newBuilder(activity).setListener((responseCode, purchases) -> {
            List<String> skus = new ArrayList<>();
            if (purchases != null) {
                for (Purchase p : purchases) skus.add(p.getSku());
            }
            if (responseCode == BillingClient.BillingResponse.OK && skus.contains(product)) {
                AppPreferences.getInstance(activity).setPremiumPurchased(true);
                listener.onPremiumResult(true, null, skus, product);
            } else {
                listener.onPremiumResult(false, "Purchase not completed (" + responseCode + ")", skus, product);
            }
        }).build();
        String type = product.startsWith("premium_sub") ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        connect(client, listener, () -> client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSku(product).setType(type).build()));
    }

    /** Gives back the owned one-time products ("remove premium"), then stores what is still owned. */
    public static void consumePurchases(Context context, PremiumListener listener) {
        BillingClient client = BillingClient.newBuilder(context).build();
        connect(client, listener, () -> {
            List<Purchase> consumable = ownedPurchases(client, BillingClient.SkuType.INAPP);
            if (consumable.isEmpty()) {
                listener.onPremiumResult(false, "No premium purchase to remove", null, null);
            }
            for (Purchase p : consumable) {
                client.consumeAsync(p.getPurchaseToken(), (responseCode, token) -> {
                    boolean ok = responseCode == BillingClient.BillingResponse.OK;
                    AppPreferences.getInstance(context).setPremiumPurchased(!ownedPurchases(client,
                            BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS).isEmpty());
                    listener.onPremiumResult(ok, ok ? null : "Could not remove premium", null, null);
                });
            }
        });
    }
}
