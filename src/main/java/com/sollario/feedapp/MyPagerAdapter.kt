/*
 * Supplies a ViewPager with one WebView per entry in webViewPages, each loading that entry's HTML
 * after a chain of ArticleUtils string transforms fed by the adapter's public fields. Callers set
 * those fields first; the pager then calls instantiateItem and destroyItem, which keep the
 * containers map of live WebViews in step with what is attached. Each WebView forwards scroll
 * events to webViewScrollChangeListener, passes link taps to handlerInterface with the page
 * position, and opens the dialer for tel: links. Page script reaches ArticleSDKLauncher.channel
 * through a JSON bridge on the main thread, and file inputs open an image chooser on activity.
 */
package com.sollario.feedapp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonParser
import com.sollario.feedapp.models.ContentFontStyles
import com.sollario.feedapp.models.LiveArticleCommenting
import com.sollario.feedapp.models.WebViewPage
import com.sollario.feedapp.utilities.ArticleUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MyPagerAdapter(var mActivityContext: Context? = null): PagerAdapter() {
    /**
     * getCount returns its size and instantiateItem indexes it by position, so a replaced list
     * must be followed by notifyDataSetChanged before the pager asks for new positions.
     */
    var webViewPages: List<WebViewPage> = ArrayList()
    var loginState: String = ""
    var maxMeteringPages: Int = 10
    var entitlements: String = ""
    var textSizeMultipler: Float = 1.0f
    var baseUrl: String? = null
    /**
     * Maps page position to the WebView built for it; filled in instantiateItem and cleared in
     * destroyItem, so it holds only pages currently attached to the pager.
     */
    var containers = SparseArray<WebView>()
    var userToken = ""
    var fontsData: ContentFontStyles? = null
    var commenting: LiveArticleCommenting? = null
    /**
     * Receives every scroll and over-scroll event of every page; null means those events are
     * dropped.
     */
    var webViewScrollChangeListener: WebViewScrollChangeListener? = null
    /**
     * Gets each non-tel link tapped in any page, together with that page's position.
     */
    var handlerInterface: UrlHandler? = null
    var jumpToLoginOnMeteringExceded = false
    var meteringExceded = false
    var startMeteringCount = 0
    var startIndex = 0
    var meterFreeArticles = false
    var canAccessEditionWithPurchases = false
    var mPhotoPath: String? = null
    /**
     * Pending callback from the latest onShowFileChooser; it is kept so the page's file input can
     * be answered once the chooser's result arrives.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mUploadMessage: ValueCallback<Uri>? = null
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Request code passed with the chooser intent in onShowFileChooser.
     */
    val INPUT_FILE_REQUEST_CODE: Int = 1
    /**
     * Must be assigned before any page opens a file chooser, since onShowFileChooser starts the
     * chooser on it and an unset lateinit throws.
     */
    lateinit var activity: Activity
    lateinit var context: Context

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
     * changed fields such as textSizeMultipler reach pages already on screen.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    private fun requestDisallowParentInterceptTouchEvent(view: View, disallowIntercept: Boolean?) {
        var view = view
        while (view.parent != null && view.parent is View) {
            if (view.parent is ViewPager) {
                view.parent.requestDisallowInterceptTouchEvent(disallowIntercept!!)
            }
            view = view.parent as View
        }
    }

    interface WebViewScrollChangeListener{
        fun onScrollChange(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
        fun onOverScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A fresh WebView is built on each call; JavaScript is enabled, third-party cookies are
        // accepted and the view is registered with MobileAds before any content loads.
        val webview = ObservableWebView(container.context)
        webview.settings.javaScriptEnabled = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        MobileAds.registerWebView(webview)

        try {

            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val postContent = webViewPages[position].htmlContent

            val articleAccessLevel = webViewPages[position].accessLevel

            // Each transform takes the previous step's string: the metering check gets login
            // state, entitlements, access level and counts, then text size, then fonts, then the
            // commenting URL, guid, user token and explanatory text are applied.
            var formattedText = ArticleUtils.checkMeteringString(
                postContent.toString(),
                loginState,
                entitlements,
                articleAccessLevel,
                startMeteringCount,
                maxMeteringPages
                )
            formattedText = ArticleUtils.setTextSizeMultipler(formattedText.toString(), textSizeMultipler)
            formattedText = ArticleUtils.applyFontsToContent(formattedText.toString(), fontsData)
            formattedText = ArticleUtils.setCommenting(
                formattedText.toString(),
                commenting?.url,
                webViewPages[position].guid,
                userToken,
                commenting?.explanatoryText)

            val data = formattedText

            // Content is loaded only when the chain produced a non-null result; otherwise the view
            // is still configured and attached but stays blank.
            if (data != null) {
                webview.layoutParams = layoutParams
                webview.loadDataWithBaseURL(baseUrl ?: "file:///android_res/", data, "text/html", "utf-8", null)
            }

            webview.settings.javaScriptCanOpenWindowsAutomatically = true
            webview.settings.useWideViewPort = false
            webview.settings.loadsImagesAutomatically = true
            webview.settings.domStorageEnabled = true
            webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webview.settings.allowFileAccess = true
            webview.settings.javaScriptEnabled = true

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                webview.settings.offscreenPreRaster = true
            }

            // LOAD_NO_CACHE makes every resource the page requests come from the network instead
            // of the WebView cache.
            webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

            webview.setOnScrollChangedCallback(object: ObservableWebView.OnScrollChangedCallback {
                override fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int) {
                    webViewScrollChangeListener?.onScrollChange(x, y, oldX, oldY)
                }
            })

            webview.setOnOverScrollCallback(object: ObservableWebView.OnOverScrollCallback {
                override fun onOverScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
                    webViewScrollChangeListener?.onOverScroll(scrollX, scrollY, clampedX, clampedY)
                }

            })

            // Exposes VideoInterface to page script as window.VideoListener.
            webview.addJavascriptInterface(VideoInterface(), "VideoListener")

            webview.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Runs at the start of every page load and aliases
                    // window.webkit.messageHandlers.video to the bridge, so a script calling
                    // window.webkit.messageHandlers.video.postMessage(json) reaches
                    // VideoInterface.postMessage.
                    webview.evaluateJavascript("window.webkit = { messageHandlers: { video: window.VideoListener} }") {}
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url.toString()
                    // The number is read from the adurl query parameter: for a link with
                    // adurl=tel:5551234, substringAfter gives 5551234 and the dialer opens with
                    // tel:5551234.
                    if (url.contains("tel:")) {
                        try {
                            val dial = "tel:${request?.url?.getQueryParameter("adurl")?.substringAfter("tel:")}"
                            val dialIntent = Intent(Intent.ACTION_DIAL)
                            dialIntent.data = Uri.parse(dial)
                            view?.context?.startActivity(dialIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        handlerInterface?.loadUrl(url, position)
                    }
                    // Returning true for every request means the WebView never navigates by
                    // itself; any page change is left to handlerInterface.
                    return true
                }

                @Suppress("DEPRECATION", "OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // The older single-string overload blocks navigation too, without forwarding
                    // the URL anywhere.
                    return true
                }
            }

            setWebChromeClient(webview, container)

            // Recorded before attaching so containers matches the pager's pages; if anything above
            // throws, neither step runs.
            containers.put(position, webview)
            container.addView(webview)

        } catch (e: Exception) {
            // The WebView is still returned on failure, so the pager gets a key object even if it
            // was never added to the container.
            e.printStackTrace()
        }

        return webview
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name is JPEG_ plus the current yyyyMMdd_HHmmss time and an underscore;
        // createTempFile appends a unique suffix and .jpg inside the public Pictures directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 0
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebChromeClient(webView: WebView, container: ViewGroup) {
        try {

            val manager = container.context.packageManager

            webView.webChromeClient = object : WebChromeClient() {

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Only one chooser can be pending, so an earlier unanswered callback is
                    // completed with null before the new one replaces it.
                    if (mFilePathCallback != null) {
                        mFilePathCallback!!.onReceiveValue(null)
                    }
                    mFilePathCallback = filePathCallback
                    var takePictureIntent =
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    // The camera option is prepared only if some app can handle image capture.
                    if (takePictureIntent.resolveActivity(manager) != null) {
                        // Create the File where the photo should go
                        var photoFile: File? = null
                        try {
                            photoFile = createImageFile()
                        } catch (ex: IOException) {
                            // Error occurred while creating the File
                            Log.e("TAG", "Image file creation failed", ex)
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The file: prefix turns the absolute path into a URI string.
                            mPhotoPath = "file:" + photoFile.absolutePath
                            takePictureIntent.putExtra("PhotoPath", mPhotoPath)
                            // The camera app writes through the app's file provider: a file URI
                            // handed to another app is refused from Android 7.
                            takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(container.context, container.context.packageName + ".shareProvider", photoFile)
                            )
                        }
                    }
                    val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    contentSelectionIntent.type = "image/*"

                    val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose an Action")
                    // The camera intent is offered next to the gallery picker only when mPhotoPath
                    // has been set.
                    if (mPhotoPath != null) chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))
                    activity.startActivityForResult(
                        chooserIntent,
                        INPUT_FILE_REQUEST_CODE
                    )
                    // Returning true tells the WebView that the app took charge of the callback
                    // and will answer it.
                    return true
                }

                @SuppressLint("SetJavaScriptEnabled")
                override fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>,
                    acceptType: String?,
                    capture: String?
                ) {
                    // Older single-file path: the callback is kept in mUploadMessage and the
                    // picker starts from the container's context, which must be an Activity or the
                    // cast throws.
                    mUploadMessage = uploadMsg
                    val pickImageIntent = Intent(Intent.ACTION_GET_CONTENT)
                    pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    pickImageIntent.type = "image/*"
                    (container.context as Activity).startActivityForResult(
                        Intent.createChooser(pickImageIntent, "File Chooser"),
                        FILECHOOSER_RESULTCODE
                    )
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        return webViewPages.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // The object is the WebView returned by instantiateItem, so it can be removed
            // directly; any exception is logged and not rethrown.
            container.removeView(`object` as WebView)
            containers.remove(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Matches by identity, since instantiateItem returns the page view itself as the key
        // object.
        return o === view
    }

    inner class VideoInterface{
        @JavascriptInterface
        fun postMessage(value: String){
            // JavascriptInterface methods run on a WebView background thread, so the parse and
            // channel call are posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                // The message must be a JSON object whose name member is the channel method and
                // whose params member is a string passed as that method's argument.
                val message = JsonParser.parseString(value).asJsonObject
                val callParams = message.get("params").asString
                val callMethod = message.get("name").asString
                ArticleSDKLauncher.channel?.invokeMethod(callMethod, callParams)
            }
        }
    }

}
