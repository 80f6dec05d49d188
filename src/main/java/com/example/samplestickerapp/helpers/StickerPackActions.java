/*
 * Runs the actions that screens perform on sticker packs. It asks an external app to enable a pack
 * and interprets the result, shares packs either as a zipped file or as text with a link, and
 * builds or lists backup archives. Pack data lives under filesDir/stickerpacks/<identifier>, and
 * backups are staged under filesDir/backup_restore_files. Add requests go out with request code
 * ADD_PACK, and the caller's onActivityResult must hand that result to handleAddPackResult
 * together with the same pack. Several entry points do nothing when the activity is finishing or
 * destroyed.
 */
package com.example.samplestickerapp.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.AppApiRequest;
import com.example.samplestickerapp.AppPreferences;
import com.example.samplestickerapp.FileUtils;
import com.example.samplestickerapp.PremiumFeaturesActivity;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerStoreApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import support.IssueReporter;
import zip.ZipUtils;

public abstract class StickerPackActions {
    /**
     * handleAddPackResult only acts on results that carry this request code.
     */
    private static final int ADD_PACK = 200;
    /**
     * handleAddPackResult returns these values so callers can tell success and a gone activity
     * apart from a validation error message or null.
     */
    public static String packAddedMessage = "pack_added_successfully";
    public static String activityNullMessage = "activity_null";

    public static void addStickerPack(Activity activity, StickerPack stickerPack) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            Intent intent = createEnableIntent(stickerPack);
            try {
                // The activity is started for a result so that handleAddPackResult can learn
                // whether the pack was added. The analytics event is logged only after the start
                // call succeeds.
                activity.startActivityForResult(intent, ADD_PACK);
                AnalyticsLogger.logEventWithVariant(activity, stickerPack.isPersonal() ? "p_sticker_app_added" : "sticker_app_added", stickerPack.identifier);
            } catch (ActivityNotFoundException e) {
                AnalyticsLogger.logEventWithVariant(activity, "whatsapp_update_shown", stickerPack.identifier);
                Toast.makeText(activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                openWhatsAppStore(activity);
            }
        }
    }

    public static void addStickerPackFromFragment(Fragment fragment, StickerPack stickerPack) {
        // A fragment that is being removed does nothing. Otherwise this mirrors addStickerPack,
        // except that the result arrives in the fragment's own onActivityResult.
        if (fragment.isRemoving()) {
        } else {
            Intent intent = createEnableIntent(stickerPack);
            try {
                fragment.startActivityForResult(intent, ADD_PACK);
                AnalyticsLogger.logEventWithVariant(fragment.getContext(), stickerPack.isPersonal() ? "p_sticker_app_added" : "sticker_app_added", stickerPack.identifier);
            } catch (ActivityNotFoundException e) {
                AnalyticsLogger.logEventWithVariant(fragment.getContext(), "whatsapp_update_shown", stickerPack.identifier);
                Toast.makeText(fragment.getContext(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                // requireActivity throws if the fragment is no longer attached.
                openWhatsAppStore(fragment.requireActivity());
            }
        }
    }

    /**
     * Zips backupDir into a timestamped file under filesDir/backup_restore_files and returns it.
     * If zipping fails, a toast is shown and the exception is recorded, but the same File is still
     * returned, so it may not exist or may be incomplete.
     */
    public static File createBackupFile(Activity activity, File backupDir) {
        String backupFileName = createBackupFileName();
        File backupFilesDir = new File(activity.getFilesDir() + "/backup_restore_files");
        File file = new File(backupFilesDir.getPath() + "/" + backupFileName);
        // Names only have minute resolution, so a second backup made in the same minute replaces
        // the earlier archive.
        if (file.exists()) {
            file.delete();
        }

        try {
            // The folder must exist before the zip output file can be created inside it.
            backupFilesDir.mkdirs();
            new ZipUtils();
            ZipUtils.zipDirectory(backupDir.toString(), file.getPath(), "");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.share_pack_failed_message), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return file;
    }

    /**
     * Writes <name>.stickerapp inside the pack's own folder and returns it. It returns null, after
     * a toast, when zipping fails.
     */
    private static File createPackFile(Activity activity, StickerPack stickerPack) {
        // zip the pack folder into a single shareable file
        File file = new File(activity.getFilesDir() + "/stickerpacks/" + stickerPack.identifier + "/" + stickerPack.name + ".stickerapp");
        // The old archive is deleted first because it sits inside the very directory being zipped.
        if (file.exists()) {
            file.delete();
        }
        try {
            new ZipUtils();
            ZipUtils.zipDirectory(activity.getFilesDir() + "/stickerpacks/" + stickerPack.identifier + "/", file.getPath(), "");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.share_pack_failed_message), Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return file;
    }

    /**
     * Carries the pack identifier, its display name and the sticker content provider authority
     * under the fixed extra keys of the enable action.
     */
    private static Intent createEnableIntent(StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.stickify.stickermaker.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPack.name);
        return intent;
    }

    public static String createBackupFileName() {
        // Uses a 12-hour clock with minute resolution in the default locale; at 14:05, for
        // example, the time part is "2:05 PM", so the name contains spaces and a colon.
        String format = new SimpleDateFormat("yyyy-MM-dd h:mm a").format(new Date());
        return "stickerapp-maker-backup-" + format + ".zip";
    }

    /**
     * Copies each personal pack into a temporary stickerpacks folder and returns that folder. A
     * personal pack is a directory whose name starts with p_ and that holds contents.json. The
     * returned folder can be passed as backupDir to createBackupFile.
     */
    public static File prepareBackupDirectory(Context context) {
        File tempStickerPacksDir = new File(context.getFilesDir(), "backup_restore_files/temp_files/stickerpacks");
        tempStickerPacksDir.mkdirs();
        File stickerPacksDir = new File(context.getFilesDir(), "stickerpacks");
        // The folder is only scanned when it exists. Anything already in the temp folder is not
        // cleared first, so stale copies from an earlier run stay.
        if (stickerPacksDir.isDirectory() && stickerPacksDir.exists()) {
            for (File stickerPackDir : stickerPacksDir.listFiles()) {
                if (stickerPackDir.getName().startsWith("p_") &&
                        stickerPackDir.isDirectory() &&
                        isValidPackDir(stickerPackDir)) {
                    FileUtils.copyFileOrDirectory(stickerPackDir, new File(tempStickerPacksDir, stickerPackDir.getName()));
                }
            }
        }
        return tempStickerPacksDir;
    }

    public static String createRestoreFileName() {
        String format = new SimpleDateFormat("yyyy-MM-dd h:mm a").format(new java.util.Date());
        return "stickerapp-maker-restore-" + format + ".zip";
    }

    /**
     * Maps the external activity result to a status string. Success returns packAddedMessage, a
     * cancelled result with a validation error returns the raw error text, and a gone activity
     * returns activityNullMessage. It returns null for another request code, for a cancel without
     * an error and for any other result code.
     */
    public static String handleAddPackResult(Activity activity, int requestCode, int resultCode, Intent data, StickerPack stickerPack) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return activityNullMessage;
        }
        if (requestCode == ADD_PACK) { // 200
            // 0 is RESULT_CANCELED, and the -1 below is RESULT_OK.
            if (resultCode == 0) {
                if (data != null) {
                    String message = data.getStringExtra("validation_error");
                    if (message != null) {
                        // pack and sticker ids are masked before logging
                        String sanitizedMessage = message.replaceAll("p_[a-zA-Z0-9]{7}", "pack").replaceAll("p_[a-zA-Z0-9]{4}", "sticker");
                        AnalyticsLogger.logEventWithError(activity, stickerPack.isPersonal() ? "p_pack_add_error" : "pack_add_error", stickerPack.identifier, sanitizedMessage);
                        // Errors matching the localized animated-not-supported text are only
                        // logged. Other errors go to syncInvalidPack when the remote flag is on,
                        // and permission denials are also reported through IssueReporter.
                        if (!message.contains(activity.getResources().getString(R.string.animated_not_supported_error))) {
                            if (FirebaseRemoteConfig.getInstance().getBoolean("sync_invalid_packs")) {
                                StickerPackUploader.getInstance(activity).syncInvalidPack(stickerPack, message);
                            }
                            if (message.contains("Permission Denial")) {
                                IssueReporter.report(activity, "permission_denial");
                            }
                        }
                        // The caller gets the unmasked message; only the analytics copy is masked.
                        return message;
                    }
                }
            } else if (resultCode == -1) {
                if (!stickerPack.isPersonal()) {
                    // Only non-personal packs send the server log request: method 0 to
                    // api_base_url + /log with pack and event_name query parameters, queued under
                    // the "log_events" tag.
                    String concat = FirebaseRemoteConfig.getInstance().getString("api_base_url") + "/log?pack=" + stickerPack.identifier + "&event_name=pack_add";
                    AppApiRequest jsonObjectRequest = new AppApiRequest(activity, 0, concat, null, null);
                    StickerStoreApp.getInstance().addToRequestQueue(jsonObjectRequest, "log_events");
                }
                AnalyticsLogger.logEventWithVariant(activity, stickerPack.isPersonal() ? "p_pack_add_success" : "pack_add_success", stickerPack.identifier);
                AppPreferences.getInstance(activity).incrementPackCount();
                // The cast requires the caller to be a FragmentActivity; any other Activity throws
                // ClassCastException here, after the count has already been incremented.
                NetworkUtils.onPackAdded((FragmentActivity) activity);
                return packAddedMessage;
            }
        }
        return null;
    }

    public static File getStickerPacksDir(Context context) {
        return new File(context.getFilesDir().toString() + "/stickerpacks/");
    }

    /**
     * Unzips a backup into the temp_files folder and collects the names of pack directories under
     * stickerpacks that contain contents.json. It then deletes the whole temp folder, so only the
     * names survive. No p_ filter is applied here.
     */
    public static ArrayList<String> listRestorablePacks(Context context, File file) {
        ArrayList<String> packNames = new ArrayList<>();
        File tempDir = new File(context.getFilesDir(), "backup_restore_files/temp_files/");
        FileUtils.unzipFile(file, tempDir);
        if (tempDir.isDirectory()) {
            File stickerPacksDir = new File(tempDir, "stickerpacks");
            if (stickerPacksDir.exists() && stickerPacksDir.isDirectory()) {
                for (File stickerPackDir : stickerPacksDir.listFiles()) {
                    if (stickerPackDir.isDirectory() && isValidPackDir(stickerPackDir)) {
                        packNames.add(stickerPackDir.getName());
                    }
                }
            }
        }
        // prepareBackupDirectory stages copies inside this same temp_files folder, so those copies
        // are removed here too.
        FileUtils.deleteRecursively(tempDir);
        return packNames;
    }

    /**
     * A directory counts as a pack only if it holds contents.json; the file's contents are not
     * checked.
     */
    private static boolean isValidPackDir(File file) {
        return new File(file, "contents.json").exists();
    }

    private static void openWhatsAppStore(Activity activity) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            try {
                // Tries the store app link first and falls back to the web listing when no app
                // handles market links. NO_HISTORY keeps the store page off the back stack once
                // the user leaves it.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.whatsapp"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(webIntent);
            }
        }
    }

    /**
     * itemVariant serves both as the analytics variant and as the item_variant extra, while
     * purchased_from is fixed for this entry point.
     */
    public static void openPremiumFeatures(Activity activity, String itemVariant) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            Intent intent = new Intent(activity, PremiumFeaturesActivity.class);
            AnalyticsLogger.logEventWithVariant(activity, "get_premium_clicked_sticker", itemVariant);
            intent.putExtra("item_variant", itemVariant);
            intent.putExtra("purchased_from", "purchase_sticker");
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the zipped .stickerapp file through the FileProvider. An instruction image, re-encoded
     * as JPEG at quality 70, is sent with it when the image can be written.
     */
    private static void sharePackAsImage(Activity activity, StickerPack stickerPack) {
        File packFile = createPackFile(activity, stickerPack);
        if (packFile == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("*/*");
        Uri fromFile = FileProvider.getUriForFile(activity,
                activity.getString(R.string.file_provider_authority),
                packFile);

        Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_pack_instruction);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        decodeResource.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);

        // The image is rewritten into the shared stickerpacks folder on every share. If writing
        // fails, the image is deleted and only the pack file is sent.
        File instructionFile = new File(activity.getFilesDir() + "/stickerpacks/", "share_pack_instruction.jpg");
        try {
            instructionFile.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(instructionFile)) {
                fo.write(byteArrayOutputStream.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            instructionFile.delete();
        }

        AnalyticsLogger.logEvent(activity, "personal_pack_share_clicked");
        ArrayList<Uri> arrayList = new ArrayList<>();
        arrayList.add(fromFile);
        if (instructionFile.exists()) {
            arrayList.add(FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), instructionFile));
        }

        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        // Read permission is granted so the receiving app can open the FileProvider URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.install_whatsapp_to_continue, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Personal packs go out as a zipped file with instructions; other packs go out as text
     * containing their shareUrl.
     */
    public static void sharePack(Activity activity, StickerPack stickerPack) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            if (stickerPack.isPersonal()) {
                sharePackAsImage(activity, stickerPack);
            } else {
                sharePackAsText(activity, stickerPack);
            }
        }
    }

    private static void sharePackAsText(Activity activity, StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.downloaded_pack_share_text, stickerPack.shareUrl));
        intent.setType("text/plain");
        activity.startActivity(intent);
        // The event is logged only after startActivity returns.
        AnalyticsLogger.logEventWithVariant(activity, "pack_share_clicked", stickerPack.identifier);
    }
}
