/*
 * Lets the user pick a sticker source (gallery, camera, web image search, text sticker or the
 * WHATSAPP_STICKERS tab) and sends the picked media on to the next editing screen. onCreate reads
 * the StickerRequest and builds the tab list. onPageSelected indexes into that same list, and the
 * permission checks feed one shared alert view through showAlertForPage. Every launched activity
 * reports back through onActivityResult, which sends camera, gallery and search results to
 * openPicked, copies videos and GIFs to files first, and finishes the picker on success codes. The
 * request is changed in place (source type, file uri) before it is forwarded, so onCreate must
 * have set it before any other method runs.
 */
package com.example.samplestickerapp.stickermaker.picker

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.example.samplestickerapp.AnalyticsLogger
import com.example.samplestickerapp.AppPreferences
import com.example.samplestickerapp.NavigationUtils
import com.example.samplestickerapp.StickerRequest
import com.example.samplestickerapp.TrimmerActivity
import com.example.samplestickerapp.ads.RewardedAdManager
import com.example.samplestickerapp.convert.CopyUriToFileTask
import com.example.samplestickerapp.convert.MediaType
import com.example.samplestickerapp.convert.UriHelper
import com.example.samplestickerapp.imagesearch.ImageSearchActivity
import com.example.samplestickerapp.stickermaker.GifCropActivity
import com.example.samplestickerapp.stickermaker.intentchooser.ChooserBottomSheet
import com.example.samplestickerapp.stickermaker.photoeditor.EditImageActivity
import com.example.samplestickerapp.helpers.RequestCodes
import com.example.samplestickerapp.helpers.StickerDirectoryAccess
import com.example.samplestickerapp.stickermaker.wastickers.ReceivedWaStickers
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.stickify.stickermaker.R
import com.opensooq.OpenSooq.ui.imagePicker.model.MediaType as GalleryMediaType
import com.opensooq.supernova.gligar.adapters.ImagesAdapter
import com.opensooq.supernova.gligar.ui.PickerViewModel
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File

import source.StickerSourceType

/**
 * Picker screen that reads a StickerRequest from "sticker_request_options", builds its tabs from
 * that request's flags, and hands each pick on (image to the cropper, GIF to the GIF cropper, video
 * to the trimmer); it ends with 1221 once the sticker is made (the trimmer's too, under 206),
 * RESULT_OK from 74, or RESULT_CANCELED. Request codes handled in onActivityResult are 78 (camera photo), 79
 * (image via get-content), 83 (video via get-content), 81 (image search), 82 (camera video),
 * 206 (trimmer), 74, 202 and
 * RequestCodes.directoryRequestCode (folder access). Permission requests use 100 for storage and
 * 101 for camera.
 */
class CustomGligarPicker : AppCompatActivity() {

    /**
     * Obtained through SavedStateViewModelFactory in onCreate; onSaveInstanceState checks
     * isInitialized before using it, because a save can come before onCreate has assigned it.
     */
    private lateinit var mainViewModel: PickerViewModel
    /**
     * Read only in onSaveInstanceState; while it is null, an empty list is stored as the saved
     * images.
     */
    private var galleryHolder: ImagesAdapter? = null
    private lateinit var cameraIcon: LinearLayout
    private lateinit var webIcon: LinearLayout
    private lateinit var galleryIcon: LinearLayout
    private lateinit var newLabel: FrameLayout
    private lateinit var textSticker: FrameLayout
    private lateinit var changeAlbum: View
    /**
     * Deserialized from the "sticker_request_options" extra in onCreate, then changed in place by
     * the source handlers (setSourceType, setSourceFileUri) before it is passed as the same extra
     * to the trimmer, the GIF cropper, the editor or the cropper.
     */
    private lateinit var stickerRequest: StickerRequest
    private lateinit var alertBtn: Button
    private lateinit var alertMessage: TextView
    /**
     * Shared permission banner. Only hideAlert and showAlertForPage change its visibility, and
     * showAlertForPage rewrites its button action and message for the tab it is shown for.
     */
    private lateinit var alert: View
    private lateinit var otherPickersContainer: ConstraintLayout

    lateinit var saveStickersButton: TextView
    lateinit var itemSelectedCount: TextView
    lateinit var cancelSelectionButton: ImageView
    lateinit var backButton: ImageView
    lateinit var loadingAnim: RelativeLayout
    lateinit var tvTitle: TextView
    lateinit var snackbarDismissButton: Button
    private lateinit var snackBarView: View
    lateinit var slidingTabs: TabLayout
    lateinit var stickerProgressBar: ProgressBar

    lateinit var viewPager: ViewPager
    /**
     * Built in onCreate from the chosen tab list. Its page titles are compared with string
     * resources to decide which alert text applies, so the titles must match
     * R.string.tab_title_gallery and tab_title_whatsapp_stickers exactly.
     */
    private lateinit var viewPagerAdapter: PickerPagerAdapter

    /**
     * setCompatVectorFromResourcesEnabled is a process-wide AppCompat switch; setting it at
     * construction makes it active before onCreate inflates any layout that uses vector resources.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The grant is checked first. Only a missing grant on API 23 and later leads to a request (or
     * a rationale alert). Otherwise, on older APIs or once granted, the gallery pages are
     * refreshed straight away. The reply to code 100 arrives in onRequestPermissionsResult.
     */
    private fun requestStoragePermission() {
        val permissionGranted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
            requestPermissionOrShowRationale(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                100
            ) // READ_EXTERNAL_STORAGE

        } else {
            refreshGallery()
        }

    }

    private fun hasPermission(permission: String): Boolean {
        // Before API 23 permissions are granted at install time, so the runtime check is skipped
        // and true is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun hideAlert() {
        alert.visibility = View.GONE

    }

    /**
     * The trimmer receives the whole request plus the copied file path; its result comes back
     * under 206, where resultCode 1221 finishes the picker.
     */
    private fun openTrimmer(videoPath: String) {
        val intent = Intent(this, TrimmerActivity::class.java)
        intent.putExtra("sticker_request_options", stickerRequest)
        intent.putExtra(GifCropActivity.videoPathExtra, videoPath)
        startActivityForResult(intent, 206)
    }

    private fun launchCameraCapture() {
        // Animated-only requests capture video instead of a photo, so the camera button follows
        // the request type.
        if (stickerRequest.isAnimatedStickersOnly()) {
            launchVideoCapture()
        } else {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val captureUri: Uri = CropImage.getCaptureImageOutputUri(this)
            val f = File(captureUri.path)
            // The cropper's capture path is wrapped in a content uri from this app's FileProvider;
            // the authority comes from R.string.file_provider_authority and must match the
            // provider declared for the app.
            val outputFileUri: Uri = FileProvider.getUriForFile(
                applicationContext,
                getString(R.string.file_provider_authority),
                f
            )
            // Older devices need the output URI as clip data to receive write access
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                takePictureIntent.clipData = ClipData.newUri(contentResolver, "camera_photo", outputFileUri)
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            // The camera writes into this uri, so the result for 78 carries no image data;
            // onActivityResult rebuilds the path with the same getCaptureImageOutputUri call.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // If no camera app can handle the intent, nothing starts and the user gets no
            // feedback.
            if (takePictureIntent.resolveActivity(applicationContext.packageManager) != null) {
                startActivityForResult(takePictureIntent, 78)
            }
        }


    }

    /**
     * No EXTRA_OUTPUT is given, so the recorded video's uri comes back in the result data, which
     * the 82 branch of onActivityResult reads.
     */
    private fun launchVideoCapture() {
        val takePictureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (takePictureIntent.resolveActivity(applicationContext.packageManager) != null) {
            startActivityForResult(takePictureIntent, 82)
        }

    }

    /**
     * Only perm[0] decides between the two paths. When a rationale is due, the current page's
     * alert is shown instead of a system request, and the alert button then leads to
     * StickerDirectoryAccess.requestStickersAccess.
     */
    private fun requestPermissionOrShowRationale(perm: Array<String>, id: Int) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm[0])) {
            showAlertForPage(viewPager.currentItem)
        } else {
            ActivityCompat.requestPermissions(this, perm, id)
        }

    }

    /**
     * The alert is hidden first, then its button and text are set from the title of the page at
     * position. A title that is neither the gallery nor the sticker tab keeps whatever text the
     * button had before; the first time, that is the enable_button text set in onCreate.
     */
    private fun showAlertForPage(position: Int) {
        hideAlert()
        // A null title throws here, so the adapter must return a title for every position.
        val tabName = viewPagerAdapter.getPageTitle(position)!!

        // The lambda captures tabName at the time of the call, so the button passes true to
        // requestStickersAccess only if the alert was built for the sticker tab, even after the
        // user swipes to another page.
        alertBtn.setOnClickListener {
            StickerDirectoryAccess.requestStickersAccess(
                this,
                tabName == getString(R.string.tab_title_whatsapp_stickers)
            )
        }

        if (tabName == getString(R.string.tab_title_whatsapp_stickers)) {
            val stickerPackManager = ReceivedWaStickers.getInstance(this)
            // On Android Q and later the sticker tab asks for folder access (result under
            // RequestCodes.directoryRequestCode). Below Q it shows the same settings text as the
            // gallery.
            if (stickerPackManager.isAndroidQOrLater) {
                alertBtn.text = getString(R.string.continue_button)
                alertMessage.text =
                    Html.fromHtml(getString(R.string.wa_sticker_access_message))
            } else {
                alertBtn.text = getString(R.string.action_settings)
                alertMessage.text = getString(R.string.gallery_permission_dialog_message)
            }
        } else if (tabName == getString(R.string.tab_title_gallery)) {
            alertBtn.text = getString(R.string.action_settings)
            alertMessage.text = getString(R.string.gallery_permission_dialog_message)

        }
        alert.visibility = View.VISIBLE
    }


    /**
     * Called when the activity is first created.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView( R.layout.activity_gligar_with_tabs)
        // Every view is bound before the request is read, because the tab setup, the alert logic
        // and the listeners below all write to these fields.
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        alertBtn = findViewById<View>(R.id._alert_btn) as Button
        alert = findViewById(R.id._v_alert)
        alertMessage = findViewById<View>(R.id._permission_message) as TextView
        webIcon = findViewById<LinearLayout>(R.id.webIcon)
        galleryIcon = findViewById<LinearLayout>(R.id.galleryIcon)
        cameraIcon = findViewById<LinearLayout>(R.id.cameraIcon)
        changeAlbum = findViewById(R.id._change_album)
        newLabel = findViewById<FrameLayout>(R.id.new_label)
        textSticker = findViewById<FrameLayout>(R.id.textStickerIcon)
        saveStickersButton = findViewById<TextView>(R.id.save_stickers_button)
        itemSelectedCount = findViewById<TextView>(R.id.item_selected_count)
        cancelSelectionButton = findViewById<ImageView>(R.id.cancel_selection_button)
        backButton = findViewById<ImageView>(R.id.back_button)
        otherPickersContainer = findViewById<ConstraintLayout>(R.id.otherPickersContainer)
        tvTitle = findViewById<TextView>(R.id.tvTitle)
        snackbarDismissButton = findViewById<Button>(R.id.snackBaDismiss)
        snackBarView = findViewById(R.id.snackbar_view)
        loadingAnim = findViewById<RelativeLayout>(R.id.loading_animation)
        slidingTabs = findViewById<TabLayout>(R.id.sliding_tabs)
        stickerProgressBar = findViewById<ProgressBar>(R.id.stickerProgressBar)


        // Default label for the alert button; showAlertForPage replaces it only for the gallery
        // and sticker tabs.
        alertBtn.setText(getString(R.string.enable_button))
        // A missing extra makes this cast throw, so the picker cannot start without a
        // StickerRequest.
        stickerRequest =
            intent.getSerializableExtra("sticker_request_options") as StickerRequest

        // The listener closes the picker when onRewardedAdClosed runs before onUserEarnedReward has
        // set the reward flag. After a reward, onRewardedAdClosed clears the flag, so each later
        // close needs a fresh reward. onRewardedAdOpened loads the next "create" ad.
        if (!stickerRequest.isShowRewardAd()) {
            // The callback keeps its own reward flag; this activity holds no other reward state.
            val listener: RewardedAdCallback = object : RewardedAdCallback() {
                private var reward = false
                override fun onRewardedAdOpened() {
                    RewardedAdManager.getInstance(this@CustomGligarPicker)
                        .loadRewardAd("create")
                }

                override fun onRewardedAdFailedToShow(i: Int) {
                    super.onRewardedAdFailedToShow(i)
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    this.reward = true
                }

                override fun onRewardedAdClosed() {
                    if (!this.reward) {
                        finish()
                    } else {
                        this.reward = false
                    }
                }
            }
            // Showing the ad is gated on isShowRewardAd() returning false.
            RewardedAdManager.getInstance(this).showRewardAd(this, listener)
        }
        val tabLayout: TabLayout = findViewById(R.id.sliding_tabs)
        // Local helper used only by the sticker-only branch: the title replaces the source buttons
        // and the album switch.
        fun showTitleOnly() {
            otherPickersContainer.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            changeAlbum.visibility = View.GONE
        }
        // The list order is the page order. For example, an animated-only request yields four
        // pages, and page 2 is WHATSAPP_STICKERS; onPageSelected looks tabs[page] up in this same
        // list.
        val tabs = when {
            stickerRequest.isWhatsAppStickerOnly() -> {
                tvTitle.text = getString(R.string.sticker_source_title_whatsapp_sticker)
                showTitleOnly()
                listOf(
                    PickerPagerAdapter.PickerTab.WHATSAPP_STICKERS
                )
            }
            stickerRequest.isAnimatedStickersOnly() -> {
                tvTitle.visibility = View.GONE
                otherPickersContainer.visibility = View.VISIBLE
                textSticker.visibility = View.GONE
                webIcon.visibility = View.GONE
                tvTitle.text = getString(R.string.sticker_source_title_animated_sticker)
                changeAlbum.visibility = View.VISIBLE
                listOf(
                    PickerPagerAdapter.PickerTab.GALLERY_VIDEOS,
                    PickerPagerAdapter.PickerTab.GIF_TENOR,
                    PickerPagerAdapter.PickerTab.WHATSAPP_STICKERS,
                    PickerPagerAdapter.PickerTab.GALLERY_GIFS,
                    )
            }
            else -> {
                otherPickersContainer.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                changeAlbum.visibility = View.VISIBLE
                listOf(
                    PickerPagerAdapter.PickerTab.GALLERY_IMAGES,
                    PickerPagerAdapter.PickerTab.WHATSAPP_STICKERS,
                )
            }
        }
        // The adapter has to exist before requestStoragePermission and showAlertForPage below,
        // because both can call into viewPagerAdapter.
        viewPagerAdapter = PickerPagerAdapter(this, supportFragmentManager, stickerRequest, tabs)
        viewPager.adapter = viewPagerAdapter
        viewPager.offscreenPageLimit = 0
        tabLayout.setupWithViewPager(viewPager)
        // With a single page, as in the sticker-only case, the tab strip is hidden because there
        // is nothing to switch to.
        if (tabLayout.tabCount > 1) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }


        val position = viewPager.currentItem
        // Only the first page's title is checked at creation time; later pages are checked in
        // onPageSelected.
        val tabName = viewPagerAdapter.getPageTitle(position)!!



        // WhatsApp-only requests never ask for storage here. That tab's access is checked through
        // needAccessDirectoryAndNotGranted.
        if (!stickerRequest.isWhatsAppStickerOnly()) {
            requestStoragePermission()
        }
        // On API 23 and later, a gallery first page without the grant shows its alert right away,
        // in addition to any system request just made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && tabName == getString(R.string.tab_title_gallery)
            ) {
                showAlertForPage(position)
            }
        }
        val viewModelFactory = SavedStateViewModelFactory(
            application,
            this
        )
        // SavedStateViewModelFactory keeps the view model across recreation. That is why the
        // saved-state branch below calls loadSaveState() instead of passing the launch extras to
        // bindArguments().
        mainViewModel = ViewModelProvider(this, viewModelFactory).get(PickerViewModel::class.java)
        // The view model is always set up for images here, even for animated-only requests.
        mainViewModel.init(
            contentResolver,
            GalleryMediaType.IMAGE
        )

        // After recreation the view model restores its own saved images; only a fresh launch binds
        // the intent extras.
        if (savedInstanceState != null) {
            mainViewModel.loadSaveState()
        } else {
            mainViewModel.bindArguments(intent.extras)
        }
        val webIcon = findViewById<LinearLayout>(R.id.webIcon)
        // Remote Config can hide the web search button. Its click listener is set below either
        // way.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_image_search")) {
            webIcon.visibility = View.GONE
        }

        // Each source button launches its flow first, then logs the chosen source under
        // "image_picker_source_selected".
        cameraIcon.setOnClickListener {
            requestCameraCapture()
            AnalyticsLogger.logEventWithVariant(this@CustomGligarPicker, "image_picker_source_selected", "camera")
        }

        galleryIcon.setOnClickListener {
            openGalleryPicker()
            AnalyticsLogger.logEventWithVariant(this@CustomGligarPicker, "image_picker_source_selected", "gallery")
        }

        webIcon.setOnClickListener {
            AppPreferences.getInstance(this@CustomGligarPicker).setWebSearchClicked()
            openImageSearch()
            AnalyticsLogger.logEventWithVariant(this@CustomGligarPicker, "image_picker_source_selected", "web")
        }

        backButton.setOnClickListener {
            onBackPressed()
        }

        // Dismissing the privacy snackbar is saved in preferences.
        snackbarDismissButton.setOnClickListener {
            snackBarView.visibility = View.GONE
            AppPreferences.getInstance(this@CustomGligarPicker).setRecentStickerPrivacySnackbarShown()
        }

        // Both gates must pass for the text sticker button to show: the remote flag is on and the
        // request is not animated-only.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_text_sticker_button")) {
            if (!stickerRequest.isAnimatedStickersOnly()) {
                textSticker.visibility = View.VISIBLE
            }
        }

        // The "new" stamp stays visible until the text sticker button has been tapped once, which
        // setTextStickerButtonClicked records.
        if (!AppPreferences.getInstance(this).isTextStickerButtonClicked) {
            val newStamp = findViewById<ImageView>(R.id.text_button_new_stamp)
            newStamp.visibility = View.VISIBLE
        }

        // Opens the editor on a text sticker: a TEXT request with no image, flagged "is_text_sticker".
        textSticker.setOnClickListener {
            AnalyticsLogger.logEvent(this@CustomGligarPicker, "select_text_sticker_button")
            AnalyticsLogger.logEventWithVariant(this@CustomGligarPicker, "image_picker_source_selected", "text_sticker")
            AppPreferences.getInstance(this@CustomGligarPicker).setTextStickerButtonClicked()
            stickerRequest.setSourceType(StickerSourceType.TEXT)
            val intent = Intent(this, EditImageActivity::class.java)
            intent.putExtra("is_text_sticker", true)
            intent.putExtra("sticker_request_options", stickerRequest)
            startActivityForResult(intent, 2112)
        }
        // Only onPageSelected does work: it adjusts the header views and the alert for the new
        // page and logs the tab.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(page: Int, offset: Float, offsetPixels: Int) {

            }

            override fun onPageSelected(page: Int) {
                // An alert from a pending storage rationale stays visible across page changes;
                // otherwise it is cleared before the tab-specific checks run.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this@CustomGligarPicker,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    hideAlert()
                }
                // page is an index into the list built above, so the adapter must expose its pages
                // in the same order.
                val tab = tabs[page]
                if (stickerRequest.isAnimatedStickersOnly()) {
                    when (tab) {
                        PickerPagerAdapter.PickerTab.GALLERY_IMAGES -> {
                        }

                        PickerPagerAdapter.PickerTab.GALLERY_VIDEOS -> {
                            changeAlbum.visibility = View.VISIBLE
                            tvTitle.visibility = View.GONE
                            snackBarView.visibility = View.GONE
                            otherPickersContainer.visibility = View.VISIBLE
                            textSticker.visibility = View.GONE
                            webIcon.visibility = View.GONE
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "custom_picker_tab_animation",
                                "Animated"
                            )
                            hideAlert()

                        }
                        PickerPagerAdapter.PickerTab.GIF_TENOR -> {
                            tvTitle.visibility = View.VISIBLE
                            changeAlbum.visibility = View.GONE
                            snackBarView.visibility = View.GONE
                            otherPickersContainer.visibility = View.GONE
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "video_picker_tab_animation",
                                "Animated"
                            )
                            hideAlert()
                        }

                        PickerPagerAdapter.PickerTab.GALLERY_GIFS -> {
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "custom_picker_tab_gallery",
                                "Animated"
                            )
                            // Without the storage grant, the GIF gallery page shows the settings
                            // alert and leaves the header as it was; with the grant it switches to
                            // the title layout.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                showAlertForPage(page)
                            } else {
                                hideAlert()
                                changeAlbum.visibility = View.GONE
                                snackBarView.visibility = View.GONE
                                tvTitle.visibility = View.VISIBLE
                                otherPickersContainer.visibility = View.GONE
                            }
                        }

                        PickerPagerAdapter.PickerTab.WHATSAPP_STICKERS -> {
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "custom_picker_tab_wa_stickers",
                                "Animated"
                            )
                            changeAlbum.visibility = View.GONE
                            tvTitle.visibility = View.VISIBLE
                            otherPickersContainer.visibility = View.GONE
                            // Whether folder access is required and missing is decided by
                            // ReceivedWaStickers; only then is the access alert shown.
                            if (ReceivedWaStickers.getInstance(this@CustomGligarPicker).needAccessDirectoryAndNotGranted()) {
                                showAlertForPage(page)
                            } else {
                                hideAlert()
                            }
                        }

                        else -> {
                        }
                    }
                } else {
                    when (tab) {
                        PickerPagerAdapter.PickerTab.GALLERY_IMAGES -> {
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "custom_picker_tab_gallery",
                                "Static"
                            )
                            // The static gallery page needs the storage grant on API 23 and later;
                            // without it, the alert is shown and the handler returns before the
                            // album switch is made visible.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                            ) {
                                showAlertForPage(page)
                                return
                            } else {
                                changeAlbum.visibility = View.VISIBLE
                                snackBarView.visibility = View.GONE
                            }
                        }
                        PickerPagerAdapter.PickerTab.WHATSAPP_STICKERS -> {
                            changeAlbum.visibility = View.GONE
                            hideAlert()
                            // The sticker page can show the alert for two reasons: folder access
                            // is required and missing, or, below Android Q on API 23 and later,
                            // the storage grant is missing.
                            if (ReceivedWaStickers.getInstance(this@CustomGligarPicker).needAccessDirectoryAndNotGranted()) {
                                showAlertForPage(page)
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ReceivedWaStickers.getInstance(this@CustomGligarPicker).isAndroidQOrLater && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                showAlertForPage(page)
                            }
                            AnalyticsLogger.logEventWithVariant(
                                this@CustomGligarPicker,
                                "custom_picker_tab_wa_stickers",
                                "Static"
                            )
                        }

                        else -> {
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The reply is routed by the code passed when asking: 100 from requestStoragePermission
        // and 101 from requestCameraCapture.
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        when (requestCode) {
            100 -> {
                // An empty grantResults, which happens when the request is interrupted, counts as
                // a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsLogger.logEvent(
                        this@CustomGligarPicker,
                        "gallery_permission_granted"
                    )
                    // Permission granted let's initialize
                    refreshGallery()
                } else {
                    AnalyticsLogger.logEvent(
                        this@CustomGligarPicker,
                        "gallery_permission_denied"
                    )
                    // Let's show an alert
                    showAlertForPage(viewPager.currentItem)
                }
            }

            101 -> {
                // Granting the camera continues straight into the capture the user tapped for, so
                // there is no second tap.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    AnalyticsLogger.logEvent(
                        this@CustomGligarPicker,
                        "camera_permission_granted"
                    )
                    launchCameraCapture()
                } else {
                    AnalyticsLogger.logEvent(
                        this@CustomGligarPicker,
                        "camera_permission_denied"
                    )
                    // shouldShowRequestPermissionRationale returns false after a denial the user
                    // asked not to be shown again; since the system will no longer prompt, a
                    // dialog pointing to settings is shown instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        StickerDirectoryAccess.showAccessDialog(
                            this,
                            getString(R.string.camera_permission_dialog_title),
                            getString(R.string.camera_permission_dialog_message), false
                        )
                    }

                }
            }
        }
    }


    /**
     * Passed to the chooser sheet in openGalleryPicker; dismissing the sheet triggers nothing.
     */
    class ChooserCallback : ChooserBottomSheet.DismissListener {
        override fun onDismissed() {

        }

    }


    /**
     * Rebuilding the adapter's pages lets the gallery fragments reload now that storage is
     * readable.
     */
    private fun refreshGallery() {
        hideAlert()
        viewPagerAdapter.notifyDataSetChanged()

    }

    /**
     * On API 23 and later, gallery access goes through the chooser sheet, which is told whether to
     * offer videos. Without the storage grant, a settings dialog is shown; no runtime request is
     * made from here.
     */
    fun openGalleryPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val dismissListener = ChooserCallback()
                val isVideo= stickerRequest.isAnimatedStickersOnly()
                val intentChooserDialogFragment =
                    ChooserBottomSheet(this, dismissListener, isVideo)
                intentChooserDialogFragment.show(supportFragmentManager, "intent_chooser_fragment")
            } else {
                StickerDirectoryAccess.showAccessDialog(
                    this,
                    getString(R.string.gallery_permission_dialog_title),
                    getString(R.string.gallery_permission_dialog_message), false
                )
            }
        } else { // Pre-Marshmallow

            // Before API 23 the system content picker is used directly: videos return under 83 and
            // images under 79, and both end in openPicked.
            if (stickerRequest.isAnimatedStickersOnly()) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "video/*"
                startActivityForResult(intent, 83)
            } else {
                val codeGif = 79
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                startActivityForResult(intent, codeGif)
            }
        }
    }

    fun openImageSearch() {
        val intent = Intent(this, ImageSearchActivity::class.java)
        // Results under 81 either carry a new query "q", which relaunches this search, or a
        // "web_image" uri.
        startActivityForResult(intent, 81)
    }

    /**
     * The camera permission is requested without a rationale check; a denial is handled in
     * onRequestPermissionsResult under 101.
     */
    fun requestCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                launchCameraCapture()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    101
                )
            }
        } else {
            launchCameraCapture()
        }

    }

    override fun onBackPressed() {
        // The result is set before super, so the caller receives RESULT_CANCELED when the picker
        // closes.
        setResult(AppCompatActivity.RESULT_CANCELED)
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Any alert is cleared on each resume and then shown again only if the current page still
        // lacks access. A grant the user made in system settings therefore takes effect on return.
        hideAlert()
        // When the request has isShowRewardAd() set and is not sticker-only, storage is requested
        // again on every resume. With the grant in place, this just refreshes the gallery pages.
        if (stickerRequest.isShowRewardAd()) {
            if (!stickerRequest.isWhatsAppStickerOnly()) {
                requestStoragePermission()
            }
        }

        // The "new" label disappears once any animated pack exists, or when Remote Config turns
        // animated stickers off.
        if (AppPreferences.getInstance(this).isAtLeastOneAnimPackCreated || !FirebaseRemoteConfig.getInstance()
                .getBoolean("enable_animated_stickers")
        ) {
            newLabel.visibility = View.GONE
        }

        val position = viewPager.currentItem
        val tabName = viewPagerAdapter.getPageTitle(position)!!
        // Same gallery check as in onCreate, run against whichever page is current on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && tabName == getString(
                R.string.tab_title_gallery
            )
        ) {
            showAlertForPage(position)
        }

        // The sticker-tab alert is shown again if folder access is still required and missing, for
        // example after the user backed out of the folder chooser.
        if (ReceivedWaStickers.getInstance(this).needAccessDirectoryAndNotGranted() && tabName == getString(R.string.tab_title_whatsapp_stickers)) {
            showAlertForPage(position)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished sticker (1221 from the cropper or editor) closes the picker too.
        NavigationUtils.handleCropResult(this, requestCode, resultCode)

        when {
            // The folder the user granted is kept through StickerDirectoryAccess; the return skips
            // every check below.
            requestCode == RequestCodes.directoryRequestCode && resultCode == RESULT_OK -> {
                StickerDirectoryAccess.keepAccess(this, data!!.data)
                return
            }
            // The when above does not return after finish(), so execution continues into the
            // generic checks below. Codes 206 and 74 must stay out of the code list handled there,
            // or setResult would run a second time with different data.
            // The trimmer hands its sticker to the editor; a saved sticker (1221) ends both.
            requestCode == 206 && resultCode == 1221 -> {
                AnalyticsLogger.logEventWithVariant(
                    this@CustomGligarPicker,
                    "image_load_success",
                    "video"
                )
                NavigationUtils.finishWithSuccess(this)
            }

            // The picked sticker is passed back unchanged, with two flags added for the caller,
            // and the picker closes with RESULT_OK.
            requestCode == 74 && resultCode == AppCompatActivity.RESULT_OK && data != null -> {
                AnalyticsLogger.logEventWithVariant(
                    this@CustomGligarPicker,
                    "image_load_success",
                    "gif"
                )
                data.putExtra("whatsapp_recent_sticker", true)
                data.putExtra("whatsapp_animated_sticker", true)
                setResult(AppCompatActivity.RESULT_OK, data)
                finish()
            }
        }
        // Any child that was cancelled sets the picker's pending result to cancelled; the picker
        // itself stays open.
        if (resultCode == AppCompatActivity.RESULT_CANCELED) {
            setResult(AppCompatActivity.RESULT_CANCELED)

        }

        if (resultCode == AppCompatActivity.RESULT_OK) {
            // These codes hand the picked image (the camera file or the chosen uri) on.
            if (requestCode == 78 || requestCode == 79 || requestCode == 83 || requestCode == 202) {
                AnalyticsLogger.logEventWithVariant(
                    this@CustomGligarPicker,
                    "image_load_success",
                    "local_image"
                )
                // For code 78 the uri is rebuilt from the capture path and tagged CAMERA_IMAGE.
                // For example, a gallery pick under 79 passes data.data tagged IMAGE, and
                // openPicked may still send it to the trimmer or GIF cropper by its media type.
                openPicked(
                    if (requestCode == 78) CropImage.getCaptureImageOutputUri(this) else data?.data,
                    if (requestCode == 78) StickerSourceType.CAMERA_IMAGE else StickerSourceType.IMAGE
                )
            } else if (requestCode == 81) {
                // A returned query means the search screen asked to be reopened with it; the loop
                // continues until an image or a cancel comes back.
                if (data!!.hasExtra("q")) {
                    val intent = Intent(this, ImageSearchActivity::class.java)
                    intent.putExtra("q", data.getStringExtra("q"))
                    startActivityForResult(
                        intent,
                        81
                    )
                    return
                }
                AnalyticsLogger.logEventWithVariant(
                    this@CustomGligarPicker,
                    "image_load_success",
                    "web_image"
                )
                // The saved image goes on to the cropper; nothing happens when "web_image" is absent.
                val uri = data.getParcelableExtra<Uri>("web_image")
                // openPicked checks the media type, so a web GIF goes to the GIF cropper instead
                // of the image cropper.
                openPicked(uri, StickerSourceType.WEB_IMAGE)
            } else if (requestCode == 82) {
                // The media type of the recorded uri decides the path: a video is copied and
                // trimmed; a null type or anything else falls through to the toast.
                val fileType =
                    UriHelper.getMediaType(
                        Uri.parse(data!!.data.toString()), this
                    )
                if (fileType != null) {
                    when (fileType) {
                        MediaType.VIDEO -> {
                            val copyUriToFileTask: CopyUriToFileTask =
                                object : CopyUriToFileTask(
                                    this,
                                    data.data
                                ) {
                                    override fun onPreExecute() {
                                        super.onPreExecute()
                                        loadingAnim.visibility = View.VISIBLE
                                        // Touches are blocked while the copy runs, so no second
                                        // pick can start before the trimmer opens.
                                        window.setFlags(
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                        )
                                    }

                                    override fun onPostExecute(outPutFile: File?) {
                                        super.onPostExecute(outPutFile)
                                        loadingAnim.visibility = View.GONE
                                        // The spinner and the touch block are lifted before the
                                        // null check, so a failed copy still gives back control,
                                        // just without opening the trimmer.
                                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                        if (outPutFile == null) return
                                        // Camera video is tagged CAMERA_VIDEO here, unlike gallery
                                        // video, which openPicked tags VIDEO.
                                        stickerRequest.setSourceType(StickerSourceType.CAMERA_VIDEO)
                                        openTrimmer(outPutFile.toString())
                                    }
                                }
                            copyUriToFileTask.execute()
                            return
                        }
                        else -> {
                        }
                    }
                }
                // Reached only when the type is null or not VIDEO, because the VIDEO branch
                // returns first.
                Toast.makeText(this, "Please select a valid video file", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Hands a picked file on: a video to the trimmer and a GIF to the GIF cropper (both after
     * copying it to a file), any other image to the cropper. Their results come back under 206
     * and 2112.
     */
    private fun openPicked(uri: Uri?, sourceType: StickerSourceType) {
        // A null uri, such as a result without data, is dropped without feedback.
        if (uri == null) return
        val mediaType = UriHelper.getMediaType(uri, this)
        // Videos and GIFs are copied to a local file first. Unlike the camera-video path, this
        // copy shows no spinner and does not block touches.
        if (mediaType == MediaType.VIDEO || mediaType == MediaType.GIF) {
            object : CopyUriToFileTask(this, uri) {
                override fun onPostExecute(outPutFile: File?) {
                    // A failed copy stops here, so no screen opens and the request is left
                    // unchanged.
                    if (outPutFile == null) return
                    if (mediaType == MediaType.VIDEO) {
                        stickerRequest.setSourceType(StickerSourceType.VIDEO)
                        openTrimmer(outPutFile.toString())
                    } else {
                        stickerRequest.setSourceType(StickerSourceType.GIF)
                        stickerRequest.setSourceFileUri(Uri.parse(outPutFile.toString()))
                        val intent = Intent(this@CustomGligarPicker, GifCropActivity::class.java)
                        intent.putExtra("sticker_request_options", stickerRequest)
                        startActivityForResult(intent, 2112)
                    }
                }
            }.execute()
            return
        }
        // Only still images reach this point. The caller's source type is kept as given, and the
        // cropper reports back under 1221, which handleCropResult acts on.
        stickerRequest.setSourceType(sourceType)
        stickerRequest.setSourceFileUri(uri)
        NavigationUtils.openCropper(this, stickerRequest)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is saved only once the view model exists: the current image list, or an empty one,
        // is stored in it before saveState.
        if (this::mainViewModel.isInitialized) {
            mainViewModel.saveStateImages =
                galleryHolder?.images ?: ArrayList()
            mainViewModel.saveState()
        }
        super.onSaveInstanceState(outState)
    }

}
