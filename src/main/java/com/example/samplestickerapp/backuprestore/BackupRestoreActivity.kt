/*
 * Lets the user back up their personal sticker packs as a zip shared to another app, or restore
 * packs from a zip picked with a file chooser. The backup and restore buttons open
 * ChooserBottomSheet, which calls back into the OptionsClickedListener methods here. Backup
 * methods build the archive in a coroutine and start a send intent. Restore methods start a pick
 * intent with request code 199 and continue in onActivityResult. A picked file is copied into
 * backup_restore_files, checked for restorable packs and confirmed in a dialog, then unzipped,
 * after which HomeActivity opens on the personal tab and this screen finishes.
 */
package com.example.samplestickerapp.backuprestore

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.example.samplestickerapp.AnalyticsLogger
import com.example.samplestickerapp.AppPreferences
import com.example.samplestickerapp.FileUtils
import com.example.samplestickerapp.HomeActivity
import com.example.samplestickerapp.StickerPackLoader
import com.example.samplestickerapp.StickerTabPagerAdapter
import com.example.samplestickerapp.helpers.InsetsUtils
import com.example.samplestickerapp.helpers.StickerPackActions
import com.google.android.material.button.MaterialButton
import com.stickify.stickermaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import x3.ErrorAndLoadingViews

class BackupRestoreActivity : AppCompatActivity(), ChooserBottomSheet.OptionsClickedListener {
    private lateinit var restoreButton: MaterialButton
    private lateinit var backupButton: MaterialButton
    private lateinit var activityLayout: View
    /**
     * A single Toast created in onCreate and reused by the backup button, which only changes its
     * text before each show.
     */
    private lateinit var toast: Toast

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_restore)
        InsetsUtils.applyTopInsets(this, R.id.parentLayout, R.id.toolbar)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        backupButton = findViewById(R.id.backup)
        restoreButton = findViewById(R.id.restore)
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
        backupButton.setOnClickListener {

            // Delete stale backup files
            val directory = File(filesDir.toString() + "/backup_restore_files/")
            // check if there are any old files present in before we create new ones
            if (directory.exists() and directory.isDirectory && directory.listFiles() != null && directory.listFiles().size > 0) {
                // Deletes only files whose last change is more than one hour old (60 * 60 * 1000 =
                // 3,600,000 ms), so a file written 30 minutes ago survives. Restore copies left in
                // this directory by handleBackupUri are also removed by this pass.
                directory.listFiles()?.let { files ->
                    for (file in files) {
                        if (file.lastModified() < System.currentTimeMillis() - (60 * 60 * 1000)) {
                            file.delete()
                        }
                    }
                }
            }

            //Create a bottom sheet for getting user options
            if (StickerPackLoader.loadPacks(this@BackupRestoreActivity, StickerPackLoader.PackFilter.PERSONAL).size < 1) {
                // Backup is refused with a toast when there are no personal packs; the restore
                // button has no such check.
                toast.setText(R.string.no_pack_created_for_making_backup)
                toast.show()
            } else {
                // Passing true opens the sheet in backup mode, and this activity receives its
                // callbacks.
                val bottomSheet = ChooserBottomSheet(true, this@BackupRestoreActivity)
                bottomSheet.show(supportFragmentManager, "backup_restore_intent_chooser_bottom_sheet")
            }
        }
        restoreButton.setOnClickListener {
            //Create a bottom sheet for getting user options
            val bottomSheet = ChooserBottomSheet(false, this@BackupRestoreActivity)
            bottomSheet.show(supportFragmentManager, "backup_restore_intent_chooser_bottom_sheet")
        }
        activityLayout = findViewById(R.id.activityLayout)
    }

    /**
     * Creates a working directory and builds the zip on the IO dispatcher so the main thread is
     * not blocked. It then wraps the zip in a content Uri from the FileProvider authority, so the
     * receiving app can read it without file-path access, and removes the working directory. The
     * Uri is returned as a one-element list because the send intent uses ACTION_SEND_MULTIPLE with
     * EXTRA_STREAM.
     */
    private suspend fun prepareShareUris(): ArrayList<Uri> {
        val cacheDir = StickerPackActions.prepareBackupDirectory(this)
        // Build the backup archive off the main thread
        val zipFilePath = withContext(Dispatchers.IO) {
            StickerPackActions.createBackupFile(this@BackupRestoreActivity, cacheDir)
        }
        val zipFileUri =
            FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), zipFilePath)
        cacheDir.deleteRecursively()
        val uris = ArrayList<Uri>()
        uris.add(zipFileUri)
        return uris
    }

    /**
     * The wildcard type lets any share target accept the zip. The read grant lets the target open
     * the FileProvider Uri.
     */
    private fun createSendMultipleIntent(): Intent {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "*/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    /**
     * The loading view is shown before the coroutine starts, and the main layout comes back only
     * after the archive is ready. lifecycleScope cancels the work if the activity is destroyed.
     */
    override fun onBackupMoreOptions() {
        AnalyticsLogger.logEventWithVariant(this, "backup_clicked", "more_options");
        hideContent()
        lifecycleScope.launch {
            val sendIntent = createSendMultipleIntent()
            val contentUris = prepareShareUris()
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris)
            showContent()
            AnalyticsLogger.logEvent(this@BackupRestoreActivity, "backup_success");
            startActivity(sendIntent)
        }
    }

    /**
     * Follows the same path as onBackupMoreOptions but limits the intent to the Drive package. If
     * that app is missing, startActivity throws ActivityNotFoundException, which is turned into a
     * toast.
     */
    override fun onBackupGoogleDrive() {
        AnalyticsLogger.logEventWithVariant(this, "backup_clicked", "google_drive");
        hideContent()
        lifecycleScope.launch {
            val sendIntent = createSendMultipleIntent()
            val contentUris = prepareShareUris()
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris)
            sendIntent.setPackage("com.google.android.apps.docs")
            showContent()
            try {
                AnalyticsLogger.logEvent(this@BackupRestoreActivity, "backup_success");
                startActivity(sendIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this@BackupRestoreActivity, getString(R.string.google_drive_not_installed), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The pick intent is limited to the Drive package. Request code 199 routes the chosen file to
     * onActivityResult, and a missing Drive app is reported with a toast.
     */
    override fun onRestoreGoogleDrive() {
        AnalyticsLogger.logEventWithVariant(this, "restore_clicked", "google_drive");
        Toast.makeText(this, getString(R.string.select_your_backup_file), Toast.LENGTH_SHORT).show()
        val intent = createPickFileIntent()
        intent.setPackage("com.google.android.apps.docs")
        try {
            startActivityForResult(intent, 199)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.google_drive_not_installed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Without a package set, the system lets the user choose any app that can return content.
     */
    override fun onRestoreMoreOptions() {
        AnalyticsLogger.logEventWithVariant(this, "restore_clicked", "more_options");
        Toast.makeText(this, getString(R.string.select_your_backup_file), Toast.LENGTH_SHORT).show()
        startActivityForResult(createPickFileIntent(), 199)
    }

    private fun createPickFileIntent(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 199 with RESULT_OK and a non-null data Uri goes on to restore, so a
        // cancelled pick does nothing.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.data
            if (result != null) {
                handleBackupUri(result)
            }
        }
    }

    /**
     * Copies the picked content into a new file under filesDir/backup_restore_files, creating that
     * directory if needed, then asks listRestorablePacks which packs the zip holds. A non-empty
     * list leads to the confirmation dialog. An empty list, an IOException or a SecurityException
     * from reading the Uri shows the invalid-file toast and restores the main layout.
     */
    private fun handleBackupUri(uri: Uri) {
        // Make a tempFile file in our app to that directory
        // which is now holding a zip.
        var tempZipFile = File(filesDir.toString() + "/backup_restore_files/", StickerPackActions.createRestoreFileName())

        if (!tempZipFile.parentFile.exists()) {
            tempZipFile.parentFile.mkdirs()
        }

        try {
            FileUtils.copyUriToFile(uri, tempZipFile, this.contentResolver)
            //Check if the selected file is in correct format or not
            val listOfObtainedPacks = StickerPackActions.listRestorablePacks(this, tempZipFile)
            if (listOfObtainedPacks.isNotEmpty()) {
                //Show the confirmation dialog
                showRestoreConfirmation(listOfObtainedPacks, tempZipFile)
            } else {
                Toast.makeText(this, getString(R.string.invalid_backup_file_selected), Toast.LENGTH_SHORT).show()
                showContent()
                AnalyticsLogger.logEvent(this, "invalid_backup_file_selected");
            }
        } catch (e: IOException) {
            //If anything fails then show content again
            Toast.makeText(this, getString(R.string.invalid_backup_file_selected), Toast.LENGTH_SHORT).show()
            showContent()
            e.printStackTrace()
        } catch (e: SecurityException) {
            Toast.makeText(this, getString(R.string.invalid_backup_file_selected), Toast.LENGTH_SHORT).show()
            showContent()
            e.printStackTrace()
        }
    }

    /**
     * Collects the identifiers of the personal packs, not their display names.
     */
    private fun getPersonalPackNames(): ArrayList<String> {
        val personalPacksNames = ArrayList<String>()
        val stickerPacks = StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL)
        for (stickerPack in stickerPacks) {
            personalPacksNames.add(stickerPack.identifier)
        }
        return personalPacksNames
    }

    /**
     * Returns the personal pack identifiers that also appear in the backup, in the order of the
     * existing packs. For example, existing [a, b] and backup [b, c] give [b], the packs a restore
     * would touch.
     */
    private fun filterExistingPackNames(listOfObtainedPacks: ArrayList<String>): ArrayList<String> {
        val namesOfExistingPacks = ArrayList<String>()
        val existingPackNames = getPersonalPackNames()
        for (existingPackName in existingPackNames) {
            if (listOfObtainedPacks.contains(existingPackName)) {
                namesOfExistingPacks.add(existingPackName)
            }
        }
        return namesOfExistingPacks
    }

    private fun buildRestoreMessage(listOfObtainedPacks: ArrayList<String>): String {
        // The message is built from the pluralized pack count and a blank line. If any backup pack
        // already exists, a pluralized header follows with one bullet line per such pack. The
        // generic restore text comes last.
        val sb = StringBuilder(resources.getQuantityString(R.plurals.packs_restore_dialog_message, listOfObtainedPacks.size, listOfObtainedPacks.size))
        sb.append("\n\n")
        val namesOfExistingPacks = filterExistingPackNames(listOfObtainedPacks)

        if (!namesOfExistingPacks.isEmpty()) {
            sb.append(resources.getQuantityString(R.plurals.packs_restore_confirmation, namesOfExistingPacks.size))
            sb.append("\n")
            for (packName in namesOfExistingPacks) {
                // Each pack is loaded by its identifier so the bullet shows its display name.
                sb.append("\n \u2022 ").append(StickerPackLoader.loadPack(this, packName).name)
            }
            sb.append("\n\n")
        }

        sb.append(getString(R.string.packs_restore_message))

        return sb.toString()
    }

    /**
     * Tells HomeActivity to open on the personal tab, where restored packs appear.
     */
    private fun createHomeIntent(): Intent {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("tab_to_open_home_screen", StickerTabPagerAdapter.TabType.TAB_PERSONAL)
        return intent
    }

    /**
     * Shows the main layout and hides the loading view; hideContent does the reverse.
     */
    private fun showContent() {
        activityLayout.visibility = View.VISIBLE
        ErrorAndLoadingViews.hide(findViewById(R.id.parentLayout))
    }

    private fun hideContent() {
        activityLayout.visibility = View.GONE
        ErrorAndLoadingViews.show(findViewById(R.id.parentLayout))
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so it closes only through Yes or No.
     * Yes runs restoreBackup.
     */
    private fun showRestoreConfirmation(listOfObtainedPacks: ArrayList<String>, zipFile: File) {
        val message = buildRestoreMessage(listOfObtainedPacks)

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.StickerPackRestoreDialogTheme
            )
        )

        builder.setTitle(getString(R.string.restore))
        builder.setMessage(message)

        builder.setPositiveButton(R.string.yes) { dialog, _ ->
            dialog.dismiss()
            restoreBackup(zipFile)
        }

        // Runs on every dismissal, so the main layout comes back whichever button was pressed.
        builder.setOnDismissListener { _ -> showContent() }

        builder.setNegativeButton(R.string.no) { dialog, _ ->
            AnalyticsLogger.logEvent(this, "restore_canceled");
            dialog.dismiss()
            showContent()
        }
        builder.setCancelable(false)

        builder.show()
    }

    /**
     * Runs on the main thread. It makes sure the sticker packs directory exists, then extracts the
     * zip into that directory's parent, so archive paths resolve relative to the parent. It then
     * opens HomeActivity, stores the new personal pack count, finishes this screen and deletes the
     * zip.
     */
    private fun restoreBackup(zipFile: File) {
        val directory = StickerPackActions.getStickerPacksDir(this)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // Restore the backup contents into the parent of the sticker packs directory
        FileUtils.unzipFile(zipFile, directory.parentFile)

        Toast.makeText(this, getString(R.string.sticker_pack_restored_success), Toast.LENGTH_SHORT)
            .show()

        AnalyticsLogger.logEvent(this, "restore_success");
        startActivity(createHomeIntent())
        // The count is read after unzipping, so it includes the packs just restored.
        AppPreferences.getInstance(this).setPersonalPacksCount(
            StickerPackLoader.loadPacks(this, StickerPackLoader.PackFilter.PERSONAL).size
        )
        showContent()

        finish()//exit this screen

        //cleanup/delete unwanted files
        zipFile.deleteRecursively()
    }
}
