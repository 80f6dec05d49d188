package notifications;

import android.content.Context;
import android.content.Intent;

import com.example.android.softkeyboard.Activities.EasyConfig;

/**
 * The intent a push notification opens: the keyboard's EasyConfig, which routes the message's
 * extras (url, url_browser, activity) to their screen.
 */
public class NotificationIntentFactory {

    public static Intent create(Context context) {
        return new Intent(context, EasyConfig.class);
    }
}
