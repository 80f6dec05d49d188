/*
 * Drives the keyboard companion's set-up wizard, push-message service, theme picker, info screens
 * and input method inside Robolectric. Each test builds its own activity or service and acts on a
 * view or on system state, such as the enabled input methods or the default-input-method secure
 * setting. It then checks the intent the shadows recorded, a posted notification, a loaded url or
 * a value read back through SettingsValues. The wizard test changes system state between
 * pause/resume cycles, and its assertions depend on the wizard reading that state again on resume.
 */
package com.example.android.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.android.softkeyboard.Activities.AboutUs;
import com.example.android.softkeyboard.Activities.EasyConfig;
import com.example.android.softkeyboard.Activities.HomeActivity;
import com.example.android.softkeyboard.Activities.PremiumfeaturesActivity;
import com.example.android.softkeyboard.Activities.ThemeSelect;
import com.example.android.softkeyboard.Activities.VoiceTypingExplainerActivity;
import com.example.android.softkeyboard.Activities.WebViewActivity;
import com.example.android.softkeyboard.Helpers.FireBaseNotificationHelper;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Job 28: the keyboard companion screens, its push service and its input method. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardCompanionTest {
    /**
     * Component class of the input method service; joined as "package/class", it forms the
     * flattened component string that the default-input-method setting holds.
     */
    static final String IME_CLASS = "com.example.android.softkeyboard.SoftKeyboard";

    @Test
    public void easyConfigWalksEnableChooseCustomise() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the wizard has already looked at the system
        // state once; with no input method enabled, it shows the first step.
        ActivityController<EasyConfig> controller = Robolectric.buildActivity(EasyConfig.class).setup();
        EasyConfig activity = controller.get();
        TextView button = activity.findViewById(R.id.current_task_button_text);
        assertEquals("Enable Stickify Keyboard", button.getText().toString());
        activity.findViewById(R.id.current_task_button).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call in this test sees
        // only activities started after this click.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Enabled in the system settings: back in the wizard, step 2.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), IME_CLASS, "Stickify", null);
        // Listing the service in the shadow's enabled list is what the wizard sees as "enabled in
        // settings"; the InputMethodInfo is built from package name and class name only.
        shadowOf((InputMethodManager) app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        // The pause and resume cycle sends the activity through onResume again; the label check
        // that follows depends on that cycle, not on the settings change alone.
        controller.pause().resume();
        assertEquals("Choose Stickify Keyboard", button.getText().toString());

        // Chosen as the default input method: set-up done, the keyboard home opens.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + IME_CLASS);
        // With the service both enabled and set as default, this resume finds both steps done, so
        // the wizard must start the home screen and finish itself.
        controller.pause().resume();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Home is built from the very intent the wizard sent, so any extras it carries reach the
        // screen whose tab count is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void pushWithTitleAndUrlOpensTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString("from", "sender");
        // The "gcm.n." keys are the notification fields that RemoteMessage reads for title and
        // body, while "url" travels as a plain data entry.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New themes");
        push.putString("gcm.n.body", "Try them");
        push.putString("url", "https://keyboard-apps.example/themes");
        // setupService creates the service, and onMessageReceived is called directly, as the
        // messaging library would call it on delivery.
        Robolectric.setupService(FireBaseNotificationHelper.class).onMessageReceived(new RemoteMessage(push));

        // The test expects the notification under id 0; with another id, getNotification returns
        // null and the next line throws.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New themes", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent yields the intent wrapped by the PendingIntent, which is what a tap would
        // launch; it opens the wizard, which must pass the url on to WebViewActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(EasyConfig.class, tap).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A second activity is built from the forwarded intent, because intents started by one
        // Robolectric activity are only recorded, never launched.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://keyboard-apps.example/themes",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void themeChosenInThemeSelectDrawsTheKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeSelect themes = Robolectric.buildActivity(ThemeSelect.class).setup().get();
        GridView grid = themes.findViewById(R.id.store_grid);
        // getChildAt(1) is the second visible grid cell; the test expects it to be the "Dark"
        // theme, and clicking it must store that choice in SettingsValues.
        grid.getChildAt(1).performClick();
        assertEquals("Dark", SettingsValues.getInstance(app).getCurrentTheme().getName());

        // The input view is built after the choice is stored, so the candidate bar's background
        // must use the dark theme colour; the cast expects a plain ColorDrawable.
        SoftKeyboard ime = Robolectric.setupService(SoftKeyboard.class);
        View input = ime.onCreateInputView();
        View top = input.findViewById(R.id.kb_top_view);
        assertNotNull(top);
        assertEquals(app.getColor(R.color.kb_theme_dark_background),
                ((ColorDrawable) top.findViewById(R.id.candidate_and_menu_container).getBackground()).getColor());
    }

    @Test
    public void aboutOpensTheFaqPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Clicking the FAQ row must start WebViewActivity with the FAQ url, whose app=global query
        // is part of the expected value.
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        about.findViewById(R.id.faq_view).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        assertEquals("https://keyboard-apps.example/apps/faq?app=global",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void buyingPremiumEndsUnpaid() {
        PremiumfeaturesActivity premium = Robolectric.buildActivity(PremiumfeaturesActivity.class).setup().get();
        premium.findViewById(R.id.buttonBuy).performClick();
        // idle() runs whatever the buy click posted to the main looper before the premium flag and
        // the two layouts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsValues.getInstance(premium).isPremium());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.ad_explanation_layout).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.premium_layout).getVisibility());
    }

    /** The Google app is not here: its silence reads as no voice typing for the language. */
    @Test
    public void voiceTypingWithoutTheGoogleAppIsUnsupported() {
        VoiceTypingExplainerActivity voice = Robolectric.buildActivity(VoiceTypingExplainerActivity.class).setup().get();
        // Runs the posted language check to its end; no reply comes back, so the button text turns
        // to "not supported" and no language is marked detected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Voice typing not supported",
                ((TextView) voice.findViewById(R.id.permission_button_text)).getText().toString());
        assertFalse(SettingsValues.getInstance(voice).isLanguageDetected());
    }
}
