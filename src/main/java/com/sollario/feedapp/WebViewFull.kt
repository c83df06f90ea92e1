package com.sollario.feedapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.sollario.feedapp.custom_views.TextToSpeechView
import com.sollario.feedapp.language.Language
import com.sollario.feedapp.utils.Utils
import java.io.Serializable

/**
 * Fills in the views and hooks that the base activity asks for, and owns the pager adapter whose
 * state is shared by the page, text size and metering methods below.
 */
class WebViewFull : WebViewBaseActivity() {

    companion object {
        /**
         * Log tag used when a link with an unexpected prefix is dropped.
         */
        private val TAG = WebViewFull::class.simpleName;
    }

    /**
     * These overrides call findViewById again on every access instead of caching the view, so they
     * return real views only after the base class has set the content view from layoutId.
     */
    override val targetToolbar: Toolbar
        get() = findViewById<Toolbar>(R.id.toolbar2)

    override val targetToolbarShadow: ImageView
        get() = findViewById<ImageView>(R.id.toolbar_shadow)

    override val pageControl: View
        get() = findViewById<ConstraintLayout>(R.id.page_control)

    override val pageControlNext: TextView
        get() = findViewById<ConstraintLayout>(R.id.page_control).findViewById(R.id.next_button)

    override val pageControlPrevious: TextView
        get() = findViewById<ConstraintLayout>(R.id.page_control).findViewById(R.id.previous_button)

    override val pageControlText: TextView
        get() = findViewById<ConstraintLayout>(R.id.page_control).findViewById(R.id.bottombar_text)

    override val textToSpeechImageView: ImageView
        get() = findViewById<ImageView>(R.id.textToSpeech)

    override val textToSpeechView: TextToSpeechView
        get() = findViewById<TextToSpeechView>(R.id.textToSpeechView)

    /**
     * Removes the pager's bottom margin, leaving no space for a page browser. The cast throws
     * ClassCastException if the pager's parent is not a RelativeLayout.
     */
    override fun pageBrowserNotConfigured() {
        var viewPageParams = findViewById<ViewPager>(R.id.viewpager).layoutParams as RelativeLayout.LayoutParams;
        viewPageParams.bottomMargin = 0;
    }

    override val seekbar: CustomSeekBar
        get() = findViewById(R.id.seekBar)


    override val backButtonView: ImageView
        get() = findViewById<ImageView>(R.id.back)

    override val shareButtonView: ImageView
        get() = findViewById<ImageView>(R.id.share)

    override val bookmarkButtonView: ImageView
        get() = findViewById<ImageView>(R.id.bookmark)

    override val textSizeButtonView: ImageView
        get() = findViewById<ImageView>(R.id.textsize)

    override val ttsContainer: ViewGroup
        get() = findViewById<LinearLayout>(R.id.view_textsize)

    override val saveButton: TextView
        get() = findViewById<TextView>(R.id.btnsave)

    /**
     * Only non-empty translations replace layout text, and a null Language instance leaves every
     * default in place.
     */
    override fun setupLanguageTranslations() {
        val lang = Language.getInstance();
        if(lang != null) {
            //text size dialog language
            if(!TextUtils.isEmpty(lang.textSizeTitle)) {
                findViewById<TextView>(R.id.textView1).setText(lang.textSizeTitle);
            }
            if(!TextUtils.isEmpty(lang.textSizeDesc)) {
                findViewById<TextView>(R.id.txtdesc1).setText(lang.textSizeDesc);
            }
            if(!TextUtils.isEmpty(lang.save)) {
                findViewById<TextView>(R.id.btnsave).setText(lang.save);
            }


            if(!TextUtils.isEmpty(lang.next)) {
                findViewById<TextView>(R.id.previous_button).setText(lang.next);
            }
            if(!TextUtils.isEmpty(lang.previous)) {
                findViewById<TextView>(R.id.next_button).setText(lang.previous);
            }
        }
    }





    /**
     * Must be assigned by setupViewPager before any method below reads it. Reading it earlier
     * throws UninitializedPropertyAccessException, which is caught everywhere except in
     * onActivityResult.
     */
    private lateinit var myPagerAdapter: MyPagerAdapter;

    override val layoutId: Int
        get() = R.layout.activity_web_view_full


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        try {
            // Without webViewData no pager is built, and myPagerAdapter stays uninitialized.
            if (webViewData != null) {
                setupViewPager();
                // ViewPager does not fire onPageSelected when it is set to the item it already
                // shows, so page 0 gets its selection handling here by hand.
                if (currentSelectedIndex == 0) {
                    onCurrentSelectedIndexChanged(currentSelectedIndex, 0);
                }
            }
        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles only request code 1 while the adapter holds a pending file callback, and defers
     * everything else to super. Results stay null when the request is cancelled or nothing comes
     * back, but the callback is still answered and then cleared so the page can open a new
     * chooser.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1 || myPagerAdapter!!.mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return
        }
        var results: Array<Uri>? = null
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && requestCode == myPagerAdapter!!.INPUT_FILE_REQUEST_CODE) {
            if (myPagerAdapter!!.mFilePathCallback == null) {
                return
            }
            if (data == null) {
                // If there is not data, then we may have taken a photo
                if (myPagerAdapter!!.mPhotoPath != null) {
                    results = arrayOf<Uri>(Uri.parse(myPagerAdapter!!.mPhotoPath))
                }
            } else {
                val dataString: String? = data.getDataString()
                if (dataString != null) {
                    results = arrayOf<Uri>(Uri.parse(dataString))
                }
            }
        }

        myPagerAdapter!!.mFilePathCallback?.onReceiveValue(results)
        myPagerAdapter!!.mFilePathCallback = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Copies page data and reader settings into a new adapter, then wires link handling and scroll
     * handling before the adapter is attached and the pager is moved to the stored index. Any
     * exception is only printed, which leaves the pager partly set up.
     */
    private fun setupViewPager() {


        try {
            myPagerAdapter = MyPagerAdapter();
            myPagerAdapter?.webViewPages = webViewData.webViewPages;
            myPagerAdapter?.loginState = webViewData.webViewProperties.loginState;
            myPagerAdapter?.canAccessEditionWithPurchases = webViewData.webViewProperties.canAccessEditionWithPurchases;
            myPagerAdapter?.fontsData = webViewData.webViewProperties.fontsData;
            myPagerAdapter?.maxMeteringPages = webViewData.webViewProperties.meteringMaxCount;
            myPagerAdapter?.startMeteringCount = webViewData.webViewProperties.meteringStartCount;
            myPagerAdapter?.textSizeMultipler = webViewData.webViewProperties.textSizeMultiplier;
            myPagerAdapter?.meterFreeArticles = webViewData.webViewProperties.meterFreeArticles;
            myPagerAdapter?.jumpToLoginOnMeteringExceded = webViewData.webViewProperties.jumpToLoginOnMeteringExceded;
            myPagerAdapter?.entitlements = webViewData.webViewProperties.entitlements;
            myPagerAdapter?.commenting = webViewData.webViewProperties.commenting;
            myPagerAdapter?.baseUrl = webViewData.webViewProperties.articleBaseUrl;
            myPagerAdapter?.userToken = webViewData.webViewProperties.userToken;
            myPagerAdapter?.activity = this;
             myPagerAdapter?.handlerInterface = object : UrlHandler {
                override fun loadUrl(url: String, index : Int) {

                    // Links with this prefix are logged and dropped before any other routing.
                    if (url.startsWith("file://trinitymedia.ai")) {
                        Log.w(TAG, "Strange URL detected: " + url);
                        return;
                    }

                    var cleanUrl = url;
                    // The user token joins the portal URL's own query, if it has one.
                    if(isPortalUrl(cleanUrl)) {
                        cleanUrl = Utils.appendQueryParamToUrl(cleanUrl, mapOf("token" to webViewData.webViewProperties.userToken));
                    }

                    if (cleanUrl.startsWith("app://")) {

                        when (cleanUrl.replace("app://", "")) {
                            "gallery" -> {
                                launchGallery(webViewData.webViewPages[index]);
                            }
                            "login" -> {
                                ArticleSDKLauncher.channel?.invokeMethod("showLogin", index);
                                finish();
                            }
                            "subscribe" -> {
                                ArticleSDKLauncher.channel?.invokeMethod("showSubscribe", index);
                                finish();
                            }
                        }

                    }
                    else {
                        if(webViewData.externalQueryParam != null && webViewData.externalQueryParam.size > 0) {
                            cleanUrl = Utils.appendQueryParamToUrl(cleanUrl, webViewData.externalQueryParam);
                        }


                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity. The cookies travel
                        // with the URL as a Serializable extra.
                        ContextCompat.startActivity(applicationContext, Intent(applicationContext, webview::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            this.putExtra("url", cleanUrl);
                            this.putExtra("cookies", webViewData.webViewProperties.cookies as Serializable);
                        }, null);
                    }
                }
            }



            findViewById<ViewPager>(R.id.viewpager).adapter = myPagerAdapter;
            findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }
                override fun onPageScrollStateChanged(state: Int) {

                }
                // Swipes, button presses and page browser taps all reach
                // onCurrentSelectedIndexChanged through this listener.
                override fun onPageSelected(position: Int) {
                    onCurrentSelectedIndexChanged(position, 0);
                }

            })


            Utils.dpToPx(findViewById<ViewPager>(R.id.viewpager).context, 74f)

            myPagerAdapter.webViewScrollChangeListener = object : MyPagerAdapter.WebViewScrollChangeListener{
                override fun onScrollChange(scrollX: Int, scrollY: Int, oldx: Int, oldy: Int) {



                        // isAnimatingAppBars is set before showing or hiding and cleared later by
                        // scrollListener after 1000 ms, so only one bar animation starts per
                        // second. A locked navbar never moves with scrolling, nor do the bars
                        // when the vertical position stays.
                        if (!isAnimatingAppBars && !isLockedNavbar && oldy != scrollY) {
                            isAnimatingAppBars = true;
                            // Scrolling up shows the bars and scrolling down hides them.
                            if (oldy > scrollY) {
                                showNavBar();
                                mHandler.postDelayed(scrollListener, 1000);
                            } else if (oldy < scrollY) {
                                hideNavBar(usesAnimation = true, isOverlayMode = true);
                                mHandler.postDelayed(scrollListener, 1000);
                            }
                        }


                }

                // Overscrolling at the very top shows the bars even when the navbar is locked or a
                // bar animation is already running.
                override fun onOverScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
                    if(scrollY == 0) {
                        showNavBar();
                    }
                }
            }


            // The adapter gets the start index and the pager jumps there without animation. The
            // item actions and page control are then refreshed for that index, and
            // notifyDataSetChanged makes the pager rebuild its pages from the adapter as
            // configured.
            myPagerAdapter.startIndex = currentSelectedIndex;
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(currentSelectedIndex);


            updateItemActions(currentSelectedIndex);
            updatePageControl();

            myPagerAdapter.notifyDataSetChanged();
        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }

    /**
     * True only for https links whose host matches the portal host exactly, so http links and
     * subdomains do not get the token.
     */
    private fun isPortalUrl(url: String): Boolean {
        val uri = Uri.parse(url);
        return uri.scheme == "https" && uri.host == "my.newsportal.example";
    }

    /**
     * Moves to the next index (current + 1). ViewPager clamps the index to the page count, so on
     * the last page the pager stays where it is.
     */
    override fun clickedBacked() {
        val nextItem = findViewById<ViewPager>(R.id.viewpager).currentItem + 1;
        setViewPagerIndex(nextItem);
    }

    /**
     * Moves to the previous index (current − 1). Clamping keeps page 0 in place.
     */
    override fun clickedForward() {
        val prevItem = findViewById<ViewPager>(R.id.viewpager).currentItem - 1;
        setViewPagerIndex(prevItem);
    }

    override fun clickPageBrowserItem(index: Int) {
        setViewPagerIndex(index);
    }

    /**
     * Runs after the base class has handled the change. It then sends currentSelectedIndex to the
     * channel as a string and stops media in every web view the adapter holds, so pages that are
     * off screen fall silent.
     */
    override fun onCurrentSelectedIndexChanged(index: Int, value: Int) {
        super.onCurrentSelectedIndexChanged(index, value)
        try {
            ArticleSDKLauncher.channel?.invokeMethod("logEvent", currentSelectedIndex.toString());
            stopMedia();

        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }


    /**
     * Scrolls to the index with animation. Errors are printed rather than passed on to the caller.
     */
    private fun setViewPagerIndex(index:Int) {
        try {
            findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index, true);
        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the new multiplier so pages built later use it, and applies it at once to every web
     * view the adapter currently holds. The web views are reached by position through keyAt, and
     * each call is guarded on its own so one failure does not skip the rest. Number goes to the
     * channel.
     */
    override fun updateTextSize(textSize:Float, number: Int) {
        try {
            myPagerAdapter.textSizeMultipler = textSize;

            for(i in 0 until myPagerAdapter.containers.size()) {
                try {
                    val wv = myPagerAdapter.containers[myPagerAdapter.containers.keyAt(i)];
                    wv.evaluateJavascript("multiplyFontSize(" +textSize + ")") {};
                }
                catch(ex: Exception) {
                    //ignore evaluate javascript messages
                }
            }

            ArticleSDKLauncher.channel?.invokeMethod("updateFontSize", number);
        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the same stored web views as updateTextSize and asks each page's script to stop
     * playback.
     */
    private fun stopMedia() {
        try {
            for(i in 0 until myPagerAdapter.containers.size()) {
                try {
                    val wv = myPagerAdapter.containers[myPagerAdapter.containers.keyAt(i)];
                    wv.evaluateJavascript("stopMedia()") {};
                }
                catch(ex: Exception) {
                        //ignore javascript evaluation messages
                }
            }
        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }


    /**
     * Does nothing for users with purchase access or users who are not logged out. Metered pages,
     * and free pages when meterFreeArticles is set, are counted. Example: with maxMeteringPages 5
     * and value 0, a count of 5 sends showLogin and closes the activity (when
     * jumpToLoginOnMeteringExceded is set), while a count of 4 rises to 5 and sends
     * incrementMetering. A positive value raises the threshold.
     */
    override fun checkMetering(index: Int, value: Int) {
        try {
            if(myPagerAdapter.canAccessEditionWithPurchases) { return; }

            if(myPagerAdapter.loginState == "loggedout")
            {
                if(myPagerAdapter.webViewPages[index].accessLevel == "metered")
                {
                    if(myPagerAdapter.jumpToLoginOnMeteringExceded && myPagerAdapter.startMeteringCount >= (myPagerAdapter.maxMeteringPages+value))
                    {
                        ArticleSDKLauncher.channel?.invokeMethod("showLogin",index);
                        finish();
                    }
                    else {
                        myPagerAdapter.startMeteringCount += 1;
                        ArticleSDKLauncher.channel?.invokeMethod("incrementMetering",true);
                    }
                }
                else if(myPagerAdapter.meterFreeArticles && myPagerAdapter.webViewPages[index].accessLevel == "free")
                {
                    if(myPagerAdapter.jumpToLoginOnMeteringExceded && myPagerAdapter.startMeteringCount >= (myPagerAdapter.maxMeteringPages+value))
                    {
                        ArticleSDKLauncher.channel?.invokeMethod("showLogin",index);
                        finish();
                    }
                    else {
                        myPagerAdapter.startMeteringCount += 1;
                        ArticleSDKLauncher.channel?.invokeMethod("incrementMetering",true);
                    }
                }
            }

        }
        catch(ex: Exception) {
            ex.printStackTrace();
        }
    }
}
