/* Stand-in for Fabric Crashlytics (not served here): reports go to the Firebase Crashlytics stand-in. */
package com.crashlytics.android;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
