/*
 * Lists decoration category names as selectable entries and keeps the current choice as a name.
 * The selection starts at the first category. A tap replaces it, reports the name to
 * onCategoryClick, logs an analytics event and redraws every row. Binding compares each row's name
 * with the selection to choose its selected state and text color.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.samplestickerapp.AnalyticsLogger
import com.stickify.stickermaker.R

/**
 * A [androidx.recyclerview.widget.RecyclerView.Adapter] which is used for displaying
 * decoration category items.
 */
class DecorationCategoryAdapter(
    private val categories: ArrayList<String>,
    private val onCategoryClick: (category: String) -> Unit
) : RecyclerView.Adapter<DecorationCategoryAdapter.CategoryViewHolder>() {

    /**
     * Holds the selected name rather than a position. An empty list leaves it as an empty string,
     * and if two categories share a name, both are shown as selected.
     */
    var selectedCategory: String

    init {
        this.selectedCategory = if (categories.size > 0) categories[0] else ""
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title = itemView.findViewById<TextView>(R.id.tvDecorationCategoryTitle)
        val decorationContainer: View = itemView.findViewById(R.id.decorationCategoryContainer)

        init {
            itemView.setOnClickListener {
                selectedCategory = categories[adapterPosition]
                onCategoryClick(categories[adapterPosition])
                AnalyticsLogger.logEventWithVariant(itemView.context,"decoration_category_selected",selectedCategory)
                // A full redraw makes the previously selected row rebind, which takes its
                // highlight away.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_decoration_category, parent, false
        )
        return CategoryViewHolder(v)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        // Both branches set the state and the color because holders are reused. A row first bound
        // as selected must be reset when it later shows another category.
        if (selectedCategory.equals(categories[position])) {
            holder.decorationContainer.isSelected = true
            holder.title.setTextColor(ContextCompat.getColor(holder.title.context, android.R.color.white))
        } else {
            holder.decorationContainer.isSelected = false
            holder.title.setTextColor(
                ContextCompat.getColor(
                    holder.title.context,
                    R.color.color_262626
                )
            )
        }
        holder.title.text = category
    }

    override fun getItemCount(): Int {
        return categories.size
    }


}
