/*
 * Shows a list of font previews, each drawing the same sample string in one font resource, and
 * tracks which entry is selected. A tap stores the tapped position in selectedIndex, asks for a
 * full rebind and reports the position through onFontClick. Binding then gives the selected row a
 * drawable background and black text.
 */
package com.example.samplestickerapp.stickermaker.photoeditor

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.samplestickerapp.models.FontModel
import com.stickify.stickermaker.R

class FontAdapter(
    private val fonts: ArrayList<FontModel>,
    private val context: AddTextDialog,
    var selectedIndex: Int,
    private val onFontClick: (position: Int) -> Unit
) : RecyclerView.Adapter<FontAdapter.FontViewHolder>(){

    /**
     * Preview text shared by every row; onBindViewHolder replaces a blank value with "Sample", so
     * setting it to "   " shows "Sample" and keeps it stored.
     */
    var sampleText: String = "Sample"

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.txt)
        val container: LinearLayout = itemView.findViewById(R.id.mainContainer)

        init {
            label.textSize = 18f
            itemView.setOnClickListener {
                notifyDataSetChanged()
                selectedIndex = layoutPosition
                onFontClick(layoutPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_font, parent, false)
        return FontViewHolder(v)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        // Tells RecyclerView not to put this holder's view back into its pool for reuse.
        holder.setIsRecyclable(false)

        if (selectedIndex == holder.adapterPosition) {
            // The drawable is loaded with the owning dialog's context, obtained through
            // requireContext.
            holder.container.background = ContextCompat.getDrawable(context.requireContext(), R.drawable.circle_shape_font)
            holder.label.setTextColor(Color.BLACK)
        }

        if (sampleText.trim().isEmpty()) {
            sampleText = "Sample"
        }
        holder.label.text = sampleText
        // The modulo leaves the index unchanged while position is below fonts.size, e.g. position
        // 3 of 5 fonts uses fonts[3]; with no fonts getItemCount is 0, so this line never runs.
        holder.label.typeface = ResourcesCompat.getFont(context.requireContext(), fonts[position % fonts.size].fontResourceId)

    }

    override fun getItemCount(): Int {
        return fonts.size
    }
}
