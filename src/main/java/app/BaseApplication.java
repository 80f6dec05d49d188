package app;

import android.app.Application;

/**
 * Base of the app's Application: StickerStoreApp extends it and adds the shared request queue
 * and the start-up steps.
 */
public class BaseApplication extends Application {
}
