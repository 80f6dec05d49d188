package support;

import android.app.Activity;

import com.example.samplestickerapp.AnalyticsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports an issue met on the device (for example WhatsApp's "Permission Denial" when it reads a
 * pack) as an analytics event and a non-fatal crash report.
 */
public abstract class IssueReporter {

    public static void report(Activity activity, String issue) {
        AnalyticsLogger.logEventWithVariant(activity, "issue_reported", issue);
        FirebaseCrashlytics.getInstance().recordException(new Exception("Issue reported: " + issue));
    }
}
