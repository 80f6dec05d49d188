/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient; Maven Central serves only
 * 8+, whose API differs). Billing is a Play service that is not here: see BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Play Billing client. Products and their prices are the ones given in billing_products.json on
 * the class path (stubs/resources). No purchase can be made here: every purchase flow ends with
 * SERVICE_UNAVAILABLE and every purchase query answers none owned, unless a test's own call to
 * setOwned has marked a product as paid. Listeners are called on the main thread, after the call.
 */
public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** sku -> {type, price}, as given in billing_products.json. */
    private static Map<String, JSONObject> products;
    /** sku -> purchase token of the products a test has marked as paid. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Test hook: marks sku as paid (or not); nothing in the app calls it. */
    public static synchronized void setOwned(String sku, boolean paid) {
        if (paid) owned.put(sku, "token-" + sku);
        else owned.remove(sku);
    }

    /** Test hook: forgets every paid product. */
    public static synchronized void reset() {
        owned.clear();
    }

    private static synchronized Map<String, JSONObject> products() {
        if (products == null) {
            products = new LinkedHashMap<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing_products.json")) {
                if (in != null) {
                    JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String sku = keys.next();
                        products.put(sku, json.getJSONObject(sku));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("billing_products.json: " + e.getMessage(), e);
            }
        }
        return products;
    }

    private static String typeOf(String sku) {
        JSONObject p = products().get(sku);
        return p == null ? null : p.optString("type", SkuType.INAPP);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        final int code;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (owned.containsKey(sku)) {
                code = BillingResponse.OK;
                purchases = new ArrayList<>();
                purchases.add(new Purchase(sku, owned.get(sku)));
            } else {
                code = typeOf(sku) == null ? BillingResponse.ITEM_UNAVAILABLE : BillingResponse.SERVICE_UNAVAILABLE;
                purchases = null;
            }
        }
        if (listener != null) main.post(() -> listener.onPurchasesUpdated(code, purchases));
        return code;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (skuType.equals(typeOf(e.getKey()))) list.add(new Purchase(e.getKey(), e.getValue()));
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            JSONObject p = products().get(sku);
            if (p != null && params.getSkuType().equals(typeOf(sku))) {
                details.add(new SkuDetails(p.optString("price")));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Iterator<Map.Entry<String, String>> it = owned.entrySet().iterator(); it.hasNext(); ) {
                if (it.next().getValue().equals(purchaseToken)) {
                    it.remove();
                    code = BillingResponse.OK;
                }
            }
        }
        final int result = code;
        main.post(() -> consumeListener.onConsumeResponse(result, purchaseToken));
    }
}
