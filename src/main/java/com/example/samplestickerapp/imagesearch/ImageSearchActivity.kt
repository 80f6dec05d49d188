/*
 * Runs an image search in a WebView, catches taps on result links that carry an imgurl query
 * parameter, previews that image with Glide, and returns it to the caller as a PNG file Uri in the
 * activity result. A search starts from the "q" intent extra or from the search box. startSearch
 * loads the results page, and shouldOverrideUrlLoading sends image links to showImagePreview,
 * which fills imageUrl. The download button then renders the preview view to a cache file and
 * finishes. The showWebViewOnLoad flag is set false by a host-lookup error and read when loading
 * reaches 100%, which decides whether the page or the no-connection view appears.
 */
package com.example.samplestickerapp.imagesearch

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.samplestickerapp.AnalyticsLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.stickify.stickermaker.R

import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder

class ImageSearchActivity : AppCompatActivity() {

    private val llNoInternetConnection by lazy { findViewById<View>(R.id.llNoInternetConnection) }
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val imageDownloadParent by lazy { findViewById<View>(R.id.imageDownloadParent) }
    private val cvImagePreview by lazy { findViewById<View>(R.id.cvImagePreview) }
    private val pbarImagePreview by lazy { findViewById<ProgressBar>(R.id.pbarImagePreview) }
    private val ivPreview by lazy { findViewById<ImageView>(R.id.ivPreview) }
    private val imageSearchBox by lazy { findViewById<EditText>(R.id.imageSearchBox) }
    private val imageSearchHome by lazy { findViewById<View>(R.id.imageSearchHome) }
    private val pbarWebView by lazy { findViewById<ProgressBar>(R.id.pbarWebView) }
    private val imageSearchButton by lazy { findViewById<View>(R.id.imageSearchButton) }
    private val imageDownloadButton by lazy { findViewById<Button>(R.id.imageDownloadButton) }
    private val btnRetry by lazy { findViewById<Button>(R.id.btnRetry) }
    private val btnCancelPreview by lazy { findViewById<View>(R.id.btnCancelPreview) }

    lateinit var downloadProgress: ProgressDialog
    /**
     * Read only in onProgressChanged at 100%. Every search and every Retry sets it back to true.
     */
    var showWebViewOnLoad = true
    /**
     * Holds the decoded imgurl value of the last tapped link, or an empty string when the link has
     * none.
     */
    private var imageUrl = ""
    private var searchUrl = ""

    private fun showWebView() {
        llNoInternetConnection.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    private fun hideImageDownload() {
        imageDownloadParent.visibility = View.GONE
    }

    private fun showImagePreview(url: String) {
        imageDownloadParent.visibility = View.VISIBLE
        AnalyticsLogger.logEvent(this, "image_search_reached_step3")
        // Uri.getQueryParameter returns the value already percent-decoded, so the image address is
        // loaded directly instead of the result page link.
        imageUrl = Uri.parse(url).getQueryParameter("imgurl") ?: ""
        // INVISIBLE keeps the card's layout space while the spinner shows, and the card is
        // revealed only once Glide delivers a drawable.
        cvImagePreview.visibility = View.INVISIBLE
        pbarImagePreview.visibility = View.VISIBLE
        Glide.with(this)
            .load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    pbarImagePreview.visibility = View.GONE
                    Toast.makeText(this@ImageSearchActivity, getString(R.string.cant_open_this_image), Toast.LENGTH_LONG).show()
                    hideImageDownload()
                    // Returning false leaves Glide's own failure handling for the target in place,
                    // while the overlay is closed and a toast explains why.
                    return false
                }

                override fun onResourceReady(drawable: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    if(drawable == null){
                        Toast.makeText(this@ImageSearchActivity, getString(R.string.cant_open_this_image), Toast.LENGTH_LONG).show()
                        hideImageDownload()
                    }
                    else{
                        cvImagePreview.visibility = View.VISIBLE
                        pbarImagePreview.visibility = View.GONE
                    }
                    // Returning false lets Glide still set the drawable into ivPreview itself.
                    return false
                }
            })
            .into(ivPreview)
    }

    /**
     * Only user-started searches pass true, so a query arriving through the intent is not logged
     * as a query event.
     */
    private fun startSearch(saveQuery: Boolean = false) {
        if(saveQuery){
            AnalyticsLogger.logEventWithVariant(this, "image_search_query", imageSearchBox.text.toString())
        }
        // URLEncoder produces form encoding, so "red cat" becomes q=red+cat and characters like &
        // cannot break the query string.
        searchUrl = "https://google.com/search?tbm=isch&q=" + URLEncoder.encode(imageSearchBox.text.toString(), "UTF-8")
        showWebViewOnLoad = true
        webView.loadUrl(searchUrl)
        imageSearchHome.visibility = View.GONE
        webView.visibility = View.VISIBLE
        // Handler() binds to this thread's looper, so the keyboard is hidden on the main thread
        // 200 ms after the search begins.
        Handler().postDelayed({
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(imageSearchBox.windowToken, 0)
        }, 200)
    }

    private fun saveDrawingToFile(
        onSaved: (Uri?) -> Unit
    ){
        // The bitmap is taken from the view's drawing cache, so its pixel size is the ImageView's
        // on-screen size rather than the source image's resolution.
        ivPreview.invalidate()
        ivPreview.isDrawingCacheEnabled = true
        val bitmap = ivPreview.drawingCache
        try {
            // The file name is fixed, so each save replaces the previous temp file in cacheDir,
            // and FileOutputStream truncates it even when createNewFile finds it already exists.
            val file = File(cacheDir, "sticker_maker_temp_file.png")//Create a new file, specifying the path, and the filename which we want to save the file as.
            file.createNewFile()
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 80 /*ignored for PNG*/, fileOutputStream)
                fileOutputStream.flush()
            }
            // The callback runs synchronously here, before the drawing cache is turned off below.
            onSaved(Uri.fromFile(file))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            onSaved(null)
        }
        ivPreview.isDrawingCacheEnabled = false
    }

    private fun showSearchHome(){
        webView.visibility = View.GONE
        imageSearchHome.visibility = View.VISIBLE
    }

    private fun showNoInternet(){
        llNoInternetConnection.visibility = View.VISIBLE
        webView.visibility = View.GONE
    }

    /**
     * Back undoes one layer at a time: first the preview overlay, then the WebView history, then
     * the results view back to the search home, and only from the home screen does it leave the
     * activity.
     */
    override fun onBackPressed() {
        if(imageDownloadParent.visibility == View.VISIBLE){
            hideImageDownload()
        }
        else{
            if(imageSearchHome.visibility == View.VISIBLE){
                super.onBackPressed()
            }
            else{
                if(webView.canGoBack()){
                    webView.goBack()
                }
                else{
                    showSearchHome()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_search)

        supportActionBar?.setTitle(getString(R.string.app_name))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Either a missing extra or an empty string skips the automatic search and leaves the home
        // view showing.
        val querySent = intent?.extras?.getString("q") ?:""
        if(querySent.isNotEmpty()) {
            imageSearchBox.setText(querySent)
            startSearch()
        }

        downloadProgress = ProgressDialog(this)
        downloadProgress.setMessage(getString(R.string.downloading))
        downloadProgress.setCancelable(true)
        // Result pages load with JavaScript off, so only plain link navigation reaches
        // shouldOverrideUrlLoading.
        webView.settings.javaScriptEnabled = false
        pbarWebView.visibility = View.GONE
        webView.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Any value below 100 keeps the top progress bar visible. At 100 the flag chooses
                // which view the finished load reveals.
                if(newProgress == 100){
                    if(showWebViewOnLoad){
                        showWebView()
                    }
                    else{
                        showNoInternet()
                    }
                    pbarWebView.visibility = View.GONE
                }
                else{
                    pbarWebView.visibility = View.VISIBLE
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Only host-lookup failures switch to the no-connection view. Other error codes
                // leave the WebView showing.
                if(WebViewClient.ERROR_HOST_LOOKUP == errorCode){
                    // The flag stays false until Retry or a new search resets it, so every later
                    // page that reaches 100% progress still shows the no-connection view.
                    showWebViewOnLoad = false
                    showNoInternet()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Kotlin's infix and evaluates both contains calls. Returning true keeps the
                // WebView on the results page while the preview overlay opens on top.
                return if (url.contains("google.com") and url.contains("imgurl")){
                    showImagePreview(url)
                    true
                } else false
            }
        }

        imageSearchButton.setOnClickListener {
            startSearch(true)
        }

        imageSearchBox.requestFocus()
        // The listener returns true for every editor action, so the box consumes them all but
        // starts a search only on IME_ACTION_SEARCH.
        imageSearchBox.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(true)
            }
            true
        }

        imageDownloadButton.setOnClickListener {
            AnalyticsLogger.logEvent(this, "image_search_download_image_selected")
            saveDrawingToFile { uri ->
                runOnUiThread {
                    downloadProgress.hide()
                }
                if(uri != null){
                    AnalyticsLogger.logEvent(this, "image_search_file_downloaded")
                    val returnIntent = Intent()
                    // Uri is Parcelable, so the caller reads the saved file back from the
                    // "web_image" extra on RESULT_OK.
                    returnIntent.putExtra("web_image", uri)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
                else{
                    AnalyticsLogger.logEvent(this, "image_search_file_download_failed")
                    Toast.makeText(this, getString(R.string.cant_download_this_image), Toast.LENGTH_LONG).show()
                }
            }
        }


        btnRetry.setOnClickListener {
            showWebViewOnLoad = true
            // Resetting the flag first lets the next 100% progress event show the reloaded page
            // instead of the no-connection view.
            webView.loadUrl(webView.url!!)
        }

        // Tapping the dimmed area around the card closes the preview. Taps on the card itself are
        // swallowed by EmptyClickListener.
        imageDownloadParent.setOnClickListener {
            hideImageDownload()
        }
        cvImagePreview.setOnClickListener(EmptyClickListener)
        btnCancelPreview.setOnClickListener {
            hideImageDownload()
        }
    }

    override fun onDestroy() {
        // Dismissing here stops the dialog from outliving the activity's window. It depends on
        // onCreate having created downloadProgress.
        downloadProgress.dismiss()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar Up arrow goes through the same layered back handling as the system Back
        // button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    // Consumes taps on the preview card so they don't reach the parent's dismiss listener.
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
