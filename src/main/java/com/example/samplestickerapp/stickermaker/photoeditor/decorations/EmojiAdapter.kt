/*
 * Lists emoji strings as text rows and reports a tapped emoji through the callback given at
 * construction. On each click the view holder reads the list at its current layout position, so
 * the callback gets the string that row shows at that moment.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stickify.stickermaker.R

internal class EmojiAdapter(
    private val emojisList: ArrayList<String>,
    private val fnOnClickEmoji: (emoji: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emojiView: TextView = itemView.findViewById(R.id.txtEmoji)

        init {
            itemView.setOnClickListener {
                fnOnClickEmoji.invoke(emojisList[layoutPosition])
            }
        }
    }

    /**
     * Each row is inflated from row_emoji without attaching it, so RecyclerView can add it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(parent.context).inflate(R.layout.row_emoji, parent, false).let {
            EmojiViewHolder(it)
        }

    override fun getItemCount(): Int = emojisList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EmojiViewHolder).emojiView.text = emojisList[position]
    }

}
