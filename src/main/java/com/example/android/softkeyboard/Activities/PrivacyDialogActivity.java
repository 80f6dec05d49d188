/*
 * Shows a consent dialog whose title, button labels, details and bottom text all come from
 * Firebase Remote Config. In the details, the privacy_policy_clickable phrase becomes a link
 * handled by PolicyLinkSpan. A static flag, read through isDialogResumed, tracks whether an
 * instance is between onResume and onPause. Accept and decline clicks go to AcceptClickListener
 * and DeclineClickListener, and finishing also removes the task on Lollipop and later.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

public class PrivacyDialogActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances and reflects the most recent resume or pause among
     * them.
     */
    private static boolean resumed;
    public static String YES_ANSWER = "yes";
    public static String NO_ANSWER = "no";

    public static boolean isDialogResumed(){
        return resumed;
    }

    public void openPrivacyPolicy(){
        // Opens the privacy policy page in WebViewActivity with an action bar, back navigation and
        // the privacy_policy string as title.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", getString(R.string.privacy_policy));
        intent.putExtra("url", "https://developer.example/apps/privacy-policy?app=global");
        startActivity(intent);
    }

    public void setLinkText(String linkString, String completeString, TextView textView)
    {
        // Escaped \n sequences from the config text become real line breaks before the link is
        // searched, so the indices refer to the parsed text. Only the first occurrence is linked;
        // a 14-character phrase found at index 10 spans 10 to 24. linkString is expected to be
        // present, since indexOf returns -1 otherwise.
        String parsed = completeString.replace("\\n", "\n");
        SpannableString spannableString = new SpannableString(parsed);
        int start = parsed.indexOf(linkString);
        int end = start + linkString.length();
        spannableString.setSpan(new PolicyLinkSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is what lets the TextView pass taps to the clickable span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void finish() {
        // finishAndRemoveTask exists from API 21, so older versions fall back to a plain finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_dialog);
        // The event name is the extra_from string plus _shown. With no extra, Java string
        // concatenation makes the prefix the text null.
        Analytics.logShownEvent(this, getIntent().getStringExtra("extra_from") + "_shown");

        TextView title = findViewById(R.id.consent_dialog_title);
        TextView details = findViewById(R.id.consent_dialog_details);
        TextView bottomTextView = findViewById(R.id.consent_dialog_bottom_text);
        Button acceptButton = findViewById(R.id.privacy_accept_button);
        Button declineButton = findViewById(R.id.privacy_decline_button);

        title.setText(FirebaseRemoteConfig.getInstance().getString("privacy_dialog_title"));
        acceptButton.setText(FirebaseRemoteConfig.getInstance().getString("privacy_dialog_accept_button"));
        declineButton.setText(FirebaseRemoteConfig.getInstance().getString("privacy_dialog_reject_button"));

        // When this Remote Config flag is true, the decline button is underlined and given the
        // alternate background.
        if(FirebaseRemoteConfig.getInstance().getBoolean("privacy_dialog_reject_alternate_style"))
        {
            declineButton.setPaintFlags(declineButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            declineButton.setBackgroundResource(R.drawable.privacy_dialog_decline_button_alternate);
        }

        bottomTextView.setText(FirebaseRemoteConfig.getInstance().getString("consent_dialog_bottom_text"));
        setLinkText(getString(R.string.privacy_policy_clickable),
                FirebaseRemoteConfig.getInstance().getString("privacy_dialog_details"),
                details);
        acceptButton.setOnClickListener(new AcceptClickListener(this));
        declineButton.setOnClickListener(new DeclineClickListener(this));


    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
