package startup;

import android.content.Context;

import app.config.AppConfig;

import com.downloader.PRDownloader;

/**
 * Start-up steps that run once from the Application: the config store every screen reads
 * (AppConfig) and the file downloader.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        AppConfig.init(context);
        PRDownloader.initialize(context);
    }
}
