package com.example.samplestickerapp.stickermaker.picker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Collects picker options and starts CustomGligarPicker for a result. Unless changed, the limit is
 * 10, the request code is 0 and every flag is off.
 */
class GligarPickerBuilder
/**
 * Default Constructor of the builder class.
 */
{
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private var requestCode: Int = 0
    private var limit: Int = 10
    private var disableCamera: Boolean = false
    private var cameraDirect: Boolean = false
    private var isEditPack: Boolean = false
    private var showRewardAd = false
    private var stickerCountInPack = 0
    private var createAnimatedSticker = false

    /**
     * Sets Camera Direct on Tap of camera icon.
     * @param cameraDirect whether to open camera directly.
     * @return GligarPickerBuilder this builder object
     */
    fun setCameraDirect(cameraDirect: Boolean): GligarPickerBuilder {
        this@GligarPickerBuilder.cameraDirect = cameraDirect
        return this@GligarPickerBuilder
    }

    /**
     * Sets Animated Sticker maker or normal sticker.
     * @param createAnimatedSticker whether to set for animated sticker.
     * @return GligarPickerBuilder this builder object
     */
    fun setCreateAnimatedSticker(createAnimatedSticker: Boolean): GligarPickerBuilder {
        this@GligarPickerBuilder.createAnimatedSticker = createAnimatedSticker
        return this@GligarPickerBuilder
    }

    /**
     * Sets Camera availability to choose images from.
     * @param disableCamera whether to disable Camera
     * @return GligarPickerBuilder this builder object
     */
    fun setDisableCamera(disableCamera: Boolean): GligarPickerBuilder {
        this@GligarPickerBuilder.disableCamera = disableCamera
        return this@GligarPickerBuilder
    }

    fun setEditPack(editPack: Boolean): GligarPickerBuilder {
        this@GligarPickerBuilder.isEditPack = editPack
        return this@GligarPickerBuilder
    }

    /**
     * Sets an request code used in [Activity.startActivityForResult].
     * This is used to identify the activity in [Activity.onActivityResult].
     *
     * @param requestCode Request code used to identify the activity in [Activity.onActivityResult]
     * @return GligarPickerBuilder this builder object
     */
    fun setRequestCode(requestCode: Int): GligarPickerBuilder {
        this@GligarPickerBuilder.requestCode = requestCode
        return this@GligarPickerBuilder
    }

    /**
     * Launch the picker with given attributes as bundle.
     */
    fun launch() {
        // Either an activity or a fragment must be set first. If neither is set, launch throws
        // IllegalStateException and starts nothing.
        if (this.activity != null || this.fragment != null) {
            val intent = Intent()
            intent.putExtra("limit", limit)
            intent.putExtra("camera_direct", cameraDirect)
            intent.putExtra("is_edit_pack", isEditPack)
            intent.putExtra("show_reward_ad", showRewardAd)
            intent.putExtra("sticker_count_in_pack", stickerCountInPack)
            intent.putExtra("create_animated_sticker", createAnimatedSticker)
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // This value is read from remote config each time launch runs, under the key
            // enable_text_sticker_tile. It is never stored on the builder.
            intent.putExtra("enable_text_sticker", remoteConfig.getBoolean("enable_text_sticker_tile"))
            // The disable_camera extra is added only when cameraDirect is false. With direct
            // camera, the picker never receives it.
            if (!cameraDirect) {
                intent.putExtra("disable_camera", disableCamera)
            }
            // If both an activity and a fragment are set, the activity is used. The fragment is
            // used only when the activity is null.
            if (activity == null) {
                Launcher.startForFragment(fragment!!, requestCode, intent)
            } else {
                Launcher.startForActivity(activity!!, requestCode, intent)
            }
        } else {
            throw IllegalStateException("Activity or fragment should be passed, use withActivity(activity) or withFragment(fragment) to set any.")
        }
    }

    /**
     * Sets the activity used to launch the picker.
     *
     * @param activity An android activity
     */
    fun withActivity(activity: Activity): GligarPickerBuilder {
        this.activity = activity
        return this@GligarPickerBuilder
    }
    fun setShowRewardAd(showRewardAd: Boolean): GligarPickerBuilder {
        this@GligarPickerBuilder.showRewardAd = showRewardAd
        return this@GligarPickerBuilder
    }
    fun setStickerCountInPack(stickerCount: Int): GligarPickerBuilder {
        this@GligarPickerBuilder.stickerCountInPack = stickerCount
        return this@GligarPickerBuilder
    }

    // Points the given intent at CustomGligarPicker, replacing any component it already had. Then
    // starts it for a result with the given request code.
    companion object Launcher {

        fun startForActivity(activity: Activity, requestCode: Int, intent: Intent) {
            intent.setClass(activity, CustomGligarPicker::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForFragment(fragment: Fragment, requestCode: Int, intent: Intent) {
            // Throws NullPointerException if the fragment has no context, which happens when it is
            // not attached.
            intent.setClass(fragment.context!!, CustomGligarPicker::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
