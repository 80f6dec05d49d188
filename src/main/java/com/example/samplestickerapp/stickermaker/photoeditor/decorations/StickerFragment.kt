/*
 * Builds a decoration picker from a JSON list of sticker packs read from Firebase Remote Config.
 * It shows a centered, wrapping row of category titles above a three-column grid of the selected
 * pack's decorations, and picking a category swaps the grid's items through replaceItems. A tapped
 * decoration goes to the StickerListener when it is free or premium is unlocked. Otherwise the
 * user is sent toward PremiumFeaturesActivity, either through a snackbar or directly; the direct
 * route is limited by canPromptPremium, which onStart resets.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.decorations

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.samplestickerapp.AnalyticsLogger
import com.example.samplestickerapp.AppPreferences
import com.example.samplestickerapp.PremiumFeaturesActivity
import com.example.samplestickerapp.stickermaker.photoeditor.model.StickerPack2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stickify.stickermaker.R

class StickerFragment : Fragment {

    /**
     * Set only by the one-argument constructor. After the no-argument constructor it stays unset,
     * and a decoration tap is then ignored.
     */
    private lateinit var mStickerListener: StickerListener

    // The premium screen opens once per start of the fragment
    private var canPromptPremium = true

    constructor()

    constructor(mStickerListener: StickerListener) : this() {
        this.mStickerListener = mStickerListener
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.decoration_fragment, container, false)
        root.setBackgroundColor(resources.getColor(android.R.color.transparent))
        val rvDecorations = root.findViewById<RecyclerView>(R.id.rvDecorations).apply {
            layoutManager = GridLayoutManager(activity, 3)
        }
        val rvDecorationCategories =
            root.findViewById<RecyclerView>(R.id.rvDecorationCategories).apply {
                // Flexbox wraps the category titles onto extra rows and centers each row instead
                // of scrolling them sideways.
                val layoutManager = FlexboxLayoutManager(this@StickerFragment.context).apply {
                    flexDirection = FlexDirection.ROW
                    justifyContent = JustifyContent.CENTER
                }
                this.layoutManager = layoutManager
                isNestedScrollingEnabled = false
            }

        // The anonymous TypeToken subclass keeps the generic ArrayList<StickerPack2> type for
        // Gson, which erasure would otherwise lose.
        val categoryType = object : TypeToken<ArrayList<StickerPack2>>() {}.type
        val decorationCategories: ArrayList<StickerPack2> =
            Gson().fromJson(
                FirebaseRemoteConfig.getInstance().getString("decorations_with_premium"),
                categoryType
            )
        // Taps are dropped when no listener was passed in; a free decoration, or any decoration
        // once premium is unlocked, goes straight to onDecorationSelected with its url.
        val stickerAdapter = StickerAdapter(onItemClick = { clickedDecoration ->
            if (!::mStickerListener.isInitialized) return@StickerAdapter
            val listener = mStickerListener
            if (!clickedDecoration.premium || AppPreferences.getInstance(context)
                    .isPremiumUnlocked()
            ) {
                listener.onDecorationSelected(clickedDecoration.url!!)
            } else {
                // When this remote flag is on, the snackbar replaces the direct prompt and does
                // not consume canPromptPremium, so each tap shows it again.
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_premium_decorations_snackbar")) {
                    val snackbar = Snackbar.make(
                        root,
                        R.string.only_for_premium_users,
                        Snackbar.LENGTH_LONG
                    ).setAction(R.string.get_premium_button_text) {
                        openPremiumFeatures(clickedDecoration.url!!)
                    }
                    // Raising z makes the snackbar draw above sibling views with a lower z.
                    snackbar.view.z = 200f
                    snackbar.show()
                } else if (canPromptPremium) {
                    // Example: for a premium decoration, with premium locked and the snackbar flag
                    // off, the first tap opens the premium screen and later taps do nothing until
                    // onStart runs again.
                    canPromptPremium = false
                    openPremiumFeatures(clickedDecoration.url!!)
                }
            }
        })
        rvDecorationCategories.adapter =
            CategoryAdapter(
                ArrayList(
                    decorationCategories.map { it.title }
                )
            ) { selectedCategory ->
                val newList =
                    decorationCategories.firstOrNull { it.title == selectedCategory }?.stickers
                        ?: arrayListOf()
                // A title with no matching pack clears the grid instead of failing.
                stickerAdapter.replaceItems(newList)
            }
        // Shows the first pack at once, matching CategoryAdapter's initial selection of the first
        // title; an empty pack list makes this index throw.
        stickerAdapter.replaceItems(decorationCategories[0].stickers)
        rvDecorations.adapter = stickerAdapter
        return root
    }

    override fun onStart() {
        // Re-arms the direct premium prompt each time the fragment starts.
        canPromptPremium = true
        super.onStart()
    }


    /**
     * variant is the decoration's url. It is both logged and sent as "item_variant".
     */
    private fun openPremiumFeatures(variant: String) {
        AnalyticsLogger.logEventWithVariant(
            context!!.applicationContext, "get_premium_clicked_decoration", variant
        )
        // Custom enter and exit animations for the premium screen, passed along as the options
        // bundle.
        val options =
            ActivityOptions.makeCustomAnimation(context, R.anim.push_in, R.anim.push_out)
        startActivity(Intent(activity, PremiumFeaturesActivity::class.java).apply {
            this.putExtra(
                "item_variant",
                variant
            )
            // Marks decoration taps as the source with a fixed value, alongside the url sent in
            // item_variant.
            this.putExtra(
                "purchased_from",
                "purchase_decoration"
            )
        }, options.toBundle())
    }
}
