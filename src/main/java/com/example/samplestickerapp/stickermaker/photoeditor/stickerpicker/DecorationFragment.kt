/*
 * Hosts the decoration picker as a plain emoji grid. The category list is hidden, and a
 * five-column grid of emoji strings from PhotoEditorImpl is shown. Each tapped emoji is passed to
 * the StickerTabListener's onTitleChanged.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.stickify.stickermaker.R
import ja.burhanrashid52.photoeditor.PhotoEditorImpl

class DecorationFragment() : Fragment() {

    private lateinit var stickerListener: StickerTabListener


    /**
     * The no-argument constructor is kept so the framework can recreate the fragment; only this
     * constructor sets the listener.
     */
    constructor(mStickerListener: StickerTabListener):this(){
        stickerListener = mStickerListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.decoration_fragment, container, false)
        val rvDecorations = view.findViewById<RecyclerView>(R.id.rvDecorations)
        view.setBackgroundColor(resources.getColor(android.R.color.transparent))
        val rvDecorationCategories = view.findViewById<RecyclerView>(R.id.rvDecorationCategories)
        rvDecorationCategories.visibility = View.GONE

        // Setup the Emojis RecyclerView
        rvDecorations.setHasFixedSize(true)
        rvDecorations.layoutManager = GridLayoutManager(activity, 5)
        rvDecorations.visibility = View.VISIBLE
        // activity!! throws if the fragment is not attached to an activity when its view is
        // created.
        val emojis = PhotoEditorImpl.getEmojis(activity!!)
        // The isInitialized check makes taps do nothing when the fragment was built without a
        // listener, for example after the system recreated it.
        rvDecorations.adapter = EmojiAdapter(emojis) { emojiUnicode ->
            if (::stickerListener.isInitialized) stickerListener.onTitleChanged(emojiUnicode)
        }

        return view
    }


}
