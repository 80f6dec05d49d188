/*
 * Lists the apps that can handle a given intent, showing each one's label and icon, and passes the
 * tapped entry's ResolveInfo to the optional callback. The list is resolved once when the adapter
 * is built, so apps installed later appear only in a new adapter.
 */
package com.example.samplestickerapp.stickermaker.x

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

class ChooserAdapter(private val packageManager: PackageManager,
                     intent: Intent,
                     val onItemSelected: ((selectedApp: ResolveInfo) -> Unit)?
) : RecyclerView.Adapter<ChooserAdapter.ChooserViewHolder>() {
    /**
     * Filled once by init from the package manager query and never changed afterwards, so the item
     * count stays fixed for the adapter's life.
     */
    private val items: ArrayList<ResolveInfo>

    inner class ChooserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.tvAppName)

        val icon: ImageView = itemView.findViewById(R.id.ivAppIcon)
    }

    override fun onBindViewHolder(holder: ChooserViewHolder, position: Int) {
        val currItem = items[position]
        holder.label.text = currItem.loadLabel(packageManager)
        holder.icon.setImageDrawable(currItem.loadIcon(packageManager))
        // With a null callback, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemSelected?.invoke(currItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooserViewHolder {
        return ChooserViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_intent_chooser, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    init {
        items = packageManager.queryIntentActivities(intent, 0) as ArrayList<ResolveInfo>
    }
}
