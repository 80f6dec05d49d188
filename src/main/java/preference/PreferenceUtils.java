/*
 * Hands callers the default SharedPreferences from AndroidX's PreferenceManager, the same store
 * that preference screens write to.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class PreferenceUtils {
  public static SharedPreferences getDefaultPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }
}
