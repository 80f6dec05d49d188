/*
 * Keeps every link in items and the visible subset in shown. setItems resets both, filter
 * recomputes shown from items, and the RecyclerView callbacks read only shown. Each change calls
 * notifyDataSetChanged, so the whole strip rebinds.
 */
package com.example.android.softkeyboard.affiliate.suggestions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stickify.stickermaker.R

/** The affiliate links that match the text typed; a tap goes to linkClickCallback. */
class SuggestionAdapter(private val linkClickCallback: (AffiliateLinkItem) -> Unit) :
    RecyclerView.Adapter<SuggestionAdapter.Holder>() {

    private var items: List<AffiliateLinkItem> = ArrayList()
    private var shown: List<AffiliateLinkItem> = ArrayList()

    fun setItems(items: List<AffiliateLinkItem>) {
        // Copies the list, so later changes to the caller's list do not change what the adapter
        // holds.
        this.items = ArrayList(items)
        shown = this.items
        notifyDataSetChanged()
    }

    /** Shows the links matching the text, or all of them when none matches. */
    fun filter(text: String) {
        val matching = items.filter { it.matches(text) }
        // Falling back to items keeps the strip full whenever links exist. For example, text "xyz"
        // that matches nothing shows every link.
        shown = if (matching.isEmpty()) items else matching
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.kb_affiliate_item, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        holder.title.text = item.title
        // The lambda captures the item bound at this position, so a tap reports that item even
        // after filter changes shown.
        holder.itemView.setOnClickListener { linkClickCallback(item) }
    }

    override fun getItemCount() = shown.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.kb_affiliate_title)
    }
}
