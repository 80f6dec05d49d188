/*
 * Shows the activities that can handle a given intent as a grid of icon-and-label items and
 * reports which one the user taps. The adapter queries the package manager once when it is built
 * and binds each resolved entry's label and icon to a row. Each row gets an AppClickListener that
 * passes the entry to the optional selection callback.
 */
package com.example.samplestickerapp.stickermaker.intentchooser

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.stickify.stickermaker.R

class AppChooserAdapter(
    private val packageManager: PackageManager,
    intent: Intent,
    val itemSelectedListener: ((item: ResolveInfo) -> Unit)? = null
) : RecyclerView.Adapter<AppChooserAdapter.AppViewHolder>() {

    /**
     * Filled only once, at construction, so apps installed or removed later are not picked up; an
     * empty query result gives zero rows.
     */
    private val apps: ArrayList<ResolveInfo> =
        packageManager.queryIntentActivities(intent, 0) as ArrayList<ResolveInfo>

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val appName: TextView = view.findViewById(R.id.tvAppName)
        val appIcon: ImageView = view.findViewById(R.id.ivAppIcon)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.appName.text = app.loadLabel(packageManager)
        holder.appIcon.setImageDrawable(app.loadIcon(packageManager))

        // A fresh listener is attached on every bind, so a recycled row always reports the entry
        // it currently shows.
        holder.itemView.setOnClickListener(AppClickListener(app, this,holder))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_intent_chooser, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount(): Int {
        return apps.size
    }
}
