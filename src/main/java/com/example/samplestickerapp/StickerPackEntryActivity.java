/*
 * Entry screen for deep links that ends by routing to another screen or by closing. A data URI
 * with an "id" parameter opens SplashScreen with that id, and one with only "q" opens
 * StickerPackListActivity searching for it. With neither, it asks Firebase Dynamic Links for a
 * pending link and opens SplashScreen with that link's id. Each path finishes this activity, and
 * its progress bar and error text show only while the dynamic-link lookup runs.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.stickify.stickermaker.R;

public class StickerPackEntryActivity extends AppBaseActivity {

    private TextView errorMessageView;
    private ProgressBar progressBar;

    /**
     * Both routing helpers tag the intent with "deep_link_search", which StickerPackListActivity
     * treats as entry from outside the app. They also finish this activity so Back does not return
     * to it.
     */
    private void openSplashWithQuery(String query) {
        Intent i = new Intent(this, SplashScreen.class);
        i.putExtra("sticker_pack_query", query);
        i.putExtra("search_intent_from", "deep_link_search");
        // NEW_TASK with REORDER_TO_FRONT brings an existing instance of the target to the front
        // instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

    private void openPackListWithQuery(String query) {
        Intent intent = new Intent(getApplicationContext(), StickerPackListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("search_intent_from", "deep_link_search");
        intent.putExtra("sticker_pack_query", query);
        startActivity(intent);
        finish();
    }

    /**
     * The message is set, but finish runs right away, and overridePendingTransition(0, 0) removes
     * the closing animation.
     */
    private void showFetchError(String errorMessage) {
        progressBar.setVisibility(View.GONE);
        Log.d("StickerPackEntryAct.", "error fetching sticker packs, " + errorMessage);
        errorMessageView.setText(getString(R.string.error_message, errorMessage));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_entry);
        errorMessageView = findViewById(R.id.sticker_pack_entry_error_message);
        progressBar = findViewById(R.id.stickerpack_entry_activity_progress);
        AnalyticsLogger.logEvent(this, "deeplink_open");

        // check if opened from a deeplink uri
        Uri fromUri = getIntent().getData();
        String identifier = null;
        String queryFromWeb = null;
        // The hierarchical check matters because Uri.getQueryParameter throws on opaque URIs such
        // as "mailto:" links.
        if (fromUri != null && fromUri.isHierarchical()) {
            identifier = fromUri.getQueryParameter("id");
            queryFromWeb = fromUri.getQueryParameter("q");
            AnalyticsLogger.logEventWithVariant(this, "deeplink_id_from_uri", identifier);
        }

        // When both parameters are present, "id" wins and "q" is ignored.
        if (identifier != null) {
            openSplashWithQuery(identifier);
        } else if (queryFromWeb != null) {
            openPackListWithQuery(queryFromWeb);
        } else {
            // The dynamic-link lookup runs only when the data URI gave neither "id" nor "q".
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = null;
                            if (pendingDynamicLinkData != null)
                                deepLink = pendingDynamicLinkData.getLink();

                            // With no pending link, the activity closes without showing anything.
                            if (deepLink == null) {
                                finish();
                                return;
                            }

                            Log.d("deeplinksuri", deepLink.toString());

                            // check deeplink load
                            String deeplinkStickerPackString = deepLink.getQueryParameter("id");
                            AnalyticsLogger.logEventWithVariant(StickerPackEntryActivity.this, "deeplink_id_from_fb", deeplinkStickerPackString);
                            // A link without "id" also just closes the activity.
                            if (deeplinkStickerPackString == null) {
                                finish();
                                return;
                            }
                            Log.d("deeplinkstickerpack", deeplinkStickerPackString);

                            openSplashWithQuery(deeplinkStickerPackString);
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only a failed lookup reaches showFetchError, and even then the
                            // screen closes at once.
                            Log.w("EntryActivity", "getDynamicLink:onFailure", e);
                            AnalyticsLogger.logEvent(StickerPackEntryActivity.this, "deeplink_fb_failure");
                            showFetchError(e.getMessage());
                        }
                    });
        }
    }
}
