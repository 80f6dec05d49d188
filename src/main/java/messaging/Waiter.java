package messaging;

import android.content.Context;

import preference.PreferenceUtils;

/**
 * The device's push-messaging id as last stored under "fcm_id" ("" until one is stored).
 */
public class Waiter {
  public static String getFcmId(Context context) {
    return PreferenceUtils.getDefaultPreferences(context).getString("fcm_id", "");
  }
}
