/*
 * Guides the user through enabling voice typing, switching between views for this app's
 * RECORD_AUDIO permission, for installing or updating the package named in googlePackage, and for
 * that package's own microphone permission. onResume picks a view from SettingsValues (voice
 * typing enabled, language detected), whether the package is installed and whether it holds
 * RECORD_AUDIO. It then sends an ordered GET_LANGUAGE_DETAILS broadcast to that package.
 * LanguageDetailsReceiver answers through onAudioPermissionChanged, which stores the flag and
 * either refreshes the permission view or shows the unsupported message. Permission requests go
 * through the Permissions library with a PermissionRequestCallback.
 */
package com.example.android.softkeyboard.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.android.softkeyboard.LanguageDetailsReceiver;
import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.nabinbhandari.android.permissions.Permissions;
import com.stickify.stickermaker.R;

public class VoiceTypingExplainerActivity extends AppCompatActivity implements LanguageDetailsReceiver.AudioPermissionListener {

    final String googlePackage  = "com.google.android.googlequicksearchbox";
    LinearLayout permissionStatusLayout;
    LinearLayout enablePermissionLayout;
    TextView statusText;
    ImageView statusIcon;
    LinearLayout appPermissionLayout, googleAppLayout, installButtonLayout, googlePermissionButton;
    TextView googleInstructionText;
    TextView googlePermissionText;
    TextView installButtonText;

    /**
     * Requests RECORD_AUDIO through the Permissions library with Info and Warning dialog titles.
     * Permanent denials are sent to the system settings, and PermissionRequestCallback receives
     * the outcome.
     */
    final void requestAudioPermission(){
        Permissions.Options builder = new Permissions.Options();
        builder.setRationaleDialogTitle("Info");
        builder.sendDontAskAgainToSettings(true);
        builder.setSettingsDialogTitle("Warning");
        Analytics.logEvent(getApplicationContext(),"voice_permission_asked");
        Permissions.check(this,new String[]{Manifest.permission.RECORD_AUDIO},null,
                builder,new PermissionRequestCallback(this));
    }

    /**
     * Shows the package section with its permission button and text, and hides this app's
     * permission section, the install button and the instruction text.
     */
    private void showGoogleAppPermission(){
        appPermissionLayout.setVisibility(View.GONE);
        googleAppLayout.setVisibility(View.VISIBLE);
        installButtonLayout.setVisibility(View.GONE);
        googlePermissionButton.setVisibility(View.VISIBLE);
        googleInstructionText.setVisibility(View.GONE);
        googlePermissionText.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until a language is detected. With RECORD_AUDIO missing, it shows the enable
     * layout and attaches an EnablePermissionListener; with it granted, it shows the status row
     * with the enabled message in blue.
     */
    private void refreshPermissionState() {
        if (SettingsValues.getInstance(this).isLanguageDetected()) {
            //Check for audio permission
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //Show enable button and set listener
                enablePermissionLayout.setVisibility(View.VISIBLE);
                permissionStatusLayout.setVisibility(View.GONE);
                enablePermissionLayout.setOnClickListener(new EnablePermissionListener(this));
            }
            else
            {
                enablePermissionLayout.setVisibility(View.GONE);
                permissionStatusLayout.setVisibility(View.VISIBLE);
                statusText.setText("Voice typing is enabled");
                statusText.setTextColor(getResources().getColor(R.color.new_theme_blue));
            }
        }
    }

    /**
     * Marks the shared install button with the tag install; showUpdateGoogle puts update on the
     * same view.
     */
    private void showInstallGoogle(){
        appPermissionLayout.setVisibility(View.GONE);
        googlePermissionButton.setVisibility(View.GONE);
        googleAppLayout.setVisibility(View.VISIBLE);
        installButtonLayout.setVisibility(View.VISIBLE);
        installButtonLayout.setTag("install");
    }

    /**
     * A NameNotFoundException from getPackageInfo is the only sign of absence; any successful
     * lookup counts as installed.
     */
    private boolean isGoogleAppInstalled(){
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(googlePackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reuses the install button for updates by changing its tag, the instruction text and the
     * button label. Unlike showInstallGoogle, it leaves the visibility of installButtonLayout and
     * googlePermissionButton unchanged.
     */
    private void showUpdateGoogle(){
        Analytics.logEvent(getApplicationContext(),"voice_google_update_shown");
        installButtonLayout.setTag("update");
        appPermissionLayout.setVisibility(View.GONE);
        googleAppLayout.setVisibility(View.VISIBLE);
        googleInstructionText.setText(R.string.google_update_text);
        installButtonText.setText(R.string.google_update_button);
    }

    /**
     * Shown while voice typing is not enabled in settings: the status row with its icon hidden and
     * Loading text.
     */
    private void showLoading()
    {
        enablePermissionLayout.setVisibility(View.GONE);
        permissionStatusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusText.setText("Loading...");
    }

    /**
     * Shown when the receiver reports audio as disabled: the status row with the error icon and
     * red text.
     */
    private void showUnsupported()
    {
        enablePermissionLayout.setVisibility(View.GONE);
        permissionStatusLayout.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_error);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setText("Voice typing not supported");
        statusText.setTextColor(getResources().getColor(R.color.sticker_text_red));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_typing_helper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("");
        permissionStatusLayout = (LinearLayout) findViewById(R.id.permission_button);
        enablePermissionLayout = (LinearLayout) findViewById(R.id.permission_button_enable);
        statusIcon = (ImageView) findViewById(R.id.permission_button_icon);
        statusText = (TextView) findViewById(R.id.permission_button_text);
        appPermissionLayout = (LinearLayout) findViewById(R.id.app_permmision_layout);
        googleAppLayout = (LinearLayout) findViewById(R.id.google_app_layout);
        installButtonLayout = (LinearLayout) findViewById(R.id.google_install_button);
        googlePermissionButton = (LinearLayout) findViewById(R.id.google_permission_button);
        googleInstructionText = findViewById(R.id.google_instruction_text);
        googlePermissionText = findViewById(R.id.google_permission_text);
        installButtonText = findViewById(R.id.install_button_text);

        // Runs after the views are bound because it changes them, and it changes nothing when no
        // language is recorded yet.
        refreshPermissionState();
        TextView textView = findViewById(R.id.voice_instruction_text);
        textView.setText(getString(R.string.voice_instruction_text,getString(R.string.language_name)));

        PermissionButtonListener buttonListener = new PermissionButtonListener(this);
        googlePermissionButton.setOnClickListener(buttonListener);

        GoogleInstallListener installListener = new GoogleInstallListener(this);
        installButtonLayout.setOnClickListener(installListener);

        // An ask_permission extra of true starts the permission request straight away.
        if(getIntent().getBooleanExtra("ask_permission", false))
            requestAudioPermission();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checks run in order: not installed shows install; package lacking RECORD_AUDIO shows its
        // permission prompt; no detected language shows update; otherwise the normal state is
        // shown. For example, installed with permission but no language gives the update view.
        // With voice typing off in settings, only the loading state is shown.
        if(SettingsValues.getInstance(this).isVoiceTypingEnabled())
        {
            if(!isGoogleAppInstalled()){
                showInstallGoogle();
            }
            else{
                int permission = getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO,
                        "com.google.android.googlequicksearchbox");
                if(permission != PackageManager.PERMISSION_GRANTED){
                    showGoogleAppPermission();
                }
                else if(!SettingsValues.getInstance(this).isLanguageDetected())
                    showUpdateGoogle();
                else
                    refreshPermissionState();
            }
        }
        else
            showLoading();
        // Sent on every resume whichever branch ran above, so the receiver's answer through
        // onAudioPermissionChanged can replace the view just shown.
        Intent i = new Intent("android.speech.action.GET_LANGUAGE_DETAILS");
        i.setPackage("com.google.android.googlequicksearchbox");
        LanguageDetailsReceiver receiver = new LanguageDetailsReceiver(this, "en-US");
        this.sendOrderedBroadcast(i,
                null, receiver, null, Activity.RESULT_OK, null, null);
    }

    @Override
    public void onAudioPermissionChanged(boolean enabled) {
        // Stores the reported flag before the view is updated, so refreshPermissionState and later
        // screens read the new value.
        SettingsValues.getInstance(this).setAudioEnabled(enabled);
        if(enabled){
            refreshPermissionState();
        }
        else{
            showUnsupported();
        }
    }
}
