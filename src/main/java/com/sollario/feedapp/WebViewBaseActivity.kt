/*
 * Abstract Android screen base that shows article pages described by a WebViewData object, with a
 * styled toolbar, a bottom page control, a text-size slider and a text-to-speech panel. onCreate
 * takes a string map from ExtendedDataHolder, parses its JSON into webViewData with Gson, and then
 * runs the setup methods in a fixed order; most later methods read webViewData, so that parse has
 * to come first. Subclasses supply the layout, the views and the page hooks (page picks, forward
 * and back, text size, metering, translations). When the visible page changes,
 * onCurrentSelectedIndexChanged updates the shared index fields and rebuilds the toolbar actions
 * for that page. Bookmark, share, TTS and lifecycle events go to a Flutter side through
 * ArticleSDKLauncher.channel, and its replies set the bookmark state fields.
 */
package com.sollario.feedapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.feedapp.custom_views.TextToSpeechView
import com.sollario.feedapp.gallery.GalleryActivity
import com.sollario.feedapp.language.Language
import com.sollario.feedapp.models.WebViewData
import com.sollario.feedapp.models.WebViewPage
import com.sollario.feedapp.pageBrowser.PageBrowserFragment
import com.sollario.feedapp.utilities.IconHandler

import io.flutter.plugin.common.MethodChannel

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

import org.json.JSONObject

/**
 * Implements ITextToSpeechCallback so that seek, play, bookmark and close events from the TTS view
 * reach the overrides further down; initTts registers this activity as that callback.
 */
abstract class WebViewBaseActivity : AppCompatActivity(),
    TextToSpeechView.ITextToSpeechCallback {

    /**
     * Assigned only in onCreate, from the webViewData JSON entry. Because it is lateinit, reading
     * it before that assignment throws UninitializedPropertyAccessException, which the try blocks
     * around most readers catch and print.
     */
    lateinit var webViewData: WebViewData
    var isAnimatingAppBars = false
    /**
     * Zero-based index of the page on screen. It starts at the configured startIndex and is
     * replaced in onCurrentSelectedIndexChanged; the picker title and the page control text show
     * it plus one.
     */
    var currentSelectedIndex = 0
    var isLockedNavbar: Boolean = false
    /**
     * Filled from the isBookmarked reply and flipped on each bookmark tap; its value picks
     * saveArticle or removeArticle.
     */
    var isCurrentItemSaved = false //CHECK SAVED STATE OF ITEM
    /**
     * Flipped only inside toggleTextToSpeechPanel; the text-size button and updateItemActions read
     * it to close the TTS panel first.
     */
    var isTextToSpeechPanelOpen = false
    /**
     * Page index sent as "index" with every TTS message and on destroy. updateItemActions assigns
     * it, so it follows the page whose actions were configured last.
     */
    var mCurrentPageIndex = 0
    /**
     * Lets prepareAndShowPageBrowser and updatePageControl run even when hasPageBrowser is false;
     * nothing here sets it to true.
     */
    var alwaysShowBottomToolbar = false

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    var mHandler: Handler = Handler()
    /**
     * Running it clears isAnimatingAppBars, which ends the app-bar animation flag.
     */
    var scrollListener: Runnable = Runnable { isAnimatingAppBars = false }


    /**
     * Layout
     */
    abstract val layoutId: Int

    /**
     * Target Toolbar
     */
    abstract val targetToolbar: Toolbar

    /**
     * Target Toolbar Shadow
     */
    abstract val targetToolbarShadow: ImageView

    /**
     * Save Button
     */
    abstract val saveButton: TextView

    /**
     * Page Control Layout
     */
    abstract val pageControl: View

    /**
     * Page Control Text
     */
    abstract val pageControlText: TextView

    /**
     * Page Control Next
     */
    abstract val pageControlNext: TextView

    /**
     * Page Control Back
     */
    abstract val pageControlPrevious: TextView

    /**
     * Back Button
     */
    abstract val backButtonView: ImageView

    /**
     * Share Button
     */
    abstract val shareButtonView: ImageView

    /**
     * Bookmark Button
     */
    abstract val bookmarkButtonView: ImageView

    /**
     * Text To Speech Button
     */
    abstract val textToSpeechImageView: ImageView

    /**
     * Text Size Button
     */
    abstract val textSizeButtonView: ImageView

    /**
     * Text Size Seekbar
     */
    abstract val seekbar: CustomSeekBar

    /**
     * TTS Container
     */
    abstract val ttsContainer: ViewGroup

    /**
     * TTS View
     */
    abstract val textToSpeechView: TextToSpeechView

    /**
     * Order matters: the orientation and layout are set first, then the TTS callback is
     * registered, then the data is parsed, and only after that do the setup methods run. All of
     * this sits in one try block, so the first exception skips every later step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Tablets follow the sensor so they can rotate; other devices keep the orientation
            // already requested for the activity.
            if (isTablet()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            // Runs before initTts and the setup methods, which all read the abstract view
            // properties.
            setContentView(layoutId)

            //CALLBACK FOR TTS
            initTts()

            // Without a "data" extra in the singleton holder, webViewData stays unset and none of
            // the setup methods run.
            val extendedData = ExtendedDataHolder.getInstance()
            if (extendedData.hasExtra("data")) {
                // Unchecked cast: a value of another type throws ClassCastException here, and the
                // outer catch ends onCreate.
                val data: HashMap<String, String> = extendedData.getExtra("data") as HashMap<String, String>
                //WEBVIEW DATA OBJECT
                val webviewInfo: String? = data["webViewData"]
                if (webviewInfo != null) {
                    // The string passes through JSONObject before Gson. Malformed JSON throws
                    // JSONException, which the outer catch handles, and webViewData is then left
                    // unassigned.
                    webViewData =
                        Gson().fromJson(JSONObject(webviewInfo).toString(), WebViewData::class.java)
                }
                //EXTERNAL QUERY PARAMS
                if (data["externalQueryParam"] != null) {
                    // The anonymous TypeToken subclass captures the full generic type, so Gson
                    // builds a HashMap of strings instead of a raw map.
                    val gisonMapType = object : TypeToken<HashMap<String?, String?>?>() {}.type
                    val externalParam: HashMap<String?, String?> =
                        Gson().fromJson(data["externalQueryParam"], gisonMapType)
                    webViewData.externalQueryParam = externalParam
                }
                //LOCKED HEADER
                isLockedNavbar = data["lockedNavbar"].toBoolean()


                iconFolder = webViewData.webViewProperties.iconFolder
                currentSelectedIndex = webViewData.webViewProperties.startIndex

                // setupDialogsDesign has no try of its own. If it throws, setupTextSizeDialog,
                // setupPageBrowser and setupLanguageTranslations are all skipped through
                // onCreate's catch.
                setupToolbar()

                setupDialogsDesign()

                setupTextSizeDialog()

                setupPageBrowser()

                setupLanguageTranslations()
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun setupLanguageTranslations()

    /**
     * Must run after setContentView, since it reads textToSpeechView.
     */
    protected fun initTts() {
        textToSpeechView.setTextToSpeechCallback(this)
    }

    /**
     * Tints the toolbar icons, rounds the toolbar background, installs it as the support action
     * bar and wires the back button. Any Throwable is printed, so a bad colour or a missing layer
     * leaves the toolbar partly styled.
     */
    open fun setupToolbar() {
        try {

            //SET ICON COLOR
            val toolbarBackgroundColor = webViewData.webViewProperties.toolbarColor
            val toolbarTextColor = webViewData.webViewProperties.toolbarIconColor
            // Icons are tinted only when both colours are configured; a text colour without a
            // background colour leaves the icons untinted.
            if (toolbarBackgroundColor != null && toolbarTextColor != null) {
                setDrawableTint(toolbarTextColor, backButtonView)
                setDrawableTint(toolbarTextColor, shareButtonView)
                setDrawableTint(toolbarTextColor, bookmarkButtonView)
                setDrawableTint(toolbarTextColor, textSizeButtonView)
                setDrawableTint(toolbarTextColor, textToSpeechImageView)
            }

            //ROUNDED CORNERS
            val headerCorners = webViewData.webViewProperties.headerCornerRadiusStyle
            // The cast to LayerDrawable throws ClassCastException if the toolbar resource is some
            // other drawable type.
            val toolbarLayerDrawable = ContextCompat.getDrawable(this, R.drawable.toolbar) as LayerDrawable?
            if (headerCorners != null && toolbarLayerDrawable != null) {
                val toolbarBackground = toolbarLayerDrawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable
                // GradientDrawable.cornerRadii takes eight values, an x and y pair for each corner
                // in the order top-left, top-right, bottom-right, bottom-left. Repeating each
                // value gives circular corners; with topLeft 12, the first pair is 12, 12.
                toolbarBackground.cornerRadii =  floatArrayOf(
                    headerCorners.topLeft,
                    headerCorners.topLeft,
                    headerCorners.topRight,
                    headerCorners.topRight,
                    headerCorners.bottomRight,
                    headerCorners.bottomRight,
                    headerCorners.bottomLeft,
                    headerCorners.bottomLeft
                )
            }
            if (toolbarBackgroundColor != null) {
                // This is the drawable rounded above, tinted and set as the toolbar view's
                // background.
                setBackgroundDrawableColor(targetToolbar, toolbarLayerDrawable as Drawable, toolbarBackgroundColor)
            }

            setSupportActionBar(targetToolbar)
            val actionBar = supportActionBar
            if (actionBar != null) {
                // The action bar gets its own drawable loaded from the same resource, separate
                // from the toolbar view background set above.
                actionBar.setBackgroundDrawable(getDrawableCompat(R.drawable.toolbar))
                actionBar.setDisplayShowHomeEnabled(false)
                actionBar.title = ""
            }

            backButtonView.setImageDrawable(getDrawableCompat(R.drawable.back_arrow))
            // Goes through the finish override below, so closing by this button also sends
            // closeLiveArticle.
            backButtonView.setOnClickListener { finish() }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Rounds the shared dialog background and sets that single drawable instance as the background
     * of both ttsContainer and textToSpeechView, so any later change to it shows on both.
     */
    fun setupDialogsDesign()
    {
        //ROUNDED CORNERS
        val headerCorners = webViewData.webViewProperties.headerCornerRadiusStyle
        val dialogContainerLayerDrawable = ContextCompat.getDrawable(this, R.drawable.rounded_edge) as LayerDrawable?
        if (headerCorners != null && dialogContainerLayerDrawable != null) {
            val dialogContainerBackground = dialogContainerLayerDrawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable
            dialogContainerBackground.cornerRadii =  floatArrayOf(
                headerCorners.topLeft,
                headerCorners.topLeft,
                headerCorners.topRight,
                headerCorners.topRight,
                headerCorners.bottomRight,
                headerCorners.bottomRight,
                headerCorners.bottomLeft,
                headerCorners.bottomLeft
            )
        }

        ttsContainer.setBackground(dialogContainerLayerDrawable)
        textToSpeechView.setBackground(dialogContainerLayerDrawable)
    }

    /**
     * Opens GalleryActivity with the page's gallery list, plus the footer corner style when one is
     * configured; both are passed as Serializable extras.
     */
    protected fun launchGallery(webViewPage: WebViewPage)
    {
        try {
            //CHECK BACKGROUND STYLE
            val backgroundRadiusStyle = webViewData.webViewProperties.footerCornerRadiusStyle
            val galleryIntent = Intent(applicationContext, GalleryActivity::class.java)
            // A null gallery is put as a null extra. This line does not check for it.
            galleryIntent.putExtra("galleryItems", webViewPage.gallery as Serializable?)
            if (backgroundRadiusStyle != null) {
                galleryIntent.putExtra("backgroundRadiusStyle", backgroundRadiusStyle as Serializable)
            }
            startActivity(galleryIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Config colours are stored without the hash, so "1A2B3C" becomes "#1A2B3C". An empty string
     * leaves the tint unchanged, and text that parseColor rejects throws IllegalArgumentException,
     * which is caught and printed.
     */
    protected fun setDrawableTint(color: String, view: ImageView) {
        try {
            if (TextUtils.isEmpty(color)) return
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(Color.parseColor("#$color")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the text colour and applies an SRC_IN filter to every non-null compound drawable (all
     * four sides, not only the left one), so each icon keeps its shape but takes the colour.
     */
    protected fun setTextViewColor(textView: TextView, color: Int) {
        try {
            //Set text color
            textView.setTextColor(color)
            //Manage trying to apply color to compound drawable left
            val drawables: Array<Drawable?> = textView.getCompoundDrawables()
            for (drawable in drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The non-null assertion throws NullPointerException when the lookup yields null; callers in
     * this class run it inside try blocks.
     */
    protected fun getDrawableCompat(drawable: Int): Drawable {
        return AppCompatResources.getDrawable(applicationContext, drawable)!!
    }

    /**
     * An empty colour returns before the view is touched, so the view keeps its old background.
     * Otherwise the drawable is tinted first and then installed.
     */
    protected fun setBackgroundDrawableColor(view: View, drawable: Drawable, color: String) {
        try {
            if (TextUtils.isEmpty(color)) return
            DrawableCompat.setTint(
                drawable,
                Color.parseColor("#$color")
            )
            view.background = drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    open fun setupTextSizeDialog() {
        try {
            //SHOW USER STORED STYLE IF ONE WAS SET
            val progress =
                ((webViewData.webViewProperties.textSizeMultiplier - 0.25) / 0.25).toInt()
            // Set before the listener is attached, so restoring the saved step does not call
            // updateTextSize.
            seekbar.setProgress(progress)
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Inverse of the mapping above: step 0 gives 0.25, step 3 gives 1.0, step 7
                    // gives 2.0. The listener also fires on later programmatic progress changes,
                    // not only on user drags.
                    updateTextSize(((progress * 0.25) + 0.25).toFloat(), progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * With hasPageBrowser true, shows and styles the bottom page control and wires its three text
     * views; otherwise only the subclass hook pageBrowserNotConfigured runs.
     */
    protected fun setupPageBrowser() {
        try {

            // HAS TO BE NAV STYLE
            when (webViewData.webViewProperties.hasPageBrowser) {
                true -> {
                    pageControl.visibility = View.VISIBLE
                    // Tapping the page label rebuilds the grouped page list and opens the picker
                    // dialog.
                    pageControlText.setOnClickListener {

                        //SHOW PAGE PICKER
                        prepareAndShowPageBrowser(webViewData.webViewPages)
                    }

                    pageControlNext.setOnClickListener {
                        clickedBacked()
                    }

                    pageControlPrevious.setOnClickListener {
                        clickedForward()
                    }

                    //SET COLORS OF PAGE CONTROL
                    val toolbarBackgroundColor = webViewData.webViewProperties.toolbarColor
                    val toolbarTextColor = webViewData.webViewProperties.toolbarIconColor
                    if (toolbarBackgroundColor != null && toolbarTextColor != null) {
                        // Parsed once and shared by the label and both arrow views. A bad colour
                        // string throws, and the outer catch then skips the rest of the styling.
                        val textColor: Int = Color.parseColor("#$toolbarTextColor")

                        setTextViewColor(pageControlText, textColor)
                        setTextViewColor(pageControlNext, textColor)
                        setTextViewColor(pageControlPrevious, textColor)
                    }

                    //ROUNDED CORNERS AND BACKGROUND
                    val footerCorners = webViewData.webViewProperties.footerCornerRadiusStyle
                    val pageControlLayerDrawable = ContextCompat.getDrawable(this, R.drawable.bottombar) as LayerDrawable?
                    if (footerCorners != null && pageControlLayerDrawable != null) {
                        val bottomBarBackground = pageControlLayerDrawable.findDrawableByLayerId(R.id.gradient_drawable_item) as GradientDrawable
                        val bottomBarBorder = pageControlLayerDrawable.findDrawableByLayerId(R.id.gradient_drawable_shape_item) as GradientDrawable
                        // The same radii array goes to both the fill layer and the border layer,
                        // so their corners match.
                        val cornerRadi =  floatArrayOf(
                            footerCorners.topLeft,
                            footerCorners.topLeft,
                            footerCorners.topRight,
                            footerCorners.topRight,
                            footerCorners.bottomRight,
                            footerCorners.bottomRight,
                            footerCorners.bottomLeft,
                            footerCorners.bottomLeft
                        )
                        bottomBarBackground.cornerRadii =  cornerRadi
                        bottomBarBorder.cornerRadii = cornerRadi
                    }
                    // The non-null assertion throws if the bottombar resource could not be loaded
                    // as a LayerDrawable, and the catch then skips setting the background.
                    if (!TextUtils.isEmpty(toolbarBackgroundColor)) DrawableCompat.setTint(pageControlLayerDrawable!!,Color.parseColor("#$toolbarBackgroundColor"))
                    pageControl.background = pageControlLayerDrawable
                    //UPDATE PAGE CONTROL VIEW TO MATCH CURRENTLY SELECTED PAGER POSITION
                    updatePageControl()
                }
                else -> pageBrowserNotConfigured() // code to be executed when hasPageBrowser doesn't match any cases

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from setupPageBrowser only when hasPageBrowser is false.
     */
    abstract fun pageBrowserNotConfigured()

    /**
     * Groups pages by section and opens the picker. It returns without doing anything unless
     * hasPageBrowser or alwaysShowBottomToolbar is set.
     */
    protected fun prepareAndShowPageBrowser(webViewPages: ArrayList<WebViewPage>) {
        try {
            if (!webViewData.webViewProperties.hasPageBrowser && !alwaysShowBottomToolbar) return
            // LinkedHashMap keeps the sections in first-seen order and merges pages that share a
            // section even when they are not adjacent. With sections A, B, A, the picker gets A
            // with indexes 0 and 2, then B with 1. A null section is also a valid key.
            val hashedSections = LinkedHashMap<String?, ArrayList<PageBrowserFragment.PagePickerData>?>()
            var pageIndex = 0
            for (page in webViewPages) {
                val section = page.section
                if (!hashedSections.containsKey(section)) {
                    hashedSections[section] = ArrayList()
                }
                //CHECK FOR COVER IMAGE
                val coverImage: String? = if (TextUtils.isEmpty(page.coverImage) && page.gallery != null && page.gallery!!.size > 0) {
                    page.gallery!![0].image
                } else {
                    page.coverImage
                }
                // pageIndex is the page's position in webViewPages, not its position within its
                // section. clickPageBrowserItem later receives this global index.
                hashedSections[section]?.add(PageBrowserFragment.PagePickerData(pageIndex, coverImage, page.title, page.subtitle))
                pageIndex += 1
            }
            //BUILD SECTIONS
            val keySet = hashedSections.keys
            // Capacity is the number of distinct sections, so the list is sized exactly.
            val sections = ArrayList<PageBrowserFragment.PagePickerSection>(keySet.size)
            for (name in keySet) {
                val container = PageBrowserFragment.PagePickerSection(name, hashedSections[name])
                sections.add(container)
            }
            showPageBrowser(sections)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Counts the items across all sections, fills the title placeholders and shows the picker
     * dialog under the tag "PAGEBROWSER".
     */
    protected fun showPageBrowser(pages: List<PageBrowserFragment.PagePickerSection>) {
        try {
            var totalCount = 0
            for (section in pages) {
                totalCount += section.items.size
            }
            var currentPageTitle = webViewData.webViewProperties.pageBrowserTitleString
            // A null pageBrowserTitleString throws here, and the catch means the picker never
            // opens. {PAGENUM} is the article showing (1-based). {TOTALNUM} is the item count
            // across all sections.
            if (currentPageTitle!!.contains("{PAGENUM}")) {
                currentPageTitle = currentPageTitle.replace("{PAGENUM}", (currentSelectedIndex + 1).toString())
            }
            if (currentPageTitle.contains("{TOTALNUM}")) {
                currentPageTitle = currentPageTitle.replace("{TOTALNUM}", (totalCount).toString())
            }
            // The first callback argument is ignored. Only the picked item's stored global index
            // is forwarded.
            PageBrowserFragment.getInstance(
                currentPageTitle,
                pages,
                0,
                webViewData.webViewProperties.headerCornerRadiusStyle
            ) callback@{ _: Int, data: PageBrowserFragment.PagePickerData? ->
                //SEE IF DATA WAS PRESENT
                try {
                    // A null selection closes the picker without navigating.
                    if (data == null) return@callback
                    clickPageBrowserItem(data.index)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.show(supportFragmentManager, "PAGEBROWSER")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the index of the page within webViewPages, as stored by prepareAndShowPageBrowser.
     */
    abstract fun clickPageBrowserItem(index: Int)

    abstract fun clickedForward()

    abstract fun clickedBacked()

    /**
     * Fades the toolbar, its shadow and, when the page browser is on, the page control from alpha
     * 0 to 1 over 400 ms. It does nothing while the toolbar is already visible, so repeated calls
     * do not restart the fade.
     */
    protected fun showNavBar() {
        try {
            val targetToolbarView = targetToolbar
            if (targetToolbarView != null && targetToolbarView.visibility != View.VISIBLE) {
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.duration = 400.toLong()
                animator.addUpdateListener {
                    val alpha = (it.animatedValue as Float)
                    targetToolbarView.alpha = alpha
                    targetToolbarView.requestLayout()
                    targetToolbarShadow.alpha = alpha
                    targetToolbarShadow.requestLayout()
                    if (webViewData.webViewProperties.hasPageBrowser) {
                        pageControl.alpha = alpha
                        pageControl.requestLayout()
                    }
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    // Visibility is switched on at the start so the fade-in is seen. Setting it at
                    // the end would leave the views hidden for the whole animation.
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        if (targetToolbar != null) {
                            targetToolbar.visibility = View.VISIBLE
                            targetToolbarShadow.visibility = View.VISIBLE
                            if (webViewData.webViewProperties.hasPageBrowser) {
                                pageControl.visibility = View.VISIBLE
                            }
                        }
                    }
                })
                animator.start()
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reverse of showNavBar, and only when the toolbar is visible. With usesAnimation the bars
     * fade out first and are hidden at the end; without it they are hidden at once.
     */
    protected fun hideNavBar(usesAnimation: Boolean, isOverlayMode: Boolean) {
        try {
            val targetToolbarView = targetToolbar
            if (targetToolbarView != null && targetToolbarView.visibility == View.VISIBLE) {
                if (usesAnimation) {
                    val animator = ValueAnimator.ofFloat(1f, 0f)
                    animator.duration = 400.toLong()
                    animator.addUpdateListener {
                        val alpha = (it.animatedValue as Float)
                        targetToolbarView.alpha = alpha
                        targetToolbarView.requestLayout()
                        targetToolbarShadow.alpha = alpha
                        targetToolbarShadow.requestLayout()
                        if (webViewData.webViewProperties.hasPageBrowser) {
                            pageControl.alpha = alpha
                            pageControl.requestLayout()
                        }
                    }
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            //HIDE BARS ONCE FADED OUT
                            var visibility = Toolbar.INVISIBLE
                            if (isOverlayMode) visibility = Toolbar.GONE
                            targetToolbar.visibility = visibility
                            targetToolbarShadow.visibility = visibility
                            if (webViewData.webViewProperties.hasPageBrowser) {
                                pageControl.visibility = visibility
                            }
                        }
                    })
                    animator.start()
                } else {
                    var visibility = Toolbar.INVISIBLE
                    if (isOverlayMode) visibility = Toolbar.GONE
                    targetToolbar.visibility = visibility
                    targetToolbarShadow.visibility = visibility
                    if (webViewData.webViewProperties.hasPageBrowser) {
                        pageControl.visibility = visibility
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Writes the page control label: the configured bottomNavigationLabel when the page browser is
     * on, otherwise a translated "Page N of M" built from the Language singleton.
     */
    protected fun updatePageControl() {
        try {
            if (!webViewData.webViewProperties.hasPageBrowser && !alwaysShowBottomToolbar) return
            if (currentSelectedIndex < webViewData.webViewPages.size - 1) {
            }
            if (currentSelectedIndex > 0) {
            }

            if (webViewData.webViewProperties.hasPageBrowser) {
                // toString on a null label gives the text "null".
                pageControlText.text = webViewData.webViewProperties.bottomNavigationLabel.toString()
            } else {
                var pageString = "Page"
                var ofString = "of"
                val language = Language.getInstance()
                if (language != null) {
                    if (!TextUtils.isEmpty(language.page)) pageString = language.page as String
                    if (!TextUtils.isEmpty(language.of)) ofString = language.of as String
                }
                // With currentSelectedIndex 2 and ten pages, the label reads "Page 3 of 10". The
                // English words are used when the translations are missing or empty.
                pageControlText.text = "$pageString ${currentSelectedIndex + 1} $ofString ${webViewData.webViewPages.size}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun updateTextSize(textSize: Float, number: Int)

    /**
     * TTS CALLBACKS
     */
    override fun onSeekBarChanged(value: Int) {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["index"] = mCurrentPageIndex
            map["seekBarValue"] = value
            ArticleSDKLauncher.channel?.invokeMethod("ttsSeekBarChanged", map)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reports play or pause to Flutter for the page in mCurrentPageIndex.
     */
    override fun togglePlayback(play: Boolean) {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["index"] = mCurrentPageIndex
            map["play"] = play
            ArticleSDKLauncher.channel?.invokeMethod("ttsTogglePlayback", map)
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Bookmark state of the current page's audio, set only from the isTTSBookmarked reply.
     */
    var isCurrentAudioSaved = false //CHECK SAVED STATE OF ITEM

    /**
     * Asks Flutter to toggle the audio bookmark, then sends a separate query whose reply refreshes
     * the bookmark icon in the TTS view.
     */
    override fun onBookmarkClicked() {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["index"] = mCurrentPageIndex
            ArticleSDKLauncher.channel?.invokeMethod("ttsToggleBookmark", map)
            checkIsTTSBookMarked(mCurrentPageIndex)
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Pauses speech before the superclass call, so audio stops whenever the activity leaves the
     * foreground.
     */
    override fun onPause() {
        textToSpeechView.pauseTTS()
        super.onPause()
    }

    /**
     * The close event from the TTS view reuses the toggle; this assumes the panel is open,
     * otherwise it would open.
     */
    override fun onClose() {
        try {
            toggleTextToSpeechPanel()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Animates textToSpeechView between 0 and 250 dp and hides ttsContainer, which the text-size
     * panel uses. At a density of 2.625, 250 dp becomes 656 px after rounding. The
     * contentDescription and icon describe the next action.
     */
    fun toggleTextToSpeechPanel() {
        try {
            val scale = resources.displayMetrics.density
            ttsContainer.visibility = View.INVISIBLE
            var startHeight = (250 * scale).roundToInt()
            var endHeight = (0 * scale).roundToInt()
            textToSpeechImageView.contentDescription = "Open Text To Speech Dialog"

            if (!isTextToSpeechPanelOpen) {
                startHeight = (0 * scale).roundToInt()
                endHeight = (250 * scale).roundToInt()
                textToSpeechImageView.contentDescription = "Close Text To Speech  Dialog"
            }

            val animation = ValueAnimator.ofInt(startHeight, endHeight)
            animation.duration = 400.toLong()
            animation.addUpdateListener { valueAnimator ->
                val newHeight = valueAnimator.animatedValue as Int
                val layoutParams = textToSpeechView.layoutParams
                layoutParams.height = newHeight
                textToSpeechView.requestLayout()
            }
            animation.start()


            // Flipped as soon as the animation starts, not when it ends, so a second tap during
            // the 400 ms reverses from the full height and the view jumps.
            isTextToSpeechPanelOpen = !isTextToSpeechPanelOpen

            if (isTextToSpeechPanelOpen) {
                val ttsOpenIcon: Int? = IconHandler.getIcon(
                    "text_to_speech_active", iconFolder, packageName, resources
                )
                textToSpeechImageView.setImageDrawable(ttsOpenIcon?.let { getDrawableCompat(it) })

            } else {
                val ttsIcon: Int? = IconHandler.getIcon(
                    "text_to_speech_inactive", iconFolder, packageName, resources
                )
                textToSpeechImageView.setImageDrawable(ttsIcon?.let { getDrawableCompat(it) })
            }

            //MARK TTS STATE
            val map: MutableMap<String, Any> = HashMap()
            map["isOpen"] = isTextToSpeechPanelOpen
            map["index"] = mCurrentPageIndex
            // Flutter gets the new open state after every toggle, including toggles made by
            // updateItemActions.
            ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", map)
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Unlike isBookmarked, this query sends the index as an Int. Only a Boolean reply updates the
     * saved flag and the TTS view.
     */
    protected fun checkIsTTSBookMarked(index: Int) {
        try {
        ArticleSDKLauncher.channel?.invokeMethod("isTTSBookmarked", index, object : MethodChannel.Result {
            override fun success(result: Any?) {
                try {
                    if (result is Boolean) {

                        //ASSIGN ITEM TO BE BOOKMARKED VALUE
                        isCurrentAudioSaved = result
                        if (textToSpeechView != null) {
                            textToSpeechView.setBookMarked(isCurrentAudioSaved)
                        }
                    }
                }
                catch (e: Exception){
                    e.printStackTrace()
                }

            }

            // Errors and a missing handler are ignored, so the previous bookmark state stays as it
            // was.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Keeps this order: store the index, tell Flutter the article was viewed and the page changed,
     * request its bookmark state, then refresh the label, metering, toolbar actions and TTS
     * bookmark.
     */
    open fun onCurrentSelectedIndexChanged(index: Int, value: Int) {
        currentSelectedIndex = index
        val map: MutableMap<String, Any> = HashMap()
        map["index"] = index
        ArticleSDKLauncher.channel?.invokeMethod("articleViewed", map)
        ArticleSDKLauncher.channel?.invokeMethod("pageIndex", map)
        // The index is sent as a string here. The reply arrives later on the channel, after the
        // synchronous steps below have run.
        ArticleSDKLauncher.channel?.invokeMethod("isBookmarked", currentSelectedIndex.toString(), object : MethodChannel.Result {
            override fun success(result: Any?) {
                try {
                    if (result is Boolean) {

                        //ASSIGN ITEM TO BE BOOKMARKED VALUE
                        isCurrentItemSaved = result
                        if (isCurrentItemSaved) {
                            val bookmarkDrawable: Int? = IconHandler.getIcon(
                                "bookmarkactive", iconFolder, packageName, resources
                            )
                            // A missing icon name gives a null id, which clears the image.
                            bookmarkButtonView.setImageDrawable(bookmarkDrawable?.let { getDrawableCompat(it) })

                        } else {
                            val bookmarkDrawable: Int? = IconHandler.getIcon(
                                "bookmarkinactive", iconFolder, packageName, resources
                            )
                            bookmarkButtonView.setImageDrawable(bookmarkDrawable?.let { getDrawableCompat(it) })

                        }
                    }
                }
                catch (e: Exception){
                    e.printStackTrace()
                }

            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        updatePageControl()
        checkMetering(index, 0)
        updateItemActions(index)
        checkIsTTSBookMarked(currentSelectedIndex)
    }

    /**
     * Rebuilds the toolbar for the page at index from its actions list: each of the four known
     * actions shows its button and sets its click listener, and the others are set to GONE. It
     * also points saveButton at the text-size panel and closes an open TTS panel.
     */
    fun updateItemActions(index: Int) {
        try {
            var hasTextSize = false
            var hasShare = false
            var hasBookmark = false
            var hasTTS = false


            val toolbarBackgroundColor = webViewData.webViewProperties.toolbarColor
            val toolbarTextColor = webViewData.webViewProperties.toolbarIconColor
            mCurrentPageIndex = index

        // The index must be within webViewPages. Out of range, or a non-ArrayList actions list,
        // throws, and the catch leaves the buttons as they were for the previous page.
        val currentActions: ArrayList<String?> = webViewData.webViewPages[index].actions as ArrayList<String?>
        // Unknown action strings match no case and are skipped; duplicates only set the same flag
        // again.
        for (action in currentActions) {
            when (action) {
                "bookmark" -> hasBookmark = true
                "share" -> hasShare = true
                "textSize" -> hasTextSize = true
                "textToSpeech" -> hasTTS = true
            }
        }

        //***************** CONFIGURE TEXT SIZE ACTION ***************************//
        if (hasTextSize) {
            textSizeButtonView.visibility = View.VISIBLE
            var icon: Int? = null

            if (isTextSizePanelOpen) {
                icon  = IconHandler.getIcon(
                    "text_size_active", iconFolder, packageName, textSizeButtonView.resources
                )
            } else {
                icon  = IconHandler.getIcon(
                    "textsize", iconFolder, packageName, textSizeButtonView.resources
                )
            }
            // The icon reflects whether the text-size panel is open now, so switching pages keeps
            // the right state.
            textSizeButtonView.setImageDrawable( if (icon != null) getDrawableCompat(icon) else null)
            //ON CLICK LISTENER
            textSizeButtonView.setOnClickListener {

                //CLOSE ANY OTHER OPEN DIALOGS
                if (isTextToSpeechPanelOpen) {
                    // Only one panel is open at a time: the TTS panel is closed before the
                    // text-size panel toggles.
                    toggleTextToSpeechPanel()
                }

                //TOGGLE DIALOG
                toggleTextSizePanel(ttsContainer)
            }
        } else {
            textSizeButtonView.visibility = View.GONE
        }
        //***************** END CONFIGURE TEXT SIZE ACTION ***************************//


        //***************** CONFIGURE SHARE ACTION ***************************//
        if (hasShare) {
            // The share listener captures this index and sends it to Flutter as a string with
            // shareArticle.
            shareButtonView.visibility = View.VISIBLE
            shareButtonView.setImageDrawable(
                IconHandler.getIcon(
                    "share",
                    iconFolder,
                    packageName,
                    shareButtonView.resources
                )?.let { getDrawableCompat(it) })
            //ON CLICK LISTENER
            shareButtonView.setOnClickListener { ArticleSDKLauncher.channel?.invokeMethod("shareArticle", index.toString()) }
        } else {
            shareButtonView.visibility = View.GONE
        }
        //***************** END CONFIGURE SHARE ACTION ***************************//



        //***************** CONFIGURE TEXT TO SPEECH ACTION ***************************//
        if (hasTTS) {
            textToSpeechImageView.visibility = View.VISIBLE
            var icon: Int? = null

            if (isTextToSpeechPanelOpen) {
                icon  = IconHandler.getIcon(
                    "text_to_speech_active", iconFolder, packageName, textToSpeechImageView.resources
                )
                textToSpeechImageView.setImageDrawable( if (icon != null) getDrawableCompat(icon) else null)
                textToSpeechImageView.contentDescription = "Close Text To Speech  Dialog"
            } else {
                icon  = IconHandler.getIcon(
                    "text_to_speech_inactive", iconFolder, packageName, textToSpeechImageView.resources
                )
                textToSpeechImageView.setImageDrawable( if (icon != null) getDrawableCompat(icon) else null)
                textToSpeechImageView.contentDescription = "Open Text To Speech Dialog"
            }


            //ON CLICK LISTENER
            textToSpeechImageView.setOnClickListener {

                //CLOSE ANY OTHER OPEN DIALOGS
                if (isTextSizePanelOpen) {
                    // The text-size panel is closed first if it is open.
                    toggleTextSizePanel(ttsContainer)
                }
                //TOGGLE DIALOG
                toggleTextToSpeechPanel()
            }
        } else {
            textToSpeechImageView.visibility = View.GONE
        }
        //***************** END CONFIGURE TEXT TO SPEECH ACTION ***************************//


        saveButton.setOnClickListener { toggleTextSizePanel(ttsContainer) }

        //***************** CONFIGURE BOOKMARK ACTION ***************************//
        if (hasBookmark) {
            // The bookmark icon itself comes from the isBookmarked reply in
            // onCurrentSelectedIndexChanged; this block shows the button and sets what a tap does.
            bookmarkButtonView.visibility = View.VISIBLE

            //ON CLICK LISTENER
            bookmarkButtonView.setOnClickListener {
                // Optimistic toggle: when the item is not saved, the tap sends saveArticle and
                // shows the active icon; when it is saved, the tap sends removeArticle and shows
                // the inactive icon. The flag is flipped locally without waiting for a reply.
                var bookmarkMethod = "saveArticle"

                var icon: Int? = null

                icon  = IconHandler.getIcon(
                    "bookmarkinactive", iconFolder, packageName, bookmarkButtonView.resources
                )

                if(!isCurrentItemSaved) {
                    icon  = IconHandler.getIcon(
                        "bookmarkactive", iconFolder, packageName, bookmarkButtonView.resources
                    )
                }else {
                    bookmarkMethod = "removeArticle"
                }

                //CALL NEEDED METHOD
                ArticleSDKLauncher.channel?.invokeMethod(bookmarkMethod, index.toString())

                //BOOKMARK BUTTON ISN'T HANDLED BY LISTENER SO WE MANUALLY UPDATE ITEM BOOKMARK STATES
                if (toolbarBackgroundColor != null && toolbarTextColor != null) {

                    // The icon swaps only when both toolbar colours are configured, so without
                    // them the button keeps its old image although the flag still flips.
                    bookmarkButtonView.setImageDrawable(if (icon != null) getDrawableCompat(icon) else null)
                    setDrawableTint(toolbarTextColor, bookmarkButtonView)
                }
                isCurrentItemSaved = !isCurrentItemSaved
            }
        } else {
            bookmarkButtonView.visibility = View.GONE
        }
        //***************** END CONFIGURE BOOKMARK ACTION ***************************//

        //HIDE TTS PANEL DURING NEW ARTICLE VIEW
        if (isTextToSpeechPanelOpen) {
            // Any open TTS panel is closed when a page's actions are configured, so it does not
            // stay open on a new article.
            toggleTextToSpeechPanel()
        }
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    // TEXT SIZE ACTIONS//
    var isTextSizePanelOpen = false
    /**
     * Animates the height of target between 0 and 250 dp and makes ttsContainer visible. Like the
     * TTS toggle, it flips isTextSizePanelOpen at the start of the animation and swaps the icon to
     * match.
     */
    fun toggleTextSizePanel(target: View) {
        try {
            val scale = resources.displayMetrics.density
            // Set visible on both opening and closing; toggleTextToSpeechPanel is what hides it.
            ttsContainer.visibility = View.VISIBLE

            var startHeight = (250 * scale).roundToInt()
            var endHeight = (0 * scale).roundToInt()
            textSizeButtonView.contentDescription = "Open Text Size Picker"

            if (!isTextSizePanelOpen) {
                startHeight = (0 * scale).roundToInt()
                endHeight = (250 * scale).roundToInt()
                textSizeButtonView.contentDescription = "Close Text Size Picker"
            }

            val animation = ValueAnimator.ofInt(startHeight, endHeight)
            animation.duration = 400.toLong()
            animation.addUpdateListener { valueAnimator ->
                val newHeight = valueAnimator.animatedValue as Int
                val layoutParams = target.layoutParams
                layoutParams.height = newHeight
                target.requestLayout()
            }
            animation.start()

            isTextSizePanelOpen = !isTextSizePanelOpen

            if (isTextSizePanelOpen) {
                val textSizeDrawable: Int? = IconHandler.getIcon(
                    "text_size_active", iconFolder, packageName, resources
                )
                textSizeButtonView.setImageDrawable(textSizeDrawable?.let { getDrawableCompat(it) })
            } else {
                val textSizeDrawable: Int? = IconHandler.getIcon(
                    "textsize", iconFolder, packageName, resources
                )
                textSizeButtonView.setImageDrawable(textSizeDrawable?.let { getDrawableCompat(it) })

            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Set in onCreate from webViewProperties.iconFolder and passed to every IconHandler.getIcon
     * lookup.
     */
    var iconFolder: String = ""


    /**
     * Every way of finishing goes through this override, so Flutter is told before the activity
     * closes.
     */
    override fun finish() {
        ArticleSDKLauncher.channel?.invokeMethod(
            "closeLiveArticle", null
        )
        super.finish()
    }

    /**
     * Reports the TTS panel as closed whatever its last state, so Flutter does not keep the panel
     * marked open after the activity is gone.
     */
    override fun onDestroy() {
        try {
        //MARK TTS STATE
        val map: MutableMap<String, Any> = HashMap()
        map["isOpen"] = false
        map["index"] = mCurrentPageIndex
        ArticleSDKLauncher.channel?.invokeMethod("ttsPanelVisibility", map)
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        super.onDestroy()
    }

    abstract fun checkMetering(index: Int, value: Int)

    /**
     * Physical width and height come from pixels divided by dpi. For example, 1080 by 1920 px at
     * 420 dpi gives 2.57 by 4.57 inches, a diagonal of about 5.24, which is below 7.0 and so not a
     * tablet.
     */
    protected fun isTablet(): Boolean {
        val metrics = applicationContext.resources.displayMetrics
        val widthInches: Float = metrics.widthPixels / metrics.xdpi
        val heightInches: Float = metrics.heightPixels / metrics.ydpi

        // Screen diagonal in inches
        return sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0)) >= 7.0
    }
}
