package keyboard.support.helper;

import android.content.Context;

import keyboard.sdk.ui.KeyboardPages;

/** The sticker app's entry to the keyboard's pages (see KeyboardPages). */
public class InputMethodHelper {

    public static void openKeyboardSettings(Context context) {
        KeyboardPages.openSettings(context);
    }

    public static void openPrivacyPolicy(Context context) {
        KeyboardPages.openPrivacyPolicy(context);
    }
}
