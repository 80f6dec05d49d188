/*
 * Guides the user through turning on this app's keyboard in three steps: step 1 enables it in the
 * system input settings, step 2 selects it as the current input method, and step 3 shows a
 * finished state that leads to customization. Each time the screen returns, onResume reads the
 * live system state and sets setupStep, and refreshSetupView redraws the step markers, button text
 * and helper image from it. A content observer on secure settings is registered in onCreate and
 * removed in onDestroy. When launched with routing extras, onCreate forwards to another screen and
 * finishes before any of this is set up. Stopping before setup is stored as complete posts a
 * reminder notification that reopens this activity.
 */
package com.example.android.softkeyboard.Activities;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.Crashlytics;
import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.util.List;

public class EasyConfig extends AppCompatActivity {


    private TextView keyboardActiveText;
    private View activeAnimationLayout;
    private View stepProgressLayout;
    private View typeInAppsLayout;
    private LottieAnimationView helperAnimation;
    private InputMethodManager inputMethodManager;
    private SharedPreferences prefs;
    NotificationManager notificationManager;
    private ImageView enableRoundIcon, chooseRoundIcon;
    private ImageView helperScreenshot;
    private LinearLayout currentTaskButton;
    private TextView currentTaskButtonText, enableText, chooseText;
    /**
     * This is true when the launching intent carries is_stickify_keyboard; reaching step 3 then
     * closes the screen instead of showing the customize state.
     */
    private boolean launchedFromStickify = false;
    /**
     * Set once input settings have been opened. onPause turns it into pendingEnableDialog, so the
     * enable dialog can only appear after a return from settings.
     */
    private boolean settingsOpened = false;
    private boolean pendingEnableDialog = false;
    /**
     * Set when the enable dialog is closed through either of its buttons. Once true, onResume
     * never shows the dialog again for this activity instance.
     */
    boolean dialogDismissed = false;
    /**
     * The same id is used to post the reminder and to cancel it, so a second post replaces the
     * first rather than adding another.
     */
    private int notificationId = 4567890;

    int setupStep = 1; //1: enable keyboard, 2: choose, 3: done
    /**
     * Created with this activity as its owner when the instance is constructed; what it does on a
     * change lives in SettingsObserver.
     */
    private final ContentObserver settingsObserver = new SettingsObserver(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_config);

        // This private preferences file holds the setup_completed flag read by isSetupCompleted.
        prefs = this.getSharedPreferences("easyconfig",Context.MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        enableRoundIcon = (ImageView)findViewById(R.id.enable_round);
        chooseRoundIcon = (ImageView)findViewById(R.id.choose_round);
        currentTaskButton = (LinearLayout) findViewById(R.id.current_task_button);
        currentTaskButtonText = (TextView) findViewById(R.id.current_task_button_text);
        enableText = (TextView) findViewById(R.id.enable_text);
        chooseText = (TextView) findViewById(R.id.choose_text);
        helperScreenshot = (ImageView) findViewById(R.id.helper_screenshot);
        keyboardActiveText = (TextView) findViewById(R.id.keyboard_active);
        activeAnimationLayout = findViewById(R.id.active_animation_layout);
        helperAnimation = (LottieAnimationView) findViewById(R.id.helper_animation);
        stepProgressLayout = findViewById(R.id.step_progress_layout);
        typeInAppsLayout = findViewById(R.id.type_in_apps_layout);

        keyboardActiveText.setText(getString(R.string.keyboard_active,getString(R.string.language_name)));

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        launchedFromStickify = getIntent().getBooleanExtra("is_stickify_keyboard", false);

        // Opening this screen clears any setup reminder already posted.
        if(notificationManager != null)
            notificationManager.cancel(notificationId);

        // The "url" extra opens the in-app web view, "url_browser" opens an external viewer, and
        // "activity" picks about, premium or theme, or home for any other value. Every branch
        // finishes and returns, so that instance registers no click listener or observer.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            try {
                if (extras.containsKey("url")) {
                    Intent browserIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                    browserIntent.putExtra("url", extras.getString("url"));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                    finish();
                    return;
                } else if (extras.containsKey("url_browser")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url_browser")));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                    finish();
                    return;
                }
                else if (extras.containsKey("activity")) {
                    String activity = extras.getString("activity");
                    switch (activity){
                        case "about":
                            startActivity(new Intent(getApplicationContext(), AboutUs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            return;
                        case "premium":
                        {
                            startActivity(new Intent(getApplicationContext(), PremiumfeaturesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            return;
                        }
                        case "theme":
                        {
                            startActivity(new Intent(getApplicationContext(),  ThemeSelect.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            return;
                        }
                        default:
                            startActivity(new Intent(getApplicationContext(),  HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            return;
                    }

                }
            }
            catch (Exception e){
                // Any exception while routing is logged, for example a null activity value
                // reaching the string switch. Execution then falls through to build the normal
                // setup screen.
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }

        currentTaskButton.setOnClickListener(new SetupClickListener(this));

        // The tag is shown only when the is_indian_lang boolean resource is true.
        if(getResources().getBoolean(R.bool.is_indian_lang)){
            findViewById(R.id.made_india_tag).setVisibility(View.VISIBLE);
        }

        Analytics.logEvent(this,"config_landed");
        // Passing true means a change to any secure setting under this URI notifies the observer,
        // including the default input method and the enabled list.
        getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);

        SettingsValues.getInstance(this).addListener(settingsValues -> {});
    }

    /**
     * Posts the reminder that reopens this activity; onStop calls it while setup is incomplete. On
     * Android O and later the "default" channel is created first, because the builder posts to
     * that channel id. The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, and
     * auto-cancel removes the notification once it is tapped.
     */
    private void showSetupNotification(){

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "default");
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setSmallIcon(R.drawable.notificaion_icon);
        mBuilder.setColor(ContextCompat.getColor(this, R.color.new_theme_blue));
        mBuilder.setContentText(getString(R.string.not_activated_notification_text,getString(R.string.keyboard_name)));
        mBuilder.setContentTitle("Tap to setup");
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Creates an explicit intent for an Activity in your app
        Intent intent = new Intent(this, EasyConfig.class);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("default", "Setup reminder", importance);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

// notificationId allows you to update the notification later on.
        notificationManager.notify(notificationId, mBuilder.build());
    }


    /**
     * Falls back to a toast when the input method service could not be obtained in onCreate.
     */
    final void openInputMethodPicker() {

        Analytics.logClick(this, "choose_clicked");
        if (inputMethodManager != null)
            inputMethodManager.showInputMethodPicker();
        else
            Toast.makeText(getApplicationContext(), R.string.not_possible_im_picker, Toast.LENGTH_LONG).show();

    }

    /**
     * Moves on from setup. A referring_screen of 2 in the launching intent opens ThemeSelect; any
     * other value, or no extra (default -1), opens HomeActivity in a new task. This activity
     * finishes in both cases, so back does not return to setup.
     */
    final void openCustomize(){
        Analytics.logEvent(this, "customize_clicked");
        Intent intent;
        if(getIntent().getIntExtra("referring_screen",-1) == 2)
        {
            intent = new Intent(this, ThemeSelect.class);
        }
        else {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Opens the system list of input methods for step 1. settingsOpened is set after the launch
     * call and is read by onPause, which runs once this call has returned.
     */
    final void openInputSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        settingsOpened = true;
    }

    /**
     * Moves to step 3 and stores completion so onStop stops posting reminders, and cancels any
     * reminder already shown. It then runs SetupCompleteTask through runOnUiThread, which runs the
     * task at once when already on the UI thread and posts it otherwise.
     */
    final void onSetupComplete(){
        setupStep = 3;
        markSetupCompleted();
        if(notificationManager!=null)
            notificationManager.cancel(notificationId);
        runOnUiThread(new SetupCompleteTask(this));
    }


    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing EasyConfig in the task to the front
     * and hands it the intent instead of creating a second copy. Activities stacked above it are
     * removed.
     */
    final void relaunchSelf(){
        Intent intent;
        intent = new Intent();
        intent.setClass(this, EasyConfig.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * The title and message come from the Remote Config keys enable_dialog_title and
     * enable_dialog_content. Both buttons dismiss the dialog and set dialogDismissed: the first
     * reopens input settings and the second opens the security page.
     */
    private void showEnableDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog = getLayoutInflater().inflate(R.layout.enable_dialog, null);
        TextView enableTitle = (TextView) dialog.findViewById(R.id.enable_dialog_title);
        TextView enableContent = (TextView) dialog.findViewById(R.id.enable_dialog_message);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        enableTitle.setText(remoteConfig.getString("enable_dialog_title"));
        enableContent.setText(remoteConfig.getString("enable_dialog_content"));
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        // The dialog is 90% of the screen width; for example, a 1080 px wide display gives 972 px,
        // with height wrapping the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        Button gotIt  = (Button) dialog.findViewById(R.id.enable_dialog_got_it);
        gotIt.setText(getString(R.string.enable_button_text,getString(R.string.keyboard_name)));

        gotIt.setOnClickListener(view -> {
            openInputSettings();
            alertDialog.dismiss();
            dialogDismissed = true;
        });

        TextView knowMore = (TextView) dialog.findViewById(R.id.know_more_button);
        knowMore.setOnClickListener(view -> {
            openSecurityDetails();
            alertDialog.dismiss();
            dialogDismissed = true;
        });

        // DialogDismissListener receives this activity. dismiss() also triggers it, so it runs
        // after either button handler too.
        alertDialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * The result of this launch reaches onActivityResult with request code 0.
     */
    final void openPrivacyConsent(){
        Intent intent = new Intent(this,PrivacyDialogActivity.class);
        intent.putExtra("extra_from", "new_consent");
        startActivityForResult(intent, 0);
    }

    /**
     * Resets both step markers to gray with disabled text and shows the helper screenshot and step
     * progress. It then highlights the current step: step 1 marks enable, step 2 checks enable and
     * marks choose, and step 3 swaps the screenshot for the animation and the type-in-apps view.
     * Any other setupStep leaves the reset state. At step 3, a launch with launchedFromStickify
     * finishes instead.
     */
    final void refreshSetupView(){
        enableText.setTextColor(getResources().getColor(R.color.ec_text_disabled));
        chooseText.setTextColor(getResources().getColor(R.color.ec_text_disabled));
        enableRoundIcon.setImageResource(R.drawable.round_gray);
        chooseRoundIcon.setImageResource(R.drawable.round_gray);

        helperScreenshot.setVisibility(View.VISIBLE);
        activeAnimationLayout.setVisibility(View.INVISIBLE);
        stepProgressLayout.setVisibility(View.VISIBLE);
        typeInAppsLayout.setVisibility(View.INVISIBLE);

        switch (setupStep){
            case 1:
                enableRoundIcon.setImageResource(R.drawable.round);
                enableText.setTextColor(getResources().getColor(android.R.color.black));
                currentTaskButtonText.setText(getString(R.string.enable_button_text,getString(R.string.keyboard_name)));
                helperScreenshot.setImageResource(R.drawable.enable_ss);
                break;
            case 2:
                enableRoundIcon.setImageResource(R.drawable.ic_check_blue);
                chooseRoundIcon.setImageResource(R.drawable.round);
                chooseText.setTextColor(getResources().getColor(android.R.color.black));
                currentTaskButtonText.setText(getString(R.string.choose_button_text,getString(R.string.keyboard_name)));
                helperScreenshot.setImageResource(R.drawable.choose_ss);
                break;
            case 3:

                if(launchedFromStickify){
                    finish();
                    break;
                }

                currentTaskButtonText.setText("Customize Keyboard");
                helperScreenshot.setVisibility(View.INVISIBLE);
                activeAnimationLayout.setVisibility(View.VISIBLE);
                helperAnimation.playAnimation();
                stepProgressLayout.setVisibility(View.INVISIBLE);
                typeInAppsLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 acts, whatever the request code: it reopens input settings.
        if (resultCode == 4)  openInputSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The try keeps a failure here from escaping teardown; such a failure is only logged
            // to Crashlytics.
            getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Exception e){
            Crashlytics.logException(e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once setup reaches step 3, the screen is not kept behind other apps.
        if(setupStep == 3){
            finish();
        }
        // Pausing after openInputSettings records that the next onResume follows a trip to
        // settings.
        if(settingsOpened)
        {
            pendingEnableDialog = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("EasyConfig", "onResume");

        // Checks the live system state rather than the stored flag. If this keyboard is already
        // the default input method, setup is marked done and control moves to customization.
        // Otherwise the step is 2 when the keyboard is enabled in the list, and 1 when it is not.
        if(isDefaultInputMethod(getApplicationContext())){
            markSetupCompleted();
            openCustomize();
        }
        else{
            if(isKeyboardEnabledInList())
                setupStep = 2;
            else {
                setupStep = 1;
                // The enable dialog appears only on a return from settings with the keyboard still
                // not enabled, if it was not closed before, and when the Remote Config flag
                // show_enable_dialog is true.
                if(pendingEnableDialog && !dialogDismissed && FirebaseRemoteConfig.getInstance().getBoolean("show_enable_dialog"))
                    showEnableDialog();
            }
            refreshSetupView();
        }

        // Coming back to the screen removes any reminder posted by onStop.
        if(notificationManager!=null)
        {
            notificationManager.cancel(notificationId);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reminder is posted on every stop until setup_completed is stored, including when the
        // user leaves for input settings at step 1.
        if(!isSetupCompleted()){
            showSetupNotification();
        }
    }

    /**
     * Reads the flattened component id of the current input method from secure settings and checks
     * whether its package is this app's package.
     */
    public static boolean isDefaultInputMethod(Context context) {
        String defaultId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return isInputMethodFromPackage(defaultId, context.getPackageName());
    }

    /**
     * Scans the enabled input methods and stops at the first one from this app's package, so i
     * stays below the size only on a match. For example, three entries with a match at index 1
     * leave i = 1 and return true. No match leaves i = 3 and returns false, and an empty list also
     * returns false.
     */
    public boolean isKeyboardEnabledInList(){
        List<InputMethodInfo> imeList = inputMethodManager.getEnabledInputMethodList();
        int i;
        for(i=0; i<imeList.size();i++){
            if(imeList.get(i).getPackageName().equals(getApplicationContext().getPackageName())){
                break;
            }
        }
        return i != imeList.size();
    }

    public boolean isKeyboardSelected(){
        return isDefaultInputMethod(getApplicationContext());
    }

    /**
     * Returns false until markSetupCompleted has run.
     */
    public Boolean isSetupCompleted(){
        return prefs.getBoolean("setup_completed",false);
    }

    /**
     * apply writes to disk later but updates the in-memory value at once, so a following
     * isSetupCompleted call already sees true.
     */
    public void markSetupCompleted(){
        prefs.edit().putBoolean("setup_completed",true).apply();
    }


    /**
     * Opens the security page, whose address is a string resource, in the web view with referring
     * screen 0 and a localized title.
     */
    public void openSecurityDetails(){
        String baseURL = getString(R.string.security_url);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("referring_screen", 0);
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", getString(R.string.security_details));
        intent.putExtra("url" , baseURL);
        startActivity(intent);
    }



    /**
     * A null or empty id returns false. Otherwise the id is parsed as package/class and its
     * package compared with targetPackage; for example, "com.example.app/.Ime" yields
     * com.example.app.
     */
    static boolean isInputMethodFromPackage(String imeId, String targetPackage) {
        if (TextUtils.isEmpty(imeId)) {
            return false;
        }
        final String packageName = ComponentName.unflattenFromString(imeId).getPackageName();
        if (packageName.equals(targetPackage)) {
            return true;
        }
        return false;
    }


}
