/*
 * Shows category titles as a selectable list and keeps one title marked as selected. A tap on a
 * row stores that title in selectedCategory, passes it to the click callback, logs it, and rebinds
 * every row. onBindViewHolder then compares each row's title with selectedCategory to set the
 * highlight and the text color. The selection is tracked by title text, not by position.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.samplestickerapp.AnalyticsLogger
import androidx.core.content.ContextCompat as ContextColors
import com.stickify.stickermaker.R

internal class CategoryAdapter(
    private val dataSet: ArrayList<String>,
    private val fnOnClickCategory: (category: String) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts on the first title so the first row is highlighted before any tap; an empty list
     * leaves no row matching.
     */
    var selectedCategory: String = if (dataSet.size > 0) dataSet[0] else ""

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(com.stickify.stickermaker.R.id.tvDecorationCategoryTitle)
        val containerView = itemView.findViewById<View>(com.stickify.stickermaker.R.id.decorationCategoryContainer)

        init {
            itemView.setOnClickListener {
                // A holder that is being removed or is not yet laid out has no position, and
                // indexing dataSet with it would fail.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                selectedCategory = dataSet[adapterPosition]
                fnOnClickCategory.invoke(dataSet[adapterPosition])
                AnalyticsLogger.logEventWithVariant(
                    itemView.context,
                    "decoration_category_selected",
                    selectedCategory
                )
                // A full rebind is needed because both the previously selected row and the newly
                // tapped one change appearance.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            com.stickify.stickermaker.R.layout.item_decoration_category,
            parent, false
        )
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CategoryViewHolder
        val category = dataSet[position]
        // The check compares strings, so if two categories share a title, both rows appear
        // selected.
        if (selectedCategory == dataSet[position]) {
            viewHolder.containerView.isSelected = true
            viewHolder.titleView.setTextColor(
                ContextColors.getColor(
                    viewHolder.titleView.context,
                    android.R.color.white
                )
            )
        } else {
            viewHolder.containerView.isSelected = false
            viewHolder.titleView.setTextColor(
                ContextColors.getColor(
                    viewHolder.titleView.context,
                    com.stickify.stickermaker.R.color.color_262626
                )
            )
        }
        viewHolder.titleView.text = category
    }
}
