/*
 * Shows one popup article inside a child web-view fragment and routes its sharing, printing,
 * text-to-speech and text-size features back through the reader's shared managers. loadContent
 * receives a PageGroup and hands it to loadWebView on the UI thread. loadWebView rewrites the
 * article body, then configures a PopupWebViewFragment with arguments and listeners and commits it
 * into the container. Text size is stored in SharedPreferences and broadcast as a
 * TEXT_SIZE_CHANGED action, so other popups re-apply it through handleAction. Printing renders the
 * body in a temporary WebView before handing it to PrintManager, and text-to-speech strips the
 * body to plain text and broadcasts TTS_SPEAK, which onPause later answers with TTS_STOP.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.component.viewholders.PopupErrorCardVH;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.utilities.FileManipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public abstract class PopupPageFragment extends PageFragment {

    /**
     * Used as the source tag for every ContentException and Action this fragment creates.
     */
    protected final static String TAG = "PS_"+PopupPageFragment.class.getSimpleName();
    /**
     * Looked up in setupViews and kept hidden until onPageContentLoaded posts a visibility change.
     * Its id is also the target of the fragment transaction in loadWebView.
     */
    protected ViewGroup mWebViewContainer;
    /**
     * A new instance is created on each call to loadWebView, and the field is null until the first
     * page group is delivered, so every reader checks it for null first.
     */
    protected PopupWebViewFragment mWebViewFragment;
    /**
     * Holds the off-screen print WebView from the moment its load starts until the print job has
     * been created, and is then set back to null.
     */
    protected WebView mTempWebView;
    /**
     * Set to true once handleTextToSpeech has broadcast a TTS_SPEAK action, so that onPause knows
     * to broadcast TTS_STOP.
     */
    protected boolean mHasTTS = false;
    /**
     * Filled in by doWebViewPrint and read in the print view's onPageFinished. If either one is
     * empty, the page prints at once; if both are set, the script runs first.
     */
    protected String jsString, cssString;

    /**
     * Called from handleAction for TTS_ICONCHANGE to swap the image source of the element with id
     * btnSpeakAloud between a pause icon and a speech icon. The work is posted to the WebView's
     * own queue. Inside the runnable the WebView is read again, because the fragment may have lost
     * it between the post and the run.
     */
    protected void onTextToSpeechStatusChanged(final boolean isPlaying) {
        try{
            if(usable() && mWebViewFragment != null && mWebViewFragment.getWebView() != null) {
                mWebViewFragment.getWebView().post(() -> {
                    try {
                        WebView view = mWebViewFragment.getWebView();
                        if (view != null) {
                            // The statement is wrapped in an immediately invoked function, and the
                            // null callback below means its result is ignored.
                            String javascript = "(function() { ";
                            if (isPlaying)
                                javascript += "document.getElementById(\"btnSpeakAloud\").src = \"https://media.reader.example/managedservice/assets/icon_pause.png\";";
                            else
                                javascript += "document.getElementById(\"btnSpeakAloud\").src = \"https://media.reader.example/managedservice/assets/icon_speech.png\";";
                            javascript += " })();";
                            view.evaluateJavascript(javascript, null);
                        }
                    } catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(
                                contentException
                        );
                    }
                });
            }
        }catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }


    @Override
    public int getLayout(){
        // This layout has to contain the view with id webViewContainer, because setupViews and the
        // fragment transaction both use that id.
        return R.layout.pspopup_page_fragment;
    }


    /**
     * Passes a listener to the inherited loadContent overload. Delivered content is moved to the
     * UI thread through PSThreadManager because loadWebView creates fragments and commits
     * transactions. Load failures, and any throwable raised while the request is being set up, go
     * to onPageLoadFailed.
     */
    @Override
    public void loadContent(){

        try {
            loadContent(new IContentManager.IContentListener<PageGroup>() {
                @Override
                public void failed(final ContentException ex) {
                    try{onPageLoadFailed(ex);}catch(Throwable t){ ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(
                                contentException );}                }

                @Override
                public void deliverContent(final PageGroup content) {
                    // Errors thrown inside loadWebView on the UI thread are reported here; they do
                    // not reach onPageLoadFailed from this point.
                    try{PSThreadManager.getInstance().submitOnUiThread(() -> {
                        try{loadWebView(content);}catch(Throwable t){ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(
                                    contentException
                            );}

                    });}catch (Throwable t){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(
                                contentException
                        );
                    }
                }
            });
        }
        catch(Throwable t){
            onPageLoadFailed(t);
        }
    }


    @Override
    public void onPageLoadFailed(final ContentException ex){
        try {
            hideProgressBar();
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        super.onPageLoadFailed(ex);
    }

    /**
     * Will inject required text size functionality into the current webView HTML
     */
    protected String injectTextSizeCallbacks(final String html){
        try {
            if (!TextUtils.isEmpty(html) && usable() && html.endsWith("</body></html>")) {
                String javascriptContent = FileManipUtils.loadAssetTextAsString(getContext(), "article-text-size-injct.js");
                //update the script tag values
                javascriptContent = javascriptContent.replace("[[FONTSIZE]]", getArticleTextSizePreference());
                // Example: for "<html><body>x</body></html>", the length is 27 and 27 − 14 = 13,
                // which is the index of "</body>". The script is therefore inserted as the last
                // child of the body.
                int indexOfInsertion = html.length() - 14;//content bears the 14 characters "</body></html>" from the end
                StringBuilder htmlStringBuilder = new StringBuilder(html);
                htmlStringBuilder.insert(indexOfInsertion, "<script>" + javascriptContent + "</script>");
                return htmlStringBuilder.toString();
            }
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return html;
    }


    @Override
    public void onPageContentLoaded(final IContent content){
        super.onPageContentLoaded(content);
        try {
            //show web view
            mWebViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    try{mWebViewContainer.setVisibility(View.VISIBLE);}catch (Throwable t) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(
                                contentException
                        );
                    }
                }
            });
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }


    @Override
    public void setupViews(View v){
        super.setupViews(v);
        try {
            mWebViewContainer = v.findViewById(R.id.webViewContainer);
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }



    /**
     * Returns silently if the fragment is no longer usable. The page must be a PopupPage whose
     * content is a PopupContentObject; any other shape fails with INVALID_ARTICLES. The body is
     * rewritten on the shared content object itself, so printing and text-to-speech later see the
     * rewritten body.
     */
    protected void loadWebView(final PageGroup content){
        try {
            if (!usable())
                return;

            BaseReaderPage page = content.getPage();
            if (page instanceof PopupPage) {
                PopupPage pp = (PopupPage) page;
                SimpleContent html = pp.getPageContent();
                if (html instanceof PopupContentObject) {
                    final PopupContentObject pco = (PopupContentObject) html; //local popup content object that has all the data populated
                    // Swaps the inline read() click handler for a navigation to a custom-scheme
                    // address, so the speak button triggers a page navigation instead of a page
                    // script function.
                    if(pco.getBody().contains("onclick=\"read()\"")) {
                        pco.setBody(pco.getBody().replace("onclick=\"read()\"", "onclick=\"window.location = 'infinity://TEXTTOSPEECH'\""));
                    }

                    //add text size functionality if is to be used
                    String updatedHTML = injectTextSizeCallbacks(pco.getBody()); //will add additional text functionality for article pop ups
                    pco.setBody(updatedHTML);

                    // A factory hook, so subclasses can supply their own PopupWebViewFragment
                    // type.
                    mWebViewFragment = getWebViewFragment(); //will get the web view fragment to be used
                    // Arguments are attached before the transaction below adds the fragment. The
                    // body passed here is the fully rewritten one.
                    mWebViewFragment.setArguments(getWebViewArgs(content, pco.getBody()));//will provide the fragment with it's params
                    // When the page has loaded, a TextSizeChangeInterface is registered under the
                    // JavaScript name "Android", so page script can report text-size changes back
                    // to this fragment. A load failure only hides the progress bar.
                    mWebViewFragment.setWebViewLoadListener(new LoadingCallback() {
                        @Override
                        public void loaded(final boolean updated) {
                            try {
                                //after the web content has been loaded it will allow for interaction
                                mWebViewFragment.getWebView().addJavascriptInterface(
                                        new TextSizeChangeInterface(), "Android");
                            }
                            catch (Throwable t){
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }

                        @Override
                        public void failed(ContentException ex) {
                            try {
                                hideProgressBar();
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }
                    });
                    // Both outcomes hide the progress bar and call onPageContentLoaded, so the
                    // container becomes visible whether or not the web content loaded.
                    mWebViewFragment.setWebViewContentLoadListener(new LoadingCallback() {
                        @Override
                        public void loaded(final boolean updated) {
                            try {
                                hideProgressBar();
                                onPageContentLoaded(content);
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }

                        @Override
                        public void failed(ContentException ex) {
                            try {
                                hideProgressBar();
                                onPageContentLoaded(content);
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }
                    });
                    // Each callback uses the same pco captured above, so sharing, printing and
                    // speech all act on the rewritten body of this popup.
                    mWebViewFragment.setArticleInteractionListener(new ArticleInteractionListener() {
                        @Override
                        public void share() {
                            try {
                                if (usable() && pco != null) {
                                    // The headline is passed both as the title and as the
                                    // secondary text of the share.
                                    ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), pco.getHeadline(), pco.getHeadline(), pco.getShareLink());
                                }
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }

                        @Override
                        public void print() {
                            try {
                                printPage(pco);
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }

                        @Override
                        public void textToSpeech() {
                            try {
                                handleTextToSpeech(pco);
                            }
                            catch (Throwable t) {
                                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(
                                        contentException
                                );
                            }
                        }
                    });

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // replace removes any web fragment that an earlier loadWebView call placed in
                    // the container. commit runs the transaction asynchronously.
                    transaction.replace(R.id.webViewContainer, mWebViewFragment);
                    transaction.commit();
                } else {
                    // The page is a PopupPage, but its content is not a PopupContentObject.
                    onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                }
            } else {
                onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
            }
        }
        catch(Throwable t){
            // Any throwable raised while building the web view, for example a null body, ends in
            // the page-failure path.
            onPageLoadFailed(t);
        }
    }


    /**
     * Builds the argument bundle for the web fragment from the page group's URL, the rewritten
     * HTML and this fragment's content id, content directory and edition GUID. mContent must be
     * set, because its id and directory are read without a null check. Subclasses can override
     * this to add keys.
     */
    protected Bundle getWebViewArgs(PageGroup content, String htmlContent){
        Bundle args = new Bundle();
        args.putString("url", content.getUrl());
        args.putString("htmlContent", htmlContent);
        args.putBoolean("disableRedirectPrompt", true);
        args.putString("popupContent", mContent.getId());
        args.putString("popupContentDir", mContent.getContentDir());
        args.putString("arg_edition_id", mEditionGuid);
        return args;
    }

    /**
     * Returns a fresh fragment on each call; loadWebView stores the result in mWebViewFragment.
     */
    protected PopupWebViewFragment getWebViewFragment(){
        return new PopupWebViewFragment();
    }

    @Override
    public boolean handleAction(final Action action){
        if(action != null) {
            try {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                switch (actionName) {
                    case TTS_ICONCHANGE: {
                        // A TTS_ICONCHANGE action only changes the icon when its POPUP_ID equals
                        // this fragment's content id, so only the popup that started speaking
                        // shows the pause icon. TTS_BOOLEAN is cast to Boolean and unboxed when it
                        // is passed on.
                        Object o = params != null ? params.get(Action.ActionParam.POPUP_ID) : null;
                        if (o instanceof String) {
                            String id = (String) o;
                            if (mContent != null && mContent.getId().equals(id)) {
                                o = params.get(Action.ActionParam.TTS_BOOLEAN);
                                Boolean state = (Boolean) o;
                                onTextToSpeechStatusChanged(state);
                            }
                        }
                    }
                    return true;
                    case TEXT_SIZE_CHANGED:
                    {
                        if(params != null) {
                            Object o = params.get(Action.ActionParam.PAGE_GUID); //get the page guid from the event
                            String pageGuid = o instanceof String ? (String) o : null;//make sure it's a string
                            if (pageGuid != null) {
                                // updateTextSize sets PAGE_GUID to the sender's own content id, so
                                // the fragment that made the change skips its own event, because
                                // its page already shows the new size. Other popups read the size
                                // that the sender committed to SharedPreferences before
                                // broadcasting, and pass it to the page function setFontSizeTo.
                                if (!pageGuid.equals(mContent.getId())) {//check to make sure the event isn't from this web view
                                    //this event is NOT from this web view or fragment, need to update the text size to maintain consistency
                                    if (mWebViewFragment != null && mWebViewFragment.getWebView() != null) {
                                        mWebViewFragment.getWebView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebView webView = mWebViewFragment.getWebView();
                                                // The WebView is read again inside the runnable,
                                                // because the fragment may have released it after
                                                // the post.
                                                if(webView != null)
                                                    webView.evaluateJavascript("setFontSizeTo(\"" + getArticleTextSizePreference() + "\")", null);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    }
                }
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(
                        contentException
                );
            }
        }
        return super.handleAction(action);
    }

    @Override
    public String getUniqueId() {
        try {
            if (mContent != null) {
                return mContent.getPage().getEditionGuid();
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return null;
    }

    /**
     * Renders content in a new off-screen WebView and starts a print job when loading finishes.
     * For content that contains "Puzzles -", a style element is injected first that hides the text
     * container and makes the image fill one printed page. Both strings are reset on each call, so
     * any other content prints without injection.
     */
    protected void doWebViewPrint(final String content){
        try{
            if(usable()) {
                cssString = "";
                jsString = "";
                //fix for interactive puzzle
                if(content.contains("Puzzles -")){
                    String cssStringBase = "img { max-height: 95% !important; max-width: 95% !important; display: block; margin: 0px auto; } @media print { .textContainer { display: none !important; } .innerContainer, .imageContainer,.contentImages, .contentImage, html, body { height: 100%; width: 100%; overflow: hidden; position: relative;}}";
                    cssString = cssStringBase;

                    // The {CSSSTRING} placeholder in this template is replaced by the CSS above,
                    // so the script creates a style element holding that CSS and appends it to the
                    // document head.
                    String jsStringBase = "var style = document.createElement('style'); style.innerHTML = '{CSSSTRING}}'; document.head.appendChild(style);";

                    jsString = jsStringBase.replace("{CSSSTRING}", cssStringBase);

                }

                final WebView printView = new WebView(getActivity());
                // Both overloads return false, so any navigation in the print view stays inside
                // that WebView.
                printView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return false;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        try{
                            // Neither string was set for this content, so the page goes straight
                            // to printing.
                            if(TextUtils.isEmpty(cssString) || TextUtils.isEmpty(jsString)){
                                createWebPrintJob(view);
                                mTempWebView = null;
                            }
                            else { //adapting css
                                // Printing waits for the script callback so that the injected
                                // style is applied before the print adapter captures the page. The
                                // callback runs later, so the fragment is checked for usability
                                // again inside it.
                                view.evaluateJavascript(jsString,
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                                try{
                                                    if(usable()) { //only proceed if still usable
                                                        createWebPrintJob(view);
                                                        mTempWebView = null;
                                                    }
                                                }
                                                catch(Throwable t){
                                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                    contentException.setInternalException(t);
                                                    ReaderManager.reportError(
                                                            contentException
                                                    );
                                                }
                                            }
                                        });
                            }
                        }
                        catch (Throwable t){
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(
                                    contentException
                            );
                        }
                    }
                });

                WebSettings settings = printView.getSettings();
                settings.setDefaultTextEncodingName("utf-8");
                // JavaScript is turned on so the injected style script can run. The content is
                // loaded as UTF-8 HTML with no base URL.
                settings.setJavaScriptEnabled(true);
                printView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null);
                mTempWebView = printView;
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }


    protected void createWebPrintJob(WebView webView) {
        // The job is named after the app plus " Document". On Lollipop and later the named adapter
        // overload is used, and on older versions the unnamed one. A missing print service or
        // adapter shows a matching toast, and any throwable shows the failed-to-print toast and is
        // reported.
        try {
            if(usable()) {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getActivity()
                        .getSystemService(Context.PRINT_SERVICE);
                if (printManager != null) {
                    String jobName = getString(R.string.app_name) + " Document";
                    PrintDocumentAdapter printAdapter;

                    // Get a print adapter instance
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        printAdapter = webView.createPrintDocumentAdapter(jobName);
                    } else {
                        printAdapter = webView.createPrintDocumentAdapter();
                    }

                    // Create a print job with name and adapter instance
                    if (printAdapter != null) {
                        // Default attributes are passed, so the paper size and other settings are
                        // left to the system print dialog.
                        printManager.print(jobName, printAdapter,
                                new PrintAttributes.Builder().build());
                    }
                    else{
                        Toast.makeText(getActivity(), R.string.error_print_adapterNotAvailable, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_print_notAvailable, Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Throwable t){
            Toast.makeText(getActivity(), R.string.error_print_failedToPrint, Toast.LENGTH_SHORT).show();
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }


    /**
     * Takes the body markup, removes scripts and images, turns the HTML into plain text, cleans it
     * up and broadcasts it as a TTS_SPEAK action carrying the popup id and edition GUID. Nothing
     * happens if the fragment is unusable or the body is empty.
     */
    protected void handleTextToSpeech(final PopupContentObject popupContent) {
        try {
            if(usable() && popupContent != null && !TextUtils.isEmpty(popupContent.getBody())) {
                String htmlText = popupContent.getBody();
                // The text kept lies between the ">" that closes the first "<body" tag and the
                // first "</body>". Example: "<body class=a>\nHi <b>there</b></body>" becomes "Hi
                // <b>there</b>" once the newlines are removed.
                int bodyIndex = htmlText.indexOf("<body");
                String bodyText = htmlText.substring(bodyIndex);
                bodyText = bodyText.replace("\n", "");
                int firstArrowIndex = bodyText.indexOf(">");
                bodyText = bodyText.substring(firstArrowIndex + 1);
                int secondBodyTagIndex = bodyText.indexOf("</body>");
                bodyText = bodyText.substring(0, secondBodyTagIndex); //bodyText represents the body text

                // Scripts are removed before images, and this also drops the text-size script
                // injected by loadWebView. Html.fromHtml turns the rest into styled text, and its
                // characters are copied into a plain String.
                Spanned span = Html.fromHtml(removeImages(removeScripts(bodyText)));
                char[] buffer = new char[span.length()];
                TextUtils.getChars(span, 0, span.length(), buffer, 0);
                String spoken = new String(buffer);
                // Leftover tags become spaces, and the two entities and any stray angle brackets
                // are cleaned up. Because \s also matches a newline, runs of whitespace are
                // collapsed before single newlines are turned into periods. Example: "Title\nBody"
                // becomes "Title.Body", while "Title\n\nBody" becomes "Title Body".
                String fixedText = spoken.replaceAll("<[^>]*>", " ");
                fixedText = fixedText.replace("&nbsp;", " ");
                fixedText = fixedText.replace("&amp;", "&");
                fixedText = fixedText.replace("<", "");
                fixedText = fixedText.replace(">", "");
                fixedText = fixedText.replaceAll("\\s\\s+", " ");
                fixedText = fixedText.replace("\n", ".");

                // Set before the broadcast so that onPause sends TTS_STOP for this popup.
                mHasTTS = true;

                Action action = new Action(Action.ActionName.TTS_SPEAK, TAG);
                action.addParam(Action.ActionParam.TTS_SPEECH, fixedText);
                action.addParam(Action.ActionParam.POPUP_ID, mContent.getId());
                action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    /**
     * Removes scripts from a given string.
     * @param htmlInput String with scripts to be removed
     * @return Replaces string with scripts edited out
     */
    protected String removeScripts(String htmlInput){
        try {
            int nextScriptIndex, endOfScriptIndex, nextGreaterThanIndex;
            int htmlLength = htmlInput.length();
            String html = htmlInput;
            // Each pass finds the first "<script", then the first "</script>" after it and the ">"
            // that ends that tag, and removes everything from the opening tag through that ">".
            // Example: for "a<script>x</script>b", the values are start 1, end offset 9 and ">"
            // offset 8, so the cut ends at 19 and the result is "ab".
            nextScriptIndex = html.indexOf("<script");
            while (nextScriptIndex != -1) {
                String scriptPart = html.substring(nextScriptIndex); //represents html after script index
                endOfScriptIndex = scriptPart.indexOf("</script>");
                nextGreaterThanIndex = scriptPart.substring(endOfScriptIndex).indexOf(">");
                if (nextGreaterThanIndex != -1) {
                    int scriptLength = endOfScriptIndex + nextScriptIndex + nextGreaterThanIndex + 1; //plus 1 so it gets the ">"
                    // The end position is compared with the length of the input as first given. If
                    // the end lies past it, everything from the script start onward is dropped.
                    if(scriptLength <= htmlLength) { //ensuring no index out of bounds found in subSequence
                        html = html.substring(0, nextScriptIndex) +
                                html.substring(scriptLength);
                    }
                    else{
                        html = html.substring(0, nextScriptIndex);
                    }
                    //re-assign
                    nextScriptIndex = html.indexOf("<script");
                }
            }
            return html;
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        // On any throwable the input is returned unchanged, so the text keeps its scripts rather
        // than being lost.
        return htmlInput;
    }

    /**
     * Removes each "<img" tag up to the first ">" that follows it. Example: "a<img src=x>b" gives
     * start 1 and ">" offset 10, so the cut ends at 12 and the result is "ab". A tag with no
     * closing ">" drops everything from its start. On any throwable the input is returned
     * unchanged.
     */
    protected String removeImages(String htmlInput) {
        try {
            int nextImgIndex, nextRightArrowIndex;
            String html = htmlInput;
            nextImgIndex = html.indexOf("<img");
            int htmlLength = html.length();
            while(nextImgIndex != -1) {
                String tempHtmlPart = html.substring(nextImgIndex); //represents html after image index
                nextRightArrowIndex = tempHtmlPart.indexOf(">");
                if (nextRightArrowIndex != -1) {
                    int imageTagLength = nextImgIndex + nextRightArrowIndex + 1;
                    if(imageTagLength <= htmlLength) { //checking index to avoid index out of bounds in subSequence!
                        html = html.substring(0, nextImgIndex) + html.substring(imageTagLength);
                    }
                    else{
                        html = html.substring(0, nextImgIndex);
                    }
                }
                else {
                    html = html.substring(0, nextImgIndex);
                }
                nextImgIndex = html.indexOf("<img");
            }
            return html;
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return htmlInput;

    }


    //WILL SAVE STORED ARTICLE TEXT SIZE PREFERENCE IN SHARED PREFERENCE
    public void saveArticleTextSizePreference(final String newSizeStr){
        try {
            if (usable()) {
                SharedPreferences pref = getActivity().getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, newSizeStr);
                // commit writes the value synchronously, so it is stored before updateTextSize
                // broadcasts and other popups read it back.
                editor.commit();
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    //will get text size preference from shared pref
    public String getArticleTextSizePreference(){
        // Returns the stored size string as the page reported it, or "26px" when nothing is
        // stored, the fragment is unusable or the read throws. The value is substituted into the
        // injected script and passed to setFontSizeTo.
        try {
            if (usable()) {
                SharedPreferences pref = getActivity().getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE);
                return pref.getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, "26px");
            }
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return "26px";
    }

    /**
     * Will save and update the current text size preference from this web view
     */
    public void updateTextSize(final String sizeStr){
        // The preference is saved before the action is sent, because receivers read the size from
        // the preference and not from the action. PAGE_GUID carries this fragment's content id, so
        // handleAction in this same fragment skips its own event.
        try {
            saveArticleTextSizePreference(sizeStr);
            Action action = new Action(Action.ActionName.TEXT_SIZE_CHANGED, TAG, Action.ActionParam.PAGE_GUID, mContent.getId());
            action.setForceNotify(true);
            action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    /**
     * Passes the font adjustment to the web fragment. It does nothing before loadWebView has
     * created that fragment.
     */
    public void adjustFontTextSize(){
        try {
            if (usable() && mWebViewFragment != null) {
                mWebViewFragment.adjustFontSize();
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    @Override
    protected ErrorCardVH createErrorCardVH(ViewGroup parent, View.OnClickListener onRefresh, View.OnClickListener onDismiss){
        return new PopupErrorCardVH(parent, onRefresh, onDismiss);
    }

    @Override
    public void printPage(final SimpleContent<?> sc){
        try {
            if(usable() && sc instanceof PopupContentObject){
                PopupContentObject pco = (PopupContentObject)sc;
                doWebViewPrint(pco.getBody());
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    /**
     * Follows mContent to its page and then to the page content. It returns null if the fragment
     * is unusable, any link is missing, the types do not match, or an error occurs.
     */
    public PopupContentObject getPopupContentObject() {
        try {
            if (usable() && mContent != null) {
                BaseReaderPage brp = mContent.getPage();
                if (brp instanceof PopupPage) {
                    PopupPage pop = (PopupPage) brp;
                    SimpleContent sc = pop.getPageContent();
                    if(sc instanceof PopupContentObject) {
                        return (PopupContentObject) sc;
                    }
                }
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return null;
    }

    /**
     * Returns the current page only when it is a PopupPage, and null in every other case.
     */
    public PopupPage getPopupPage(){
        try {
            if (usable() && mContent != null) {
                BaseReaderPage brp = mContent.getPage();
                if(brp instanceof PopupPage)
                    return (PopupPage) brp;
            }
        }
        catch(Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
        return null;
    }

    @Override
    public void sharePage(final PageGroup mContent) {
        Log.e("Robin", mContent.getDisplayName());
        try {
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mEditionGuid, (String) null, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void failed(final ContentException ex) {
                    onPageLoadFailed(ex);
                }

                @Override
                public void deliverContent(final PageCollection content) {
                    share(mContent,content);
                }
            });
        }catch(Throwable t){
            onPageLoadFailed(t);
        }
    }


    protected void share(final PageGroup mContent, final PageCollection content){
        // Does nothing if native sharing is turned off in the reader settings. The publication
        // name comes from the edition when there is one, and otherwise from the page name. Link
        // and headline come from the overridable getters. For a ReaderPage with a thumbnail, the
        // image is downloaded and attached. Every path that cannot attach an image still shares
        // without one.
        try {
            if(ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare == false) {
                if (mContent != null && usable()) {
                    BaseReaderPage page = mContent.getPage();
                    SimpleContent sc = page.getPageContent();
                    if (sc != null) {
                        String pubName = null;
                        if (content != null) {
                            // The delivered collection is cast to ReaderEdition; a different
                            // collection type throws and is reported by the outer catch.
                            ReaderEdition edition = (ReaderEdition) content;
                            pubName = edition.getPublicationName();
                        } else
                            pubName = page.getName();

                        String pubUrl = getShareLink(sc);
                        String subInformation = getHeadline(sc);

                        // The cache file is named after the page id, or "image" when there is
                        // none, so sharing the same page again overwrites its earlier file.
                        String imageToShare =  page.getPageId() != null ? page.getPageId() : "image";

                        if (page instanceof ReaderPage) {
                            ReaderPage rPage = (ReaderPage) page;
                            String imageUrl = rPage.getThumbnailUrl();

                            if (!TextUtils.isEmpty(imageUrl)) {
                                String finalPubName = pubName;
                                IContentManager.IContentListener listener = new IContentManager.IContentListener<ByteContent>() {
                                    @Override
                                    public void deliverContent(ByteContent content) {
                                        Uri bmpUri = null;
                                        try {

                                            if (content != null) {
                                                byte[] bytes = content.getContent();
                                                if (bytes != null) {
                                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                                                    // The image is written as JPEG at quality 100 into
                                                    // the app's external cache directory, which becomes
                                                    // the location of the shared file.
                                                    File file = new File(getActivity().getExternalCacheDir() + "/" + imageToShare + ".jpeg");
                                                    if (bitmap != null) {
                                                        try {
                                                            FileOutputStream out = new FileOutputStream(file + "");
                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                            out.close();
                                                        } catch (Throwable t) {
                                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                            contentException.setInternalException(t);
                                                            ReaderManager.reportError(
                                                                    contentException
                                                            );
                                                        }
                                                    }

                                                    // FileProvider needs a provider declared in the
                                                    // manifest whose authority is the package name
                                                    // followed by ".shareProvider"; otherwise this call
                                                    // throws and the share falls back to no image.
                                                    bmpUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".shareProvider", file);
                                                }
                                            }

                                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), finalPubName, subInformation, pubUrl, bmpUri);
                                        }
                                        catch (Throwable t) {
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(
                                                    contentException
                                            );
                                            //share without an image instead...
                                            try {
                                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), finalPubName, subInformation, pubUrl, (Uri) null);
                                            }
                                            catch(Throwable t2){
                                                ContentException contentException2 = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                contentException2.setInternalException(t2);
                                                ReaderManager.reportError(
                                                        contentException2
                                                );
                                            }
                                        }


                                    }

                                    @Override
                                    public void failed(ContentException ex) {
                                        Log.e(TAG,"failed content");
                                        try {
                                            // A failed download also shares without an image.
                                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), finalPubName, subInformation, pubUrl, (Uri) null);
                                        }
                                        catch (Throwable t){
                                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(
                                                    contentException
                                            );
                                        }
                                    }
                                };

                                // The download finishes asynchronously, and the share happens in
                                // one of the listener callbacks above.
                                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(),imageUrl, listener);
                            }
                            else
                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), pubName, subInformation, pubUrl,(Uri) null);
                        }
                        else
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), pubName, subInformation, pubUrl,(Uri) null);
                    }
                }
            }
        }
        catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }
    }

    /**
     * Assumes the content is a PopupContentObject; subclasses that share other content types
     * override this.
     */
    protected String getHeadline(final SimpleContent<?> sc){
        return ((PopupContentObject)sc).getHeadline();
    }


    /**
     * Same cast rule as getHeadline; the link becomes the URL of the share.
     */
    protected String getShareLink(final SimpleContent<?> sc){
        return ((PopupContentObject)sc).getShareLink();
    }


    @Override
    protected String getPageTypeDef() {
        // Identifies this fragment's page type to the base class.
        return "popup";
    }


    /**
     * Callbacks from the web fragment's article controls. loadWebView implements them for each
     * loaded popup by calling the share manager, printPage and handleTextToSpeech.
     */
    public interface ArticleInteractionListener{
        void share();
        void print();
        void textToSpeech();
    }

    /**
     * Registered with the page under the name "Android". Both methods save and broadcast the size
     * string they receive, so the direction of the change lies only in the method name. WebView
     * calls these methods on a background thread, not the UI thread.
     */
    public class TextSizeChangeInterface {

        @JavascriptInterface
        public void increaseTextSize(final String sizeStr) {
            try {
                updateTextSize(sizeStr);
            }
            catch(Throwable t){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(
                        contentException
                );
            }
        }

        @JavascriptInterface
        public void decreaseTextSize(final String sizeStr) {
            try {
                updateTextSize(sizeStr);
            }
            catch(Throwable t){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(
                        contentException
                );
            }
        }
    }


    @Override
    public View getContentView(){
        // Returns the web fragment's WebView, or null before loadWebView has run.
        return mWebViewFragment != null ? mWebViewFragment.getWebView() : null;
    }

    @Override
    public void onPause() {

        try {
            if (mHasTTS) {
                Action action = new Action(Action.ActionName.TTS_STOP, TAG);
                action.addParam(Action.ActionParam.TTS_BOOLEAN, false);
                action.addParam(Action.ActionParam.POPUP_ID, mContent.getId());
                action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(
                    contentException
            );
        }

        super.onPause();

    }

    @Override
    public void loadPageContent(final File downloadedFile) {

    }
}
