/*
 * Shows the about screen with a version label, a rate-and-share prompt and an FAQ entry, and opens
 * other destinations from the public methods that take a View: email, two social pages, the share
 * sheet, store rating and the privacy policy. Each of those methods sets launchingExternal before
 * starting another screen, so onPause keeps this activity alive. Any other pause, such as pressing
 * home, finishes it. onResume clears the flag again and logs a landing event, so the flag covers
 * only one outgoing launch.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.RateHelper;
import com.stickify.stickermaker.R;

public class AboutUs extends AppCompatActivity {


    // Set while an external screen is being opened, so onPause does not finish this activity
    boolean launchingExternal = false;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Intent intent = getIntent();
        // The extra comes from the launching intent. When it is true, the click is logged through
        // both the category API and the plain event API before the layout is inflated.
        if(intent.getBooleanExtra("IS_FROM_NOTIFICATION",false))
        {
            Analytics.logCategoryEvent(this, "Promotion", "NotificationClicked", null);
            Analytics.logEvent(this,"promotion_notification_clicked");
        }
        setContentView(R.layout.activity_about_us);

        ((TextView) findViewById(R.id.about_version_code)).setText("Version 4.4.3");
        ((TextView) findViewById(R.id.rate_share_text_view)).setText(String.format("Enjoying %s?", getString(R.string.app_name)));


        // The toolbar is made transparent and installed as the action bar, so getSupportActionBar
        // is non-null for the title and up-arrow calls that follow.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("About");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // FaqClickListener receives this activity as its context.
        findViewById(R.id.faq_view).setOnClickListener(new FaqClickListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow is handled like back, and the item is still passed on to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Without the flag, leaving the screen by any route closes it, so returning to the app
        // does not land back here.
        if(!launchingExternal)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means a later plain pause finishes the activity again; a flag set by a
        // handler lasts only until the user comes back.
        launchingExternal = false;
        Analytics.logCategoryEvent(this, "about_us", "landed", null);
        Analytics.logEvent(this,"about_us_landed");
    }

    public void email(View view) {
        launchingExternal = true;
        Analytics.logEvent(this,"promotion_email_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "EmailClicked", null);

        // A mailto URI with ACTION_SENDTO limits the chooser to email apps. The address and app
        // name come from string resources, giving a subject such as "<app name> - Feedback".
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getResources().getString(R.string.developer_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) +" - Feedback");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    public void facebook(View view) {
        launchingExternal = true;
        Analytics.logEvent(this,"promotion_facebook_page_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "FacebookPageClicked", null);
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/SampleKeyboardApp/")));
    }


    public void instagram(View view) {
        launchingExternal = true;
        Analytics.logEvent(this,"promotion_instagram_page_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "InstagramClicked", null);
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.instagram.com/sample.keyboard.app/")));
    }

    public void share(View view) {
        launchingExternal = true;
        Analytics.logEvent(this,"promotion_share_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "ShareClicked", null);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is the share string, a blank line, then the store listing link built
        // from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    public void rate(View view) {
        launchingExternal = true;
        Analytics.logEvent(this,"promotion_rateus_clicked");
        Analytics.logCategoryEvent(this, "Promotion", "RatingClicked", null);
        // Rating is delegated to RateHelper, with this app's package name as the listing to open.
        RateHelper.openRatingPage(this,this.getApplicationContext().getPackageName(),null,false);
    }

    public void showPrivacyPolicy(View view) {
        launchingExternal = true;
        Intent intent = new Intent(this, WebViewActivity.class);
        // These extras configure WebViewActivity: referring screen 4, action bar shown, back
        // navigation and a localized title. Because app is fixed to "global", the policy query
        // always ends in app=global.
        intent.putExtra("referring_screen", 4);
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", getString(R.string.privacy_policy));
        String baseURL = "https://keyboard-apps.example/apps/privacy-policy?app=";
        String app;
        app = "global";
        String privacyPolicyURL = baseURL + app;
        intent.putExtra("url" , privacyPolicyURL);
        startActivity(intent);
    }

}
