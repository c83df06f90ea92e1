/*
 * Builds the WebView in code, loads the article HTML passed in the arguments and reports two
 * stages through callbacks: one right after the view is set up, before loading, and one when the
 * page finishes or fails. Link taps never navigate the WebView: app commands go to the article
 * listener, everything else to an outside app. Listeners must be set before onCreateView, or the
 * first stage is missed.
 */
package com.sollario.reader_sdk.fragment.page.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.Consts;

import java.io.File;

/**
 * A popup article's WebView: shows the article's HTML with its content folder as the base, so its
 * images and styles load from there. The article's own links to infinity://TEXTTOSPEECH, SHARE and
 * PRINT go to the interaction listener; other links open outside.
 */
public class PopupWebViewFragment extends Fragment {
    private static final String TAG = "PS_" + PopupWebViewFragment.class.getSimpleName();

    /**
     * Null before onCreateView and after onDestroyView, so callers of getWebView must check.
     */
    private WebView mWebView;
    private LoadingCallback mWebViewLoadListener;
    private LoadingCallback mWebViewContentLoadListener;
    private PopupPageFragment.ArticleInteractionListener mArticleInteractionListener;

    public void setWebViewLoadListener(LoadingCallback listener) {
        mWebViewLoadListener = listener;
    }

    public void setWebViewContentLoadListener(LoadingCallback listener) {
        mWebViewContentLoadListener = listener;
    }

    public void setArticleInteractionListener(PopupPageFragment.ArticleInteractionListener listener) {
        mArticleInteractionListener = listener;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(requireContext());
        // Needed for the article's scripts and for the setFontSizeTo call in adjustFontSize.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets the page load images and styles from the content folder given as the base URL.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the WebView from loading the link itself.
                return route(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebViewContentLoadListener != null) {
                    mWebViewContentLoadListener.loaded(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a main-frame failure counts, so a missing image or style inside the article
                // doesn't fail the load.
                if (request.isForMainFrame() && mWebViewContentLoadListener != null) {
                    mWebViewContentLoadListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                }
            }
        });
        // The page's JavaScript interface is added here, before the article loads, so the article sees it.
        if (mWebViewLoadListener != null) {
            mWebViewLoadListener.loaded(false);
        }
        // Missing arguments give an empty Bundle, so the reads below return null or their
        // defaults.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String contentDir = args.getString("popupContentDir");
        String baseUrl = contentDir != null ? Uri.fromFile(new File(contentDir)) + "/" : args.getString("url");
        // Missing HTML loads an empty page.
        mWebView.loadDataWithBaseURL(baseUrl, args.getString("htmlContent", ""), "text/html", "utf-8", null);
        return mWebView;
    }

    /** Whether the link was handled here rather than loaded in the article. */
    protected boolean route(String url) {
        try {
            if (url.startsWith("infinity://")) {
                String command = url.substring("infinity://".length());
                if (mArticleInteractionListener != null) {
                    if (command.startsWith("TEXTTOSPEECH")) {
                        mArticleInteractionListener.textToSpeech();
                    } else if (command.startsWith("SHARE")) {
                        mArticleInteractionListener.share();
                    } else if (command.startsWith("PRINT")) {
                        mArticleInteractionListener.print();
                    }
                }
                // Consumed even without a listener, so these links never load in the WebView.
                return true;
            }
            // Opens the URL in whatever app handles it; if none does, startActivity throws and the
            // catch below reports the error.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        // After a failure, false lets the WebView load the link itself.
        return false;
    }

    /** Applies the kept article text size. */
    public void adjustFontSize() {
        if (mWebView != null) {
            // Read on every call, so a size saved elsewhere applies the next time this runs; 26px
            // when none is saved.
            String size = mWebView.getContext().getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE)
                    .getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, "26px");
            // The article must define setFontSizeTo; the size is placed inside double quotes in
            // the script.
            mWebView.evaluateJavascript("setFontSizeTo(\"" + size + "\")", null);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Destroyed along with the view to free the WebView's resources; the field is cleared
            // so getWebView and adjustFontSize see null afterwards.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
