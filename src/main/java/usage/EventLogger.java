package usage;

import android.content.Context;

import com.example.samplestickerapp.AnalyticsLogger;

/**
 * Logs when a screen is entered and left.
 */
public class EventLogger {
  public static void startScreen(Context context, String screen) {
    AnalyticsLogger.logEventWithVariant(context, "screen_start", screen);
  }

  public static void endScreen(Context context) {
    AnalyticsLogger.logEvent(context, "screen_end");
  }
}
