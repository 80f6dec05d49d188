/*
 * Displays sticker thumbnails that Glide loads from each StickerItem's url, with a spinning
 * placeholder while they load. A premium badge appears on premium items when the build is not a
 * premium build. Taps pass the tapped item to the optional onStickerClick, and updateStickers
 * replaces the list contents in place and redraws everything.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker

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

/**
 * A [androidx.recyclerview.widget.RecyclerView.Adapter] to display
 * stickers loaded with Glide.
 */
class StickerAdapter(private val stickers:ArrayList<StickerItem> = ArrayList(),private val onStickerClick:((stickerItem:StickerItem) -> Unit)? = null) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    inner class StickerViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val stickerImage:ImageView = itemView.findViewById(R.id.imgSticker)
        val premiumBadge:ImageView = itemView.findViewById(R.id.premium_decoration)

        init {
            itemView.setOnClickListener {
                // When no callback was given, the safe call makes taps do nothing.
                onStickerClick?.invoke(stickers[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_sticker,parent,false)
        return StickerViewHolder(v)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {

        // A new spinner is created and started on every bind, so each pending load shows its own
        // indicator until Glide replaces it with the image.
        val circularProgressBar = CircularProgressDrawable(holder.stickerImage.context).apply {
            strokeWidth = 5f
            centerRadius = 30f
            start()
        }

        val glideOptions = Glide.with(holder.stickerImage.context).load(stickers[position].url).placeholder(circularProgressBar)

        glideOptions.into(holder.stickerImage)

        //Show premium badge for non premium user
        if(!AppPreferences.getInstance(holder.stickerImage.context).isPremiumBuild && stickers[position].premium){
            // The badge shows only in a non-premium build for a premium item. The else branch
            // hides it again on reused holders, e.g. a free item bound where a premium one was
            // shown.
            holder.premiumBadge.visibility = View.VISIBLE
        }else{
            holder.premiumBadge.visibility = View.GONE

        }
    }

    fun updateStickers(data : ArrayList<StickerItem>){
        // Clears the adapter's own list in place, so the same list object still backs getItemCount
        // and click lookups.
        stickers.removeAll(stickers)
        stickers.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stickers.size
    }
}
