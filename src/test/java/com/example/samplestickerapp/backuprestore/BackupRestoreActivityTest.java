/*
 * Checks backup and restore of personal sticker packs under Robolectric with native graphics.
 * Packs are created through StickerMakerActivityTest.open. The backup button opens a bottom sheet
 * tagged backup_restore_intent_chooser_bottom_sheet, and its option starts an ACTION_SEND_MULTIPLE
 * share of the archive. Restore gets that archive back through an ACTION_GET_CONTENT result and a
 * confirm dialog. The choose helper is the shared path: click a screen button, idle so the sheet
 * is committed, then click an option inside the sheet's dialog and idle again.
 */
package com.example.samplestickerapp.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.samplestickerapp.FileUtils;
import com.example.samplestickerapp.HomeActivity;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerTabPagerAdapter;
import com.example.samplestickerapp.TestSupport;
import com.example.samplestickerapp.stickermaker.StickerMakerActivityTest;
import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 16: a backup of the personal packs restores them into an app that has none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreActivityTest {

    /**
     * Runs before each test, ahead of any share uri being built for the backup archive.
     */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * The first idle lets the fragment transaction that shows the sheet commit, so
     * findFragmentByTag finds it. The second idle runs whatever the chosen option posts.
     */
    private static void choose(BackupRestoreActivity activity, int button, int option) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("backup_restore_intent_chooser_bottom_sheet");
        sheet.getDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The backup sheet, recreated with its screen, keeps its mode and still starts the backup. */
    @Test
    public void backupSheetRecreatedWithItsScreenStillBacksUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One personal pack with one sticker exists so the backup has something to write.
        StickerMakerActivityTest.open(context, "p_backup3", true, StickerMakerActivityTest.sticker(context, "3.webp"));
        ActivityController<BackupRestoreActivity> controller = Robolectric.buildActivity(BackupRestoreActivity.class).setup();
        controller.get().findViewById(R.id.backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, so the sheet found below is the one the
        // fragment manager restored, not the one first shown.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        BackupRestoreActivity backup = controller.get();
        DialogFragment sheet = (DialogFragment) backup.getSupportFragmentManager()
                .findFragmentByTag("backup_restore_intent_chooser_bottom_sheet");
        // A visible backup_view shows the restored sheet is still in backup mode.
        assertEquals(View.VISIBLE, sheet.getDialog().findViewById(R.id.backup_view).getVisibility());
        sheet.getDialog().findViewById(R.id.btnMoreOptionBackup).performClick();
        // awaitStarted returns the intent the activity started after the click, which must still
        // be the multi-file share.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, TestSupport.awaitStarted(backup).getAction());
    }

    @Test
    public void backupOfTwoPacksRestoresBothIntoAFreshApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two packs are backed up so the restore can be checked to bring back more than one.
        StickerMakerActivityTest.open(context, "p_backup1", true, StickerMakerActivityTest.sticker(context, "1.webp"));
        StickerMakerActivityTest.open(context, "p_backup2", true, StickerMakerActivityTest.sticker(context, "2.webp"));

        BackupRestoreActivity backup = Robolectric.setupActivity(BackupRestoreActivity.class);
        choose(backup, R.id.backup, R.id.btnMoreOptionBackup);
        Intent share = TestSupport.awaitStarted(backup);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // EXTRA_STREAM holds the archive uris. The first one is read through the content resolver
        // and copied to saved-backup.zip in the cache dir, which the wipe below does not touch.
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File saved = new File(context.getCacheDir(), "saved-backup.zip");
        try (InputStream in = context.getContentResolver().openInputStream(streams.get(0))) {
            Files.write(saved.toPath(), in.readAllBytes());
        }

        // Deleting stickerpacks and backup_restore_files from filesDir leaves no personal packs,
        // as the next line checks, so the restore starts from an empty app.
        FileUtils.deleteRecursively(new File(context.getFilesDir(), "stickerpacks"));
        FileUtils.deleteRecursively(new File(context.getFilesDir(), "backup_restore_files"));
        assertEquals(0, StickerPackLoader.loadPacks(context, StickerPackLoader.PackFilter.PERSONAL).size());

        BackupRestoreActivity restore = Robolectric.setupActivity(BackupRestoreActivity.class);
        choose(restore, R.id.restore, R.id.btnMoreOptionRestore);
        // Restore asks for a file with ACTION_GET_CONTENT, and the test answers with RESULT_OK and
        // a file uri to the saved zip.
        Intent pick = shadowOf(restore).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(restore).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        // The picked file leads to a confirm dialog. Its positive button goes ahead with the
        // restore, and the looper is then idled so posted work runs before the packs are loaded.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> restored = new ArrayList<>();
        for (StickerPack pack : StickerPackLoader.loadPacks(context, StickerPackLoader.PackFilter.PERSONAL)) {
            restored.add(pack.identifier);
        }
        // Sorting makes the comparison independent of the order in which loadPacks returns packs.
        java.util.Collections.sort(restored);
        assertEquals(List.of("p_backup1", "p_backup2"), restored);
        // After restoring, the screen starts HomeActivity with the personal tab named in
        // tab_to_open_home_screen.
        Intent home = shadowOf(restore).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(StickerTabPagerAdapter.TabType.TAB_PERSONAL, home.getSerializableExtra("tab_to_open_home_screen"));
    }
}
