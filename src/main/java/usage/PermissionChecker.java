package usage;

import android.app.Activity;
import android.content.Context;

import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.StickerPackLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The free-use limit of a feature: a user without premium reaches it once the personal packs
 * number the remote config's "<feature>_limit" (0 or unset: no limit).
 */
public class PermissionChecker {
  private static PermissionChecker instance;
  private final Context context;

  private PermissionChecker(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized PermissionChecker getInstance(Context context) {
    if (instance == null) {
      instance = new PermissionChecker(context);
    }
    return instance;
  }

  /** True when the limit is reached and the reward dialog is to be shown instead. */
  public boolean checkLimit(Activity activity, String feature) {
    if (AppPreferences.getInstance(context).isPremium()) {
      return false;
    }
    long limit = FirebaseRemoteConfig.getInstance().getLong(feature + "_limit");
    return limit > 0 && StickerPackLoader.loadPacks(activity,
        StickerPackLoader.PackFilter.PERSONAL).size() >= limit;
  }
}
