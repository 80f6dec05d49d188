/*
 * Fills the shared decoration layout with a five-column grid of emojis and hides its category
 * strip. Each tapped emoji goes to the StickerListener passed to the constructor, if one was
 * given.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stickify.stickermaker.R
import ja.burhanrashid52.photoeditor.PhotoEditorImpl

class EmojiFragment : Fragment {

    /**
     * Set only by the one-argument constructor. After the no-argument constructor it stays unset,
     * and an emoji tap is then ignored.
     */
    private lateinit var mStickerListener: StickerListener

    constructor()

    constructor(mStickerListener: StickerListener) : this() {
        this.mStickerListener = mStickerListener
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.decoration_fragment, container, false)
        val rvDecorations = root.findViewById<RecyclerView>(R.id.rvDecorations)
        // The transparent background lets whatever is behind the fragment show through.
        root.setBackgroundColor(resources.getColor(android.R.color.transparent))
        // The same layout serves stickers with categories; emojis have none, so the category list
        // is hidden.
        root.findViewById<RecyclerView>(R.id.rvDecorationCategories).visibility = View.GONE
        rvDecorations.layoutManager = GridLayoutManager(activity, 5)
        rvDecorations.visibility = View.VISIBLE
        // The !! requires the fragment to be attached to an activity when its view is created;
        // otherwise it throws.
        val mEmojiList = PhotoEditorImpl.getEmojis(activity!!)
        rvDecorations.adapter =
                EmojiAdapter(mEmojiList) { emoji ->
                    if (::mStickerListener.isInitialized) mStickerListener.onEmojiSelected(emoji)
                }
        return root
    }
}
