/*
 * Reports sticker packs to a backend and uploads their archive files, remembering per pack in
 * private preferences whether the upload succeeded. Each sync method first posts pack metadata
 * through the app's Volley queue. A reply with result "success" and a url leads to uploadPackFile,
 * which zips the pack if needed and posts the archive to that url with OkHttp on a background
 * thread. The stored status, keyed by pack identifier at every call site, lets syncInvalidPack and
 * syncExistingPacks skip packs already uploaded and retry failed ones.
 */
package com.example.samplestickerapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppApiRequest;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerStoreApp;
import com.example.samplestickerapp.ItemDataBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import zip.ZipUtils;
import app.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import messaging.Waiter;
import com.android.volley.DefaultRetryPolicy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import preference.PreferenceUtils;

 public class StickerPackUploader{
    /**
     * Lazily created single instance. Once it exists, getInstance ignores the context it is given.
     */
    private static StickerPackUploader instance;

    /**
     * Holds the application context, so the long-lived instance keeps no Activity alive.
     */
    private Context appContext;
    /**
     * Sent as android_id with every metadata request.
     */
    private String androidId;

    /**
     * Maps pack identifiers to upload status strings, and also holds the
     * has_attempted_all_pack_upload flag.
     */
    private SharedPreferences prefs;

    StickerPackUploader(Context context){
        this.appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("UploadPref", Context.MODE_PRIVATE);
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static StickerPackUploader getInstance(Context context){
        if(instance == null){
            instance = new StickerPackUploader(context);
        }
        return instance;
    }

    private String getPackStatus(String packName){
        // A pack with no stored entry reads as not tried, so needsUpload treats it as due for
        // upload.
        return prefs.getString(packName, "invalid_pack_upload_not_tried");
    }

    /**
     * Returns the url only when result equals "success". For {"result":"error"} it returns null,
     * and malformed JSON or a missing result or url key also gives null, with the exception
     * reported to Crashlytics.
     */
    private String parseUploadUrl(String response){
        try{
            JSONObject jsonObj = new JSONObject(response);
            boolean success = jsonObj.get("result").equals("success");
            if(!success){
                return null;
            }
            String url = jsonObj.getString("url");
            return url;
        }catch (JSONException e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public static Pair<String, String> getWhatsAppInfo(Context context){
        // Consumer WhatsApp is checked before Business, so with both installed the consumer
        // version is reported. With neither installed, the result is the third-party label with
        // version UNKNOWN.
        if(ItemDataBuilder.isPackageInstalled(ItemDataBuilder.CONSUMER_WHATSAPP_PACKAGE, context.getPackageManager())){
            try {
                PackageInfo pinfo = null;
                pinfo = context.getPackageManager().getPackageInfo(ItemDataBuilder.CONSUMER_WHATSAPP_PACKAGE, 0);
                return new Pair<>("Consumer WhatsApp", pinfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return new Pair<>("Consumer WhatsApp", "UNKNOWN");
            }
        }else if(ItemDataBuilder.isPackageInstalled(ItemDataBuilder.BUSINESS_WHATSAPP_PACKAGE, context.getPackageManager())){
            try {
                PackageInfo pinfo = null;
                pinfo = context.getPackageManager().getPackageInfo(ItemDataBuilder.BUSINESS_WHATSAPP_PACKAGE, 0);
                return new Pair<>("Business WhatsApp", pinfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return new Pair<>("Business WhatsApp", "UNKNOWN");
            }
        }else{
            return new Pair<>("Third Party WhatsApp", "UNKNOWN");
        }
    }

    private boolean needsUpload(String status){
        // Only not-tried and failed statuses lead to an upload. Success, or any other stored
        // value, skips the pack.
        return status.equals("invalid_pack_upload_not_tried") || status.equals("invalid_pack_upload_failed");
    }

    private void onSyncResponse(StickerPack stickerPack, String response){
        Log.d("Response", response);
        String uploadUrl = parseUploadUrl(response);
        // isEmpty covers both the null from parseUploadUrl and an empty url.
        if(!TextUtils.isEmpty(uploadUrl)){
            uploadPackFile(uploadUrl, stickerPack.name, stickerPack.identifier);
        }else{
            FirebaseCrashlytics.getInstance().recordException(new Throwable("UploadPackMetaFail"));
            // Marking the pack failed lets a later syncInvalidPack try it again.
            setPackStatus(stickerPack.identifier, "invalid_pack_upload_failed");
        }
    }

    private void onSyncError(StickerPack stickerPack, VolleyError error){
        Log.d("SubmitPost.Response", error.toString());
        // Network or HTTP errors also mark the pack failed, so the next call retries it.
        setPackStatus(stickerPack.identifier, "invalid_pack_upload_failed");
    }

    /**
     * Serves syncPack. It works like onSyncResponse, except a bad reply records no status, so the
     * pack keeps whatever status it had.
     */
    private void onUploadResponse(String packName, String identifier, String response){
        Log.d("Response", response);
        String uploadUrl = parseUploadUrl(response);
        if(!TextUtils.isEmpty(uploadUrl)){
            uploadPackFile(uploadUrl, packName, identifier);
        }else{
            FirebaseCrashlytics.getInstance().recordException(new Throwable("UploadPackMetaFail"));
        }
    }

    private void setPackStatus(String packName, String status){
        prefs.edit().putString(packName, status).apply();
    }

    private void uploadPackFile(String url, String packName, String identifier){
        // THREAD_POOL_EXECUTOR lets several uploads run at once instead of queueing on AsyncTask's
        // serial default executor.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                // For identifier 7 and name Cats, the archive path is
                // <filesDir>/stickerpacks/7/Cats.stickify.
                File stickerFile = new File(appContext.getFilesDir() + "/stickerpacks/"+identifier+"/"+packName+".stickify");
                try {

                    // Build the pack archive first if it is not on disk yet
                    if(!stickerFile.exists()){
                        ZipUtils stickerUtility = new ZipUtils();
                        // Zips the pack's own folder, the archive's parent, into the archive path.
                        stickerUtility.zipDirectory(stickerFile.getParent(), stickerFile.getPath(), "");
                    }

                    // The content type is null. If the archive is still missing, FileInputStream
                    // throws here, outside the inner try, so the outer catch reports the error and
                    // marks the pack failed.
                    RequestBody body = InputStreamRequestBody.createRequestBody(null,new FileInputStream(stickerFile));
                    Request request = new Request.Builder().url(url).post(body).build();

                    OkHttpClient client = new OkHttpClient();
                    // try-with-resources closes the response. A 2xx code counts as success and any
                    // other code as failure.
                    try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
                        if(response.isSuccessful()){
                            getInstance(appContext).setPackStatus(identifier, "invalid_pack_upload_success");
                        }else{
                            FirebaseCrashlytics.getInstance().recordException(new Throwable("UploadPackFail"));
                            getInstance(appContext).setPackStatus(identifier, "invalid_pack_upload_failed");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        getInstance(appContext).setPackStatus(identifier, "invalid_pack_upload_failed");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    getInstance(appContext).setPackStatus(identifier, "invalid_pack_upload_failed");
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void syncInvalidPack(StickerPack stickerPack, String validationError){

        // The status stays unchanged until a reply arrives, so a second call made before then
        // sends another request.
        String status = getPackStatus(stickerPack.identifier);

        if(needsUpload(status)){

            AnalyticsLogger.logEvent(appContext, "upload_pack_and_meta_attempt");

            // Read once here and captured by getParams below.
            Pair<String, String> whatsAppInfo = getWhatsAppInfo(appContext);

            // method 1 is a POST request
            AppApiRequest sr = new AppApiRequest(appContext, 1, FirebaseRemoteConfig.getInstance().getString("api_base_url")+"/maker/sync_invalid",
                  response -> onSyncResponse(stickerPack, response),
                  error -> onSyncError(stickerPack, error)) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body, so values such as
                    // fcm_id are read at send time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pack_name", stickerPack.name);
                    params.put("pack_id", stickerPack.identifier);
                    params.put("pack_size", String.valueOf(stickerPack.getRealStickers().size()));
                    params.put("pack_is_animated", String.valueOf(stickerPack.isAnimated()));
                    params.put("pack_image_data_version", String.valueOf(stickerPack.getImageDataVersion()));
                    params.put("pack_validation_error", validationError);
                    params.put("fcm_id", Waiter.getFcmId(appContext));
                    params.put("android_id", androidId);
                    // Missing preferences fall back to 0 and UNKNOWN.
                    params.put("first_app_version_code", String.valueOf(PreferenceUtils.getDefaultPreferences(appContext).getInt("first_app_version_code", 0)));
                    params.put("first_app_version", String.valueOf(PreferenceUtils.getDefaultPreferences(appContext).getString("first_app_version_name", "UNKNOWN")));
                    params.put("current_app_version_code", String.valueOf(267));
                    params.put("current_app_version", "6.0.4");
                    params.put("device_model", Build.MODEL);
                    params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("whatsapp_package", whatsAppInfo.first);
                    params.put("whatsapp_version", whatsAppInfo.second);
                    return params;
                }
            };
            // A 20-second timeout with no retries and no backoff gives one attempt per call. A
            // failure leaves the status failed for the next call.
            sr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
            StickerStoreApp.getInstance().addToRequestQueue(sr, "upload_pack_tag");
        }
    }

    /**
     * Posts metadata for one pack regardless of its stored status. An error is only logged and
     * never changes the status; on this path only uploadPackFile sets it.
     */
    public void syncPack(String packName, String identifier, int packSize){

        AnalyticsLogger.logEvent(appContext, "upload_pack_and_meta_attempt");

        // method 1 is a POST request
        AppApiRequest sr = new AppApiRequest(appContext, 1, AppConfig.getString("api_base_url")+"/maker/sync",
                response -> onUploadResponse(packName, identifier, response),
                error -> Log.d("SubmitPost.Response", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pack_name", packName);
                params.put("pack_id", identifier);
                params.put("pack_size", String.valueOf(packSize));
                params.put("fcm_id", Waiter.getFcmId(appContext));
                params.put("android_id", androidId);
                return params;
            }
        };
        StickerStoreApp.getInstance().addToRequestQueue(sr, "upload_pack_tag");
    }

    public void syncExistingPacks(ArrayList<StickerPack> stickerPacks){
        // The flag is set before the list or remote config is checked, so this runs at most once
        // while the preference persists, even when the list is empty or sync_existing_packs is
        // off.
        if(!prefs.getBoolean("has_attempted_all_pack_upload", false)){
            prefs.edit().putBoolean("has_attempted_all_pack_upload", true).apply();
            if(stickerPacks != null && stickerPacks.size() > 0){

                if(!FirebaseRemoteConfig.getInstance().getBoolean("sync_existing_packs")) return;

                // For three packs with statuses success, failed and not tried, two syncPack calls
                // are made.
                for(StickerPack stickerPack: stickerPacks){
                    // Null entries are skipped, and so are packs whose status already records a
                    // successful upload.
                    if(stickerPack != null && !"invalid_pack_upload_success".equals(getPackStatus(stickerPack.getIdentifier()))){
                        syncPack(stickerPack.getName(), stickerPack.getIdentifier(), stickerPack.getStickers().size());
                    }
                }
            }
        }
    }
}
