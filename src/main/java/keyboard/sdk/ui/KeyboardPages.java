package keyboard.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.example.android.softkeyboard.Activities.EasyConfig;
import com.example.android.softkeyboard.Activities.WebViewActivity;
import com.stickify.stickermaker.R;

/** The keyboard's pages opened from the sticker app: its set-up and its privacy policy. */
public class KeyboardPages {

    /** The keyboard's set-up wizard, which closes once the keyboard is chosen. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(context, EasyConfig.class);
        intent.putExtra("is_stickify_keyboard", true);
        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("show_action_bar", true);
        intent.putExtra("go_back", true);
        intent.putExtra("title_text", context.getString(R.string.privacy_policy));
        intent.putExtra("url", "https://keyboard-apps.example/apps/privacy-policy?app=global");
        context.startActivity(intent);
    }
}
