/*
 * Hosts the sticker and emoji picker as a fragment: a ViewPager backed by StickerTabsAdapter, a
 * TabLayout bound to it, and a close button that reports onDecorationPanelClosed to the
 * StickerListener. The listener can only be supplied through the secondary constructor.
 * onCreateView builds the panel only when the listener was set. onViewCreated then pads the tabs
 * and the close button for the system bars once the view is attached.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.example.samplestickerapp.stickermaker.photoeditor.stickerpicker.StickerTabsAdapter
import com.stickify.stickermaker.R

class StickerEmojiDialogFragment() : Fragment() {
    private lateinit var mStickerListener: StickerListener

    constructor(mStickerListener: StickerListener) : this() {
        this.mStickerListener = mStickerListener
    }

    private fun onCloseClicked(view: View) {
        mStickerListener.onDecorationPanelClosed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false)
        // A fragment rebuilt by the framework goes through the no-arg constructor and has no
        // listener, so it removes itself and returns the bare inflated view. Without this check,
        // building the tabs or handling a close click would read an uninitialized lateinit and
        // throw.
        if (::mStickerListener.isInitialized) {
            val stickerViewPager =
                view.findViewById<ViewPager>(R.id.viewpager)
            stickerViewPager.adapter = StickerTabsAdapter(
                childFragmentManager,
                mStickerListener, context
            )
            view.setBackgroundColor(resources.getColor(android.R.color.transparent))
            // Keeps two pages on each side of the current one alive instead of recreating them on
            // every swipe.
            stickerViewPager.offscreenPageLimit = 2
            val tabLayout: TabLayout = view.findViewById<TabLayout>(R.id.sliding_tabs)
            // The tabs take their titles from the adapter's page titles.
            tabLayout.setupWithViewPager(stickerViewPager)
            val closeButton: LinearLayout =
                view.findViewById<LinearLayout>(R.id.closeButton)
            closeButton.setOnClickListener { view -> onCloseClicked(view) }
        } else {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stickerTabs: TabLayout = view.findViewById<TabLayout>(R.id.sliding_tabs)
        val closeButton: LinearLayout = view.findViewById<LinearLayout>(R.id.closeButton)

        // Pad the tabs by the top system bar inset and the close button by the bottom one
        view.post {
            // The insets are null before the view is attached or when there is no activity, and in
            // that case no padding is applied.
            val windowInsets = activity?.window?.decorView?.let { decorView ->
                ViewCompat.getRootWindowInsets(decorView)
            }
            windowInsets?.let { insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                stickerTabs.setPadding(
                    stickerTabs.paddingLeft,
                    systemBars.top,
                    stickerTabs.paddingRight,
                    stickerTabs.paddingBottom
                )
                closeButton.setPadding(
                    closeButton.paddingLeft,
                    closeButton.paddingTop,
                    closeButton.paddingRight,
                    systemBars.bottom
                )
            }
        }
    }
}
