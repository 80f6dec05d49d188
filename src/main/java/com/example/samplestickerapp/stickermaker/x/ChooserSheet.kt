/*
 * Shows a bottom sheet grid of apps that can pick an image and starts the tapped app for a result
 * on the host activity. The host activity and an optional cancel listener come through the
 * constructor. The no-argument constructor leaves both null, and then the sheet dismisses itself
 * as soon as its view is created.
 */
package com.example.samplestickerapp.stickermaker.x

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
import java.util.Collections

class ChooserSheet(val activity: Activity?,
                   private val cancelListener: CancelListener?) : BottomSheetDialogFragment() {

    constructor() : this(null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cd_image_picker_intent_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a host activity there is no package manager to query and nothing to deliver a
        // result to, so the sheet closes.
        if (activity != null) {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
            }
            val resolveInfoList = activity.packageManager.queryIntentActivities(
                    intent, 0)
            Collections.sort(resolveInfoList, ResolveInfo.DisplayNameComparator(activity.packageManager))
            requireView().findViewById<RecyclerView>(R.id.rvApps).apply {
                layoutManager = GridLayoutManager(activity, 4)
                adapter = ChooserAdapter(activity.packageManager, intent) {
                    AnalyticsLogger.logEventWithVariant(this@ChooserSheet.context, "image_picker_gallery_selected", it.loadLabel(activity.packageManager).toString())
                    dismiss()
                    val componentInfo = it.activityInfo
                    // Pins the same GET_CONTENT intent to the chosen app's activity. The host
                    // activity, not this fragment, starts it, so request code 202 comes back in
                    // that activity's onActivityResult.
                    intent.component = ComponentName(componentInfo.applicationInfo.packageName, componentInfo.name)
                    activity.startActivityForResult(intent, 202)
                }
            }
        } else {
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs when the user cancels the sheet, for example with back or an outside tap, but not
        // after dismiss().
        cancelListener?.onCancelled()
    }

    interface CancelListener {
        fun onCancelled()
    }
}
