/*
 * Opens the FAQ from the About screen in the app's WebViewActivity. The address, title and display
 * options go to that screen as intent extras.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Intent;
import android.view.View;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.stickify.stickermaker.R;

/** Opens the FAQ page from About. */
class FaqClickListener implements View.OnClickListener {

    private final AboutUs aboutUs;

    FaqClickListener(AboutUs aboutUs) {
        this.aboutUs = aboutUs;
    }

    @Override
    public void onClick(View v) {
        // The flag is set on AboutUs before the new screen starts, so it is already in place when
        // AboutUs is paused.
        aboutUs.launchingExternal = true;
        Analytics.logEvent(aboutUs, "faq_opened");
        Intent intent = new Intent(aboutUs, WebViewActivity.class);
        intent.putExtra("referring_screen", 4);
        // The faq_url string resource takes one format argument, which is filled here with
        // "global".
        intent.putExtra("url", aboutUs.getString(R.string.faq_url, "global"));
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", "Help");
        aboutUs.startActivity(intent);
    }
}
