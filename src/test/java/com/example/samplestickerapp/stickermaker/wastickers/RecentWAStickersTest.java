/*
 * Drives the picker's WhatsApp-stickers page end to end under Robolectric. It installs a fake
 * WhatsApp package and fills a cache folder with two WebP copies, which an in-process documents
 * provider serves. It then goes through the permission dialog, the folder-tree grant, the grid
 * load and a tap on the first sticker. The provider reads the static folder field, so the test
 * must set that field before it registers the provider. Each step depends on the state left by the
 * one before it.
 */
package com.example.samplestickerapp.stickermaker.wastickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.stickermaker.photoeditor.StickerSaveBottomSheet;
import com.example.samplestickerapp.stickermaker.picker.CustomGligarPicker;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import app.config.AppConfig;

/** Jobs 12 and 18: the WhatsApp-stickers page reads the granted folder, and a tap opens the save sheet. */
@RunWith(RobolectricTestRunner.class)
public class RecentWAStickersTest {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Document id of the folder root; each child id is this value plus "/" plus a file name, and
     * fileOf depends on that shape to strip the prefix back off.
     */
    private static final String TREE_ID = "primary:Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";
    /**
     * Static so that the static provider helpers can reach it; it stays null until the test
     * assigns it.
     */
    private static File folder;

    /**
     * WhatsApp's received-stickers folder as the storage documents authority serves it (a plain
     * provider: Robolectric's resolver calls the query form DocumentsProvider refuses).
     */
    public static class WaFolderProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }

        /**
         * Answers two kinds of request: a URI ending in "children" lists one row per file in the
         * folder, and any other URI gives one row for that document, or an empty cursor if its
         * file does not exist; the caller's projection decides the columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("children".equals(uri.getLastPathSegment())) {
                // The row order follows whatever order listFiles returns, and each id is built as
                // TREE_ID + "/" + name, so first.webp gets TREE_ID + "/first.webp".
                for (File file : folder.listFiles()) addRow(cursor, projection, TREE_ID + "/" + file.getName(), file);
            } else if (fileOf(uri).exists()) {
                addRow(cursor, projection, DocumentsContract.getDocumentId(uri), fileOf(uri));
            }
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only whatever mode is asked for, and it is located through
            // the document id rather than the raw URI path.
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private static File fileOf(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            // The root id maps to the folder itself; any other id loses TREE_ID and the slash, so
            // TREE_ID + "/second.webp" resolves to folder/second.webp.
            return id.equals(TREE_ID) ? folder : new File(folder, id.substring(TREE_ID.length() + 1));
        }

        private static void addRow(MatrixCursor cursor, String[] projection, String id, File file) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case Document.COLUMN_DOCUMENT_ID: row[i] = id; break;
                    case Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                    // Directories report the document-directory MIME type, and every other file is
                    // reported as WebP regardless of its content.
                    case Document.COLUMN_MIME_TYPE: row[i] = file.isDirectory() ? Document.MIME_TYPE_DIR : "image/webp"; break;
                    case Document.COLUMN_LAST_MODIFIED: row[i] = file.lastModified(); break;
                    case Document.COLUMN_SIZE: row[i] = file.length(); break;
                    // Columns not handled above are filled with 0, so every position of the
                    // projection gets a value.
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
    }

    @Test
    public void grantedFolderListsReceivedStickersAndATapOpensTheSaveSheet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.init(context);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.enabled = true;
        // Registers an enabled com.whatsapp package with the shadow package manager, so a lookup
        // of that package finds an installed app.
        shadowOf(context.getPackageManager()).installPackage(whatsApp);

        folder = new File(context.getCacheDir(), "WhatsApp Stickers");
        folder.mkdirs();
        for (String name : new String[] {"first.webp", "second.webp"}) {
            // Both names receive a copy of the same bundled asset, so the two files have equal
            // length.
            try (InputStream in = context.getAssets().open("empty_1.webp")) {
                Files.copy(in, new File(folder, name).toPath());
            }
        }
        // Registered only after folder is set and filled, because each query and openFile call
        // reads that field.
        Robolectric.setupContentProvider(WaFolderProvider.class, AUTHORITY);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new StickerRequest.Builder().fromWhatsAppChats().startPickerActivity(host);
        ActivityController<CustomGligarPicker> controller = Robolectric.buildActivity(
                CustomGligarPicker.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        CustomGligarPicker picker = controller.get();
        // Runs the work posted to the main looper, so the page's first state is in place before
        // any clicks.
        shadowOf(Looper.getMainLooper()).idle();

        // No grant yet: the page asks for the folder through the document-tree picker.
        picker.findViewById(R.id.btnGivePermission).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog button's click work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
        // The page is expected to use request code 59, and the same code is passed back with the
        // grant below.
        assertEquals(59, ask.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.getAction());

        // The grant is delivered between pause and resume, the way an activity sees a return from
        // another activity.
        controller.pause();
        shadowOf(picker).callOnActivityResult(59, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, TREE_ID)));
        controller.resume();

        RecyclerView grid = picker.findViewById(R.id.rv_recent_stickers);
        // Polls up to 200 rounds of 20 ms each, about 4 seconds, idling the main looper every
        // round; if no adapter appears, the next line fails with a null pointer.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One item is expected per file in the granted folder: 2.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Once access is granted, the placeholder that asks for permission is expected to be
        // hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.place_holder_give_permission).getVisibility());

        // The grid is measured and laid out at 1080 by 1920 so that view holders exist; without a
        // layout pass, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save sheet is found by its fragment tag.
        assertTrue(picker.getSupportFragmentManager().findFragmentByTag("save_pack_fragment") instanceof StickerSaveBottomSheet);
        // The tapped sticker was read through the granted tree into the app's cache.
        File[] copies = new File(context.getCacheDir(), RecentWAStickersAdapter.TEMP_STICKERS_DIR).listFiles();
        // Exactly one file in the temp directory means only the tapped sticker was copied, not
        // both.
        assertEquals(1, copies.length);
        // Lengths match the source file, but both source files share one length, so this does not
        // tell first from second.
        assertEquals(new File(folder, "first.webp").length(), copies[0].length());
    }
}
