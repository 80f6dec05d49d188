/*
 * Shows emoji strings in a grid and hands the tapped string to onEmojiClick. Each cell binds only
 * its text, and the click listener, set once per holder, looks up the emoji when the click
 * happens.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stickify.stickermaker.R

/**
 * A simple [androidx.recyclerview.widget.RecyclerView.Adapter] which
 * is responsible for displaying emojis in a grid.
 */
class EmojiAdapter(
    private val emojis: ArrayList<String>,
    private val onEmojiClick: (emojiUnicode: String) -> Unit
) : RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView = itemView.findViewById<TextView>(R.id.txtEmoji)

        init {
            itemView.setOnClickListener {
                // layoutPosition is read on every click, so a reused holder reports the emoji it
                // currently shows, not the one it was created for.
                onEmojiClick(emojis[layoutPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_emoji, parent, false)
        return EmojiViewHolder(v)
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        holder.textView.text = emojis[position]
    }

    override fun getItemCount(): Int {
        return emojis.size
    }
}
