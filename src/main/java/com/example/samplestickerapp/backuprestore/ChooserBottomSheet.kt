/*
 * Shows a bottom sheet with either the backup options or the restore options, chosen by the
 * backup_mode argument. Each option dismisses the sheet and then calls the matching
 * OptionsClickedListener method.
 */
package com.example.samplestickerapp.backuprestore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.stickify.stickermaker.R

/**
 * The no-argument constructor lets the framework recreate the fragment; the mode then comes back
 * from the arguments and the listener from the host activity. The secondary constructor sets the
 * mode and the listener.
 */
class ChooserBottomSheet() : BottomSheetDialogFragment() {
    /**
     * Set by the secondary constructor, or taken from the host in onAttach when the framework
     * recreates the fragment.
     */
    private lateinit var optionsClickedListener: OptionsClickedListener
    private var isBackupMode = false

    constructor(boolean: Boolean, optionsClickedListener: OptionsClickedListener) : this() {
        // The mode is kept in the arguments Bundle so it survives recreation, unlike a plain
        // field.
        arguments = Bundle().apply { putBoolean("backup_mode", boolean) }
        this.optionsClickedListener = optionsClickedListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A recreated fragment has no listener yet, so the host context is cast. A host that does
        // not implement the interface throws ClassCastException here.
        if (!::optionsClickedListener.isInitialized) {
            optionsClickedListener = context as OptionsClickedListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.backup_restore_intent_chooser_bottom_sheet, container, false)
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        isBackupMode = requireArguments().getBoolean("backup_mode")

        //Views
        val backupGDrive = view.findViewById<View>(R.id.btnGoogleDriveBackup)
        val restoreGDrive = view.findViewById<View>(R.id.btnGoogleDriveRestore)
        val backupMoreOptions = view.findViewById<View>(R.id.btnMoreOptionBackup)
        val restoreMoreOptions = view.findViewById<View>(R.id.btnMoreOptionRestore)

        // Only one section is visible, so only two of the four buttons can be tapped.
        if (isBackupMode) {
            view.findViewById<View>(R.id.restore_view).visibility = View.GONE
            view.findViewById<View>(R.id.backup_view).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.backup_view).visibility = View.GONE
            view.findViewById<View>(R.id.restore_view).visibility = View.VISIBLE
        }

        //Add their click handlers
        backupGDrive.setOnClickListener {
            // The sheet closes before the callback, so it is gone before the activity swaps in its
            // loading view or starts another app.
            dismiss()
            optionsClickedListener.onBackupGoogleDrive()
        }
        restoreGDrive.setOnClickListener {
            dismiss()
            optionsClickedListener.onRestoreGoogleDrive()
        }
        backupMoreOptions.setOnClickListener {
            dismiss()
            optionsClickedListener.onBackupMoreOptions()
        }
        restoreMoreOptions.setOnClickListener {
            dismiss()
            optionsClickedListener.onRestoreMoreOptions()
        }

        return view
    }

    /**
     * Implemented by BackupRestoreActivity, with one method per button in the sheet.
     */
    interface OptionsClickedListener {
        fun onBackupMoreOptions()
        fun onBackupGoogleDrive()
        fun onRestoreGoogleDrive()
        fun onRestoreMoreOptions()
    }
}
