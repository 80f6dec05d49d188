/*
 * Presents a bottom sheet of apps that can pick an image, or a video when pickVideo is set, and
 * launches the one the user chooses. Once the view exists, it builds a GET_CONTENT intent and
 * shows the matching apps in a four-column grid through AppChooserAdapter. A selection logs an
 * analytics event with the app's label, closes the sheet and starts that app for a result on the
 * hosting activity. Cancelling the sheet instead notifies the dismiss listener.
 */
package com.example.samplestickerapp.stickermaker.intentchooser

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.samplestickerapp.AnalyticsLogger

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.stickify.stickermaker.R

class ChooserBottomSheet(
    val activity: Activity? = null,
    private val dismissListener: DismissListener? = null,
    private val pickVideo: Boolean = false
) : BottomSheetDialogFragment() {

    interface DismissListener {
        fun onDismissed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cd_image_picker_intent_bottom_sheet, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without an activity there is neither a package manager to query nor a target for the
        // result, so the sheet closes at once.
        if (activity != null) {
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
            galleryIntent.type = if (pickVideo) {
                "video/*"
            } else {
                "image/*"
            }

            val apps = activity.packageManager.queryIntentActivities(
                galleryIntent,
                0
            )
            apps.sortWith(ResolveInfo.DisplayNameComparator(activity.packageManager))

            view.findViewById<RecyclerView>(R.id.rvApps).layoutManager =
                GridLayoutManager(activity, 4)
            view.findViewById<RecyclerView>(R.id.rvApps).adapter =
                AppChooserAdapter(activity.packageManager, galleryIntent, { item ->
                    AnalyticsLogger.logEventWithVariant(
                        context,
                        "image_picker_gallery_selected",
                        item.loadLabel(activity.packageManager).toString()
                    )
                    dismiss()
                    val activityInfo = item.activityInfo
                    // Setting the component narrows the intent to the tapped app, so the system
                    // launches it directly rather than showing its own chooser.
                    galleryIntent.component = ComponentName(
                        activityInfo.applicationInfo.packageName,
                        activityInfo.name
                    )
                    // The picked content comes back to the activity's onActivityResult under
                    // request code 202, not to this fragment.
                    activity.startActivityForResult(galleryIntent, 202)
                })
        } else {
            dismiss()
        }
    }

    /**
     * Only a cancel, such as a back press or a tap outside the sheet, notifies the listener; the
     * dismiss() after a selection does not reach here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismissed()
    }
}
