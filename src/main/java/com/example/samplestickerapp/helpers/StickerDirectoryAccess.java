/*
 * Gets the user to grant read access to the WhatsApp stickers folder, or else sends them to the
 * app's system settings page. showAccessDialog explains the need and, on Continue, calls
 * requestStickersAccess. That method opens the system folder picker at the stickers location under
 * RequestCodes.directoryRequestCode. The folder chosen there is meant for keepAccess, which takes
 * a persistable read grant and warns if the folder is not acceptable.
 */
package com.example.samplestickerapp.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.example.samplestickerapp.AnalyticsLogger;
import com.example.samplestickerapp.stickermaker.wastickers.ReceivedWaStickers;
import com.stickify.stickermaker.R;

import androidx.documentfile.provider.DocumentFile;

public abstract class StickerDirectoryAccess{

    public static void requestStickersAccess(Activity activity, boolean isForStickers){
        // The picker is used only when the call is for stickers and access is still needed. Every
        // other case, including access already granted, lands on the settings branch.
        if(isForStickers && ReceivedWaStickers.getInstance(activity).needAccessDirectoryAndNotGranted()){
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            String waStickersDocumentUri = ReceivedWaStickers.getInstance(activity).getWaStickersDocumentUriOrNull();
            // Without a known stickers URI, no picker is started and only the toast is shown.
            if(waStickersDocumentUri == null){
                Toast.makeText(activity, "Can't find a stickers directory in your phone, have you installed WhatsApp?", Toast.LENGTH_LONG).show();
            }else{
                // EXTRA_INITIAL_URI opens the picker at the stickers folder. The choice comes back
                // to the activity's onActivityResult under directoryRequestCode.
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentFile.fromTreeUri(activity, Uri.parse(waStickersDocumentUri)).getUri());
                activity.startActivityForResult(intent, RequestCodes.directoryRequestCode);
            }
        }else{
            // Fall back to the app's system settings page
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * The folder the user chose in the picker that requestStickersAccess opened: its persistable
     * read grant keeps access after restarts. The grant is taken first, then
     * hasAccessToWAStickerDocumentTree decides whether the chosen folder was acceptable.
     */
    public static void keepAccess(Activity activity, Uri treeUri){
        // The success event is logged before the URI or the chosen folder is checked.
        AnalyticsLogger.logEvent(activity, "wa_sticker_permission_success");
        // A null URI skips the grant, but the validity check below still runs and may show the
        // toast.
        if(treeUri != null){
            activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if(!ReceivedWaStickers.getInstance(activity).hasAccessToWAStickerDocumentTree()){
            Toast.makeText(activity, "Please choose valid path", Toast.LENGTH_LONG).show();
        }
    }

    public static void showAccessDialog(Activity activity, String title, String message, boolean isForStickers){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogTheme));
        builder.setTitle(title);
        // The message is parsed as HTML, so tags in it render as formatting.
        builder.setMessage(Html.fromHtml(message));
        // Continue repeats the access request with the same isForStickers flag, while Cancel only
        // dismisses the dialog.
        builder.setPositiveButton(R.string.continue_button, (dialogInterface, i) -> StickerDirectoryAccess.requestStickersAccess(activity, isForStickers));
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
