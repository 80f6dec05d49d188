/*
 * Shows static how-to-use instructions with a toolbar whose up arrow acts as back, and a button
 * that opens a video link read from Firebase Remote Config under the key "how_to_video_link".
 */
package com.example.samplestickerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.samplestickerapp.helpers.InsetsUtils;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

public class HowToUseActivity extends AppCompatActivity {

    private void onVideoButtonClicked(View view) {
        // The link is read at click time, so the currently activated remote value is used.
        NetworkUtils.openUrl(this, FirebaseRemoteConfig.getInstance().getString("how_to_video_link"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        LinearLayout videoButton = findViewById(R.id.video_button);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(R.string.how_to_use_title);
        // Must come before getSupportActionBar, which returns null until a toolbar or action bar
        // has been set.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        InsetsUtils.applyTopInsets(this, R.id.main_layout,R.id.toolbar);
        videoButton.setOnClickListener((view) -> onVideoButtonClicked(view));
    }

}
