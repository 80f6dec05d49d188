/*
 * Keeps one shared manager that tracks which sticker packs are being downloaded and which are
 * already unpacked under the app's files directory in "stickerpacks". On creation it scans that
 * directory and records each subdirectory that holds a contents.json. startDownload fetches the
 * pack's zip with PRDownloader and records the task under the pack identifier. When the download
 * completes it unzips into a directory named after the identifier and deletes the zip. It then
 * either rewrites the referrer in contents.json and reports success, or deletes the directory and
 * reports an error. Progress, success and error are passed to every registered DownloadListener,
 * and the task entry is removed on both success and error.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.config.AppConfig;
import com.android.volley.Request;
import com.example.samplestickerapp.stickermaker.models.StickerPackContents;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.stickify.stickermaker.R;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StickerPackDownloadManager {

    /**
     * Progress is a fraction, not a percent: handleProgressUpdate divides currentBytes by
     * totalBytes, so 512 of 2048 bytes arrives as 0.25.
     */
    public static interface DownloadListener {
        void onDownloadProgress(String identifier, float progress);
        void onDownloadSuccess(String identifier);
        void onDownloadError(String identifier, String message);
    }

    /**
     * Maps a pack identifier to its PRDownloader task id. An entry exists from startDownload until
     * success or error, and both isDownloading and the duplicate check in startDownload rely on
     * that.
     */
    private HashMap downloadTasks;
    /**
     * Identifiers of packs found on disk, seeded by the directory scan and appended on each
     * successful download without a contains check.
     */
    private ArrayList downloadedPacks;
    /**
     * Being a set, it holds each listener once; iteration order is unspecified, so listeners must
     * not depend on being called in order.
     */
    private HashSet listeners;
    private static StickerPackDownloadManager instance;
    /**
     * Kept from the first getInstance call for the manager's lifetime; contexts passed to later
     * calls are ignored.
     */
    private Context context;

    private StickerPackDownloadManager(Context context) {
        this.context = context;
        downloadTasks = new HashMap();
        downloadedPacks = new ArrayList();
        listeners = new HashSet();

        // A pack's directory name is its identifier, matching the directory startDownload unzips
        // into. listFiles returns null when the directory does not exist yet, and the null check
        // skips the scan in that case.
        File byPackName = new File(context.getFilesDir(), "stickerpacks");
        if (byPackName.listFiles() != null) {
            for (File dir : byPackName.listFiles()) {
                if (dir.isDirectory() && hasContentsFile(dir)) {
                    downloadedPacks.add(dir.getName());
                }
            }
        }
    }

    /**
     * Makes the referrer parameter of the pack's playStoreLink carry utm_campaign set to the
     * remote config value "group". The file is left as it was when there is no campaign value,
     * when the file cannot be read, or when the link has no referrer.
     */
    private void updateReferrerParams(File packDir) {
        File contentsFile = new File(packDir, "contents.json");
        String campaign = FirebaseRemoteConfig.getInstance().getString("group");
        // Without a campaign value there is nothing to add, so the file is not parsed or
        // rewritten.
        if (campaign.equals("")) return;

        StickerPackContents contents;
        try (JsonReader jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(contentsFile)))) {
            contents = new Gson().fromJson(jsonReader, new TypeToken<StickerPackContents>() {}.getType());
        } catch (IOException err) {
            err.printStackTrace();
            return;
        }

        Uri uri = Uri.parse(contents.playStoreLink);
        String referrer = uri.getQueryParameter("referrer");
        if (referrer == null) return;
        // Splits the referrer into key/value pairs, and a pair without '=' gets an empty value.
        // Because the map keeps insertion order, an existing utm_campaign is replaced in its
        // original position and a new one is appended last. For example,
        // "utm_source=a&utm_campaign=b" with group "c" becomes "utm_source=a&utm_campaign=c".
        String[] params = referrer.split("&");
        LinkedHashMap paramMap = new LinkedHashMap();
        for (String p : params) {
            String[] tmp = p.split("=");
            paramMap.put(tmp[0], tmp.length > 1 ? tmp[1] : "");
        }

        paramMap.put("utm_campaign", campaign);

        String paramString = "";
        for (Object entry : paramMap.entrySet()) {
            if (!paramString.equals("")) {
                paramString += "&";
            }

            String key = ((Map.Entry<String, String>)entry).getKey();
            String value = ((Map.Entry<String, String>)entry).getValue();

            // Values are decoded because replaceQueryParameter hands the joined string to
            // appendQueryParameter, which encodes it again as a whole.
            paramString += key + "=" + Uri.decode(value);

        }

        String newUri = replaceQueryParameter(uri, "referrer", paramString);
        contents.playStoreLink = newUri;

        // The whole object is serialized again, and FileWriter truncates the file before writing,
        // so the file holds only the new JSON.
        String newContents = new Gson().toJson(contents, StickerPackContents.class);

        try (FileWriter writer = new FileWriter(contentsFile)) {
            writer.append(newContents);
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create one
     * instance.
     */
    public static synchronized StickerPackDownloadManager getInstance(final Context context) {
        if (instance == null) {
            instance = new StickerPackDownloadManager(context);
        }
        return instance;
    }

    private boolean hasContentsFile(File dir) {
        File contents = new File(dir, "contents.json");
        return contents.exists();
    }

    private void handleProgressUpdate(String identifier, Progress progress) {
        // An unknown or zero total size skips the update rather than dividing by zero.
        if (progress.totalBytes <= 0) return;
        float percent = (float)progress.currentBytes / progress.totalBytes;
        notifyProgress(identifier, percent);
    }

    private void handleDownloadSuccess(String identifier) {
        // The pack-download event is queued under the "log_events" tag with null listeners, so its
        // result is not used here.
        String logUrl = AppConfig.getString("api_base_url") + "/log?pack=" + identifier + "&event_name=pack_download";
        AppApiRequest request = new AppApiRequest(context, Request.Method.GET, logUrl, null, null);
        StickerStoreApp.getInstance().addToRequestQueue(request, "log_events");

        // The state is updated before listeners run, so inside onDownloadSuccess isDownloading is
        // false and isPackDownloaded is true.
        downloadTasks.remove(identifier);
        downloadedPacks.add(identifier);
        AnalyticsLogger.logEventWithVariant(context, "download_success", identifier);
        for (Object listener : listeners) {
            ((DownloadListener)listener).onDownloadSuccess(identifier);
        }
    }

    private void handleDownloadError(String identifier, String message) {
        // Removing the task lets a later startDownload for the same identifier retry.
        downloadTasks.remove(identifier);
        AnalyticsLogger.logEventWithVariant(context, "download_error", identifier);
        for (Object listener : listeners) {
            ((DownloadListener)listener).onDownloadError(identifier, message);
        }
    }

    private void notifyProgress(String identifier, float percentDone) {
        for (Object listener : listeners) {
            ((DownloadListener)listener).onDownloadProgress(identifier, percentDone);
        }
    }

    /**
     * Rebuilds the query with the same parameter names in the same order, swapping in newValue
     * only for parameterName. The other values are read in decoded form and encoded again by the
     * builder. A name that occurs more than once keeps only its first value, and a parameterName
     * that is absent is not added.
     */
    public static String replaceQueryParameter(Uri uri, String parameterName, String newValue) {
        final Set<String> queryParameterNames = uri.getQueryParameterNames();
        final Uri.Builder uriBuilder = uri.buildUpon().clearQuery();

        for (String queryParam : queryParameterNames) {
            uriBuilder.appendQueryParameter(queryParam,
                    queryParam.equals(parameterName) ? newValue : uri.getQueryParameter(queryParam));
        }

        return uriBuilder.build().toString();
    }

    /**
     * Only the in-memory record is dropped, and files stay on disk, so a manager created in a
     * later process finds the pack again through its scan.
     */
    public void removeDownloadedPack(String identifier) {
        downloadedPacks.remove(identifier);
    }

    /**
     * Depth-first order is needed because File.delete fails on a directory that still has
     * children.
     */
    void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }

    public boolean isPackDownloaded(String identifier) {
        return downloadedPacks.contains(identifier);
    }

    public boolean isDownloading(String identifier) {
        return downloadTasks.containsKey(identifier);
    }

    /**
     * A call for an identifier whose task is still pending is ignored. The zip is saved as
     * "<identifier>.zip" beside the pack directories.
     */
    public void startDownload(final String identifier, String zipUrl) {
        if (downloadTasks.containsKey(identifier)) {
            return;
        }
        final File packsDir = new File(context.getFilesDir().getAbsolutePath() + "/stickerpacks/");
        packsDir.mkdirs();
        String zipName = identifier + ".zip";
        // Callbacks arrive later, so the task id is stored under the identifier right after start
        // returns.
        int taskId = PRDownloader.download(zipUrl, packsDir.getAbsolutePath(), zipName)
                .build()
                .setOnProgressListener(progress -> handleProgressUpdate(identifier, progress))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        File zipFile = new File(packsDir, zipName);
                        Log.d("filedownload", zipFile.getAbsolutePath());
                        File packDir = new File(packsDir, identifier);
                        packDir.mkdirs();
                        // The zip is deleted whether or not unpacking produced a valid pack.
                        FileUtils.unzipFile(zipFile, packDir);
                        zipFile.delete();

                        // contents.json is the same validity test the constructor scan uses.
                        // Without it the partial directory is removed so it is not listed as a
                        // pack on the next scan.
                        if (hasContentsFile(packDir)) {
                            // The referrer is rewritten before success is reported, so listeners
                            // that load the pack read the updated link.
                            updateReferrerParams(packDir);
                            handleDownloadSuccess(identifier);
                        } else {
                            AnalyticsLogger.logEvent(context, "download_invalid_dir");
                            deleteRecursively(packDir);
                            handleDownloadError(identifier, context.getString(R.string.please_try_again));
                        }

                    }

                    @Override
                    public void onError(Error anError) {
                        // All three branches give listeners the same message; only connection and
                        // server errors log their own analytics events.
                        if (anError.isConnectionError()) {
                            AnalyticsLogger.logEventWithVariant(context, "download_network_error", identifier);
                            handleDownloadError(identifier, context.getString(R.string.download_failed_try_again));
                        } else if (anError.isServerError()) {
                            AnalyticsLogger.logEventWithVariant(context, "download_server_error", identifier);
                            handleDownloadError(identifier, context.getString(R.string.download_failed_try_again));
                        } else {
                            handleDownloadError(identifier, context.getString(R.string.download_failed_try_again));
                        }
                    }
                });
        downloadTasks.put(identifier, taskId);
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

}
