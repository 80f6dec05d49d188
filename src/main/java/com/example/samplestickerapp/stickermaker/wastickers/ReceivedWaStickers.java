package com.example.samplestickerapp.stickermaker.wastickers;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Where the stickers WhatsApp received live, and whether this app may read them. From Android 10
 * they sit under Android/media/com.whatsapp, readable only through a document tree the user
 * grants (SAF); before that, through the storage permission.
 */
public class ReceivedWaStickers {
    private static final String WA_STICKERS_TREE =
            "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers";
    private static ReceivedWaStickers instance;
    private final Context context;

    private ReceivedWaStickers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReceivedWaStickers getInstance(Context context) {
        if (instance == null) instance = new ReceivedWaStickers(context);
        return instance;
    }

    public boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** True where the stickers can only be read through a granted document tree. */
    public boolean needAccessDirectoryPermission() {
        return isAndroidQOrLater();
    }

    public boolean hasAccessToWAStickerDocumentTree() {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && permission.getUri().toString().equals(WA_STICKERS_TREE)) {
                return true;
            }
        }
        return false;
    }

    public boolean needAccessDirectoryAndNotGranted() {
        return needAccessDirectoryPermission() && !hasAccessToWAStickerDocumentTree();
    }

    /** The stickers' document tree, or null when WhatsApp's media folder does not exist. */
    public String getWaStickersDocumentUriOrNull() {
        File media = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp");
        return media.isDirectory() ? WA_STICKERS_TREE : null;
    }

    public Uri getWaStickersTreeUri() {
        return Uri.parse(WA_STICKERS_TREE);
    }
}
