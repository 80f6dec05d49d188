/*
 * Shows a web page whose URL, title and action-bar choice arrive as intent extras, and offers a
 * menu action that withdraws data-sharing consent. On create it reads the extras and sets up the
 * action bar only when "show_action_bar" is true. It loads the page, with JavaScript on and a
 * RevokeWebViewClient, only when a "url" extra is present. Choosing the revoke item records "no"
 * consent locally and in analytics, then starts a RevokeConsentTask with this activity as its
 * callback. onRevokeUrlLoaded then opens the returned value inside a formatted revoke URL, or
 * shows a toast when the value is empty.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.RevokeConsentTask;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.stickify.stickermaker.R;

public class WebViewActivity extends AppCompatActivity
        implements RevokeConsentTask.RevokeConsentCallback {

    boolean showActionBar;
    boolean goBack;
    LinearLayout progressBarParent;
    /**
     * Read from the intent in onCreate, and later compared with the privacy policy string to
     * decide whether the revoke item is shown.
     */
    String titleText;

    private void revokeDataSharing() {
        // The user property, the stored consent and the event are all written before the
        // asynchronous task starts, so they stand even if loading the revoke URL fails.
        Analytics.setUserProperty(this, "new_consent", "no");
        SettingsValues.getInstance(this).setConsent("no");
        Analytics.logEvent(this, "consent_data_sharing_revoked");
        RevokeConsentTask task = new RevokeConsentTask(this, this);
        task.execute();
    }

    @Override
    public void onRevokeUrlLoaded(String url) {
        if (!url.isEmpty()) {
            // The string resource is formatted with "global" and the loaded value as its two
            // arguments, and the result is handed to ACTION_VIEW for whatever app handles it.
            String revokeUrl = getString(R.string.revoke_data_sharing_url, "global", url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(revokeUrl)));
        } else {
            Toast.makeText(this, "Error loading request. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        String webUrl = intent.getStringExtra("url");

        showActionBar = intent.getBooleanExtra("show_action_bar", false);
        goBack = intent.getBooleanExtra("go_back", false);
        titleText = intent.getStringExtra("title_text");
        progressBarParent = findViewById(R.id.progress_bar_parent);

        if (showActionBar) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

            if (titleText != null)
                getSupportActionBar().setTitle(intent.getStringExtra("title_text"));
        }

        WebView mWebView = findViewById(R.id.webview);
        // Without a url extra the WebView stays blank and gets no client or JavaScript setting.
        if (webUrl != null) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new RevokeWebViewClient(this));
            mWebView.loadUrl(webUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.privacy_policy_menu, menu);

        // The revoke item starts hidden and is shown only when the title equals the privacy policy
        // string and the stored consent equals PrivacyDialogActivity.YES_ANSWER.
        menu.findItem(R.id.revoke_data_sharing).setVisible(false);

        if (getString(R.string.privacy_policy).equals(titleText) &&
                SettingsValues.getInstance(this).getConsent().equals(PrivacyDialogActivity.YES_ANSWER))
            menu.findItem(R.id.revoke_data_sharing).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow behaves like the back button.
                this.onBackPressed();
                break;

            case R.id.revoke_data_sharing:
                revokeDataSharing();
                break;
        }
        // Every item, handled above or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
