/*
 * Feeds a RecyclerView with sticker rows. Each row loads its item's url into an ImageView with
 * Glide, shows a spinner until the image arrives, and shows or hides a premium badge based on the
 * item's premium flag and AppPreferences. Clicks go from the view holder to the optional
 * onItemClick callback. replaceItems swaps the contents of the backing list and redraws every row.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.example.samplestickerapp.AppPreferences
import com.example.samplestickerapp.stickermaker.photoeditor.model.StickerItem
import com.stickify.stickermaker.R

class StickerAdapter(private val items : ArrayList<StickerItem> = ArrayList() , private val onItemClick: ((StickerItem) -> Unit)? = null) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindSticker(holder, position)
    }

    private fun bindSticker(holder: StickerViewHolder, position: Int) {


        // Each bind creates a new spinner to serve as Glide's placeholder, and start() makes it
        // animate while the image loads.
        val circularProgressDrawable = CircularProgressDrawable(holder.stickerImage.context)
        circularProgressDrawable.setStrokeWidth(5f)
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()
        Glide.with(holder.stickerImage.context)
            .load(items[position].url)
            .placeholder(circularProgressDrawable)
            .into(holder.stickerImage)

        // The badge shows only when isPremiumFeatureLocked() is false and the item is premium. For
        // example, locked=false with premium=true gives VISIBLE, and any other pair gives GONE.
        if (!AppPreferences.getInstance(holder.stickerImage.context).isPremiumFeatureLocked() && items[position].premium) {
            holder.premiumBadge.visibility = View.VISIBLE
        } else {
            holder.premiumBadge.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): StickerViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_sticker, parent, false)
        return StickerViewHolder(view)
    }

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stickerImage: ImageView = itemView.findViewById(R.id.imgSticker)
        val premiumBadge: ImageView = itemView.findViewById<ImageView>(R.id.premium_decoration)

        init {
            itemView.setOnClickListener { onItemClicked(it) }
        }

        private fun onItemClicked(view: View) {
            // The position is read at click time, so it follows later inserts and removals.
            // Without the NO_POSITION check, a value of -1 would index items out of range.
            val position = this.adapterPosition
            if (null != onItemClick && position != RecyclerView.NO_POSITION) {
                onItemClick(items[position])
            }
        }
    }

    /**
     * Empties the adapter's own list and copies the elements of data into it, then
     * notifyDataSetChanged rebinds every visible row.
     */
    fun replaceItems(data: ArrayList<StickerItem>) {
        items.removeAll(items)
        items.addAll(data)
        notifyDataSetChanged()
    }

}
