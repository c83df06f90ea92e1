/*
 * Loads one page group (a left and/or right reader page) into a fragment and shows progress and
 * errors for that load. Loading starts from onActivityCreated, update or the error card's refresh
 * button, each of which calls the subclass's loadContent. loadContent(listener) checks the unique
 * id, then runs on a background task: it reuses mContent, or fetches the group from the database
 * by mContentId, and then fetches each page's content. Success ends in onPageContentLoaded.
 * Failures funnel into the onPageLoadFailed overloads, which show the error card, print the stack
 * trace and notify mPageCallback. UI changes are posted to mUIHandler, and the progress bar
 * appears only if a load runs past a delay.
 */
package com.sollario.reader_sdk.fragment.page;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.viewholders.ErrorCardVH;
import com.sollario.reader_sdk.fragment.ActionContentFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Abstract base for page fragments: subclasses supply the rendering, the unique id, and the print
 * and share actions, while this class drives fetching, progress and error display for the
 * PageGroup held in mContent.
 */
public abstract class PageFragment extends ActionContentFragment<PageGroup>
{
    /**
     * Always "PS_PageFragment", even in subclasses, because it uses the PageFragment class literal
     * rather than getClass(); every ContentException built here carries it.
     */
    static final String TAG = "PS_" + PageFragment.class.getSimpleName();

    // App/Edition guid
    protected String mEditionGuid;
    /**
     * Read from the "arg_last_modified" argument, which gives 0 when the key is absent; exposed
     * through getLastModified and setLastModified.
     */
    protected long mLastModified;
    /**
     * Bound in setupViews and set to null in onDestroy, so every runnable that touches it checks
     * for null first.
     */
    protected ProgressBar mProgressBar;
    /**
     * Removed from mHandler in onDestroy so a pending page task cannot run after the fragment is
     * destroyed.
     */
    protected Runnable mPageRunnable;
    /**
     * Posted with a 1500 ms delay by showProgressBar and removed by hideProgressBar and onDestroy,
     * so a load that finishes within the delay never makes the bar visible. Example:
     * showProgressBar at 0 ms and hideProgressBar at 800 ms removes the pending runner, so only
     * the GONE post runs.
     */
    protected Runnable mProgressVisibleRunner = () ->
    {
        try
        {
            if (mProgressBar != null)
            {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        catch (Throwable t)
        {
            // Failures here are only reported, never routed to onPageLoadFailed, so a progress bar
            // problem cannot raise an error card.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    };
    /**
     * Handle of the background task submitted in loadContent(listener); cleared by loadCompleted
     * and cancelled with interruption in onDestroy.
     */
    protected Future<?> mPageProcessFuture;
    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    protected int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;
    // Error Card
    protected FrameLayout mErrorContainer;
    /**
     * Created in setupViews only when the layout has an error container, so it stays null whenever
     * mErrorContainer is null.
     */
    protected ErrorCardVH mErrorCardVH;

    // Callback
    public PageCallback mPageCallback;

    /**
     * Setup for resources
     *
     * @param root
     */
    @Override
    public void setupViews(final View root)
    {
        // The parent setup runs first so its views and handlers exist before this method looks up
        // its own views.
        super.setupViews(root);

        try
        {
            // Find ProgressBar
            mProgressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
            // The error container is optional; without it the card listeners and view holder are
            // never created, and showErrorCard shows nothing.
            mErrorContainer = (FrameLayout) root.findViewById(R.id.error_container);

            if (mErrorContainer != null)
            {
                // On Tap Error Card
                mErrorContainer.setOnClickListener(this::onErrorCardTapped);
                // On Click Refresh
                View.OnClickListener refreshListener = this::onErrorCardRefreshed;
                // On Click Dismiss
                View.OnClickListener dismissListener = this::onErrorCardDismissed;
                // Refresh reloads through loadContent and dismiss hides the container; the holder
                // must be non-null because setupErrorCard is called on it straight away.
                mErrorCardVH = createErrorCardVH(mErrorContainer, refreshListener, dismissListener);
                mErrorCardVH.setupErrorCard();
            }

            // Only schedules the bar; it becomes visible after the delay unless a result arrives
            // first.
            showProgressBar();
        }
        catch (Throwable t)
        {
            // Any failure while binding views ends in the error card path instead of crashing the
            // fragment.
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Entry point for loading, invoked from onActivityCreated, update and the error card's refresh
     * button.
     */
    @Override
    public abstract void loadContent();

    /**
     * Subclass hook that receives a local file of page content; nothing in this class calls it.
     */
    public abstract void loadPageContent(File file);

    /**
     * Appends the file name as a path segment and returns the decoded path. Example:
     * "/storage/edition" with "page1.pdf" gives "/storage/edition/page1.pdf".
     */
    public String getFullPath(String pathToDownloadTo, String filename)
    {
        return Uri.withAppendedPath(Uri.parse(pathToDownloadTo), filename).getPath();
    }

    /**
     * Returns false only when the checker is set, both ids are non-empty and they differ ignoring
     * case; a missing checker, an empty id on either side or an exception all leave the result
     * true. Example: "ABC" against "abc" is valid, "ABC" against "ABD" is not.
     */
    protected boolean checkValidUniqueId()
    {
        boolean valid = true;

        try
        {
            if (mUniqueIdChecker != null)
            {
                String currentUniqueId = mUniqueIdChecker.getCurrentUniqueId();
                String uniqueId = getUniqueId();

                if(!TextUtils.isEmpty(currentUniqueId) && !TextUtils.isEmpty(uniqueId))
                {
                    valid = currentUniqueId.equalsIgnoreCase(uniqueId);
                }
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return valid;
    }

    /**
     * Id of the owning item, compared with mUniqueIdChecker before loading and passed to the
     * database lookup in getPage.
     */
    protected abstract String getUniqueId();

    /**
     * Shows the delayed progress bar, refuses to load when the unique id no longer matches, and
     * otherwise runs the load on the page-process thread. The listener receives the PageGroup
     * after its pages have content; every failure on this path goes to onPageLoadFailed rather
     * than to the listener.
     */
    protected void loadContent(final IContentManager.IContentListener<PageGroup> contentListener)
    {
        try
        {
            showProgressBar();

            boolean canProceed = checkValidUniqueId();

            if(canProceed)
            {
                // The future is kept so onDestroy can cancel the work; the task reuses an mContent
                // that is already set and falls back to a database lookup only when none is set.
                mPageProcessFuture = PSThreadManager.getInstance().submitPageProcessTask(() ->
                {
                    if (mContent != null)
                    {
                        loadPageContent((PageGroup) mContent, contentListener);
                    }
                    else
                    {
                        // This branch runs on the page-process thread, so the database lookup and
                        // page fetch start off the UI thread.
                        if (!TextUtils.isEmpty(mContentId))
                        {
                            loadPage(mContentId, new IContentManager.IContentListener<PageGroup>()
                            {
                                @Override
                                public void deliverContent(final PageGroup content)
                                {
                                    try
                                    {
                                        if (content != null)
                                        {
                                            // Stored before the page content is loaded so that
                                            // later print, share, retry and getItemId calls see
                                            // the same group.
                                            mContent = content;
                                            loadPageContent((PageGroup) mContent, contentListener);
                                        }
                                        else
                                        {
                                            // A null group from the lookup is treated as invalid
                                            // pages rather than as an empty success.
                                            ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                                            ce.setInternalException(new Exception("Failed to deliver content"));
                                            onPageLoadFailed(ce);
                                        }
                                    }
                                    catch (Throwable t)
                                    {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }

                                @Override
                                public void failed(final ContentException e)
                                {
                                    try
                                    {
                                        onPageLoadFailed(e);
                                    }
                                    catch (Throwable t)
                                    {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                    }
                                }
                            });
                        }
                        else
                        {
                            // Without a content id there is nothing to look up, so the load fails
                            // as invalid pages.
                            ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                            ce.setInternalException(new Exception("Content ID is null or empty"));
                            onPageLoadFailed(ce);
                        }
                    }
                });
            }
            else
            {
                // A unique id mismatch means the fragment belongs to another item; the load is
                // refused and the error card shown.
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("canProceed:" + canProceed));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Ensures one page has its content. A page that already has content is delivered at once on
     * the caller's thread; otherwise the content manager fetches it for the current page type.
     * Fetched content is added to mContent and, when the group accepts it, the page is written
     * back through insertPage; the page listener receives the page either way.
     */
    public void getPageContent(final BaseReaderPage page,
                               final IContentManager.IContentListener<BaseReaderPage> pageContentListener)
    {
        try
        {
            if (page != null)
            {
                SimpleContent<?> pageContent = page.getPageContent();

                IContentManager.IContentListener<SimpleContent<?>> contentListener =
                        new IContentManager.IContentListener<SimpleContent<?>>()
                        {
                            @Override
                            public void deliverContent(SimpleContent<?> content)
                            {
                                try
                                {
                                    // Both fetched content and a group to hold it are needed;
                                    // otherwise the failure goes to onPageLoadFailed and the page
                                    // listener is not called.
                                    if (content != null && mContent != null)
                                    {
                                        boolean success = ((PageGroup) mContent).addContent(content);
                                        // Save to page
                                        if (success)
                                        {
                                            // Persists the page only when addContent reported
                                            // success.
                                            ReaderManagerInstance.getInstance().getContentManager().insertPage(page, null);
                                        }

                                        if (pageContentListener != null)
                                        {
                                            pageContentListener.deliverContent(page);
                                        }
                                    }
                                    else
                                    {
                                        onPageLoadFailed(new ContentException(ContentException.Reason.UNKNOWN, TAG));
                                    }
                                }
                                catch (Throwable t)
                                {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }

                            @Override
                            public void failed(ContentException ex)
                            {
                                try
                                {
                                    if (pageContentListener != null)
                                    {
                                        // Fetch failures go to the caller's listener rather than
                                        // straight to onPageLoadFailed, which lets loadPageContent
                                        // attempt its URL retry.
                                        pageContentListener.failed(ex);
                                    }
                                }
                                catch (Throwable t)
                                {
                                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                                }
                            }
                        };

                if (pageContent == null)
                {
                    ReaderManagerInstance.getInstance().getContentManager().getPageContent(page, getPageTypeDef(), contentListener);
                }
                else
                {
                    // Already has content
                    if (pageContentListener != null)
                    {
                        pageContentListener.deliverContent(page);
                    }
                }
            }
            else
            {
                // Page is null
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("getPageContent: page content is null"));
                onPageLoadFailed(ce);
            }
        }
        catch (Exception e)
        {
            // A caught Exception goes through the Throwable overload, which wraps it with the
            // EXCEPTION reason and reports it before showing the card.
            onPageLoadFailed(e);
        }
    }

    /**
     * Get page content of given page group.
     *
     * @param pageGroup
     * @param pageContentListener
     */
    public void getPageContent(final PageGroup pageGroup,
                               final IContentManager.IContentListener<PageGroup> pageContentListener)
    {
        try
        {
            // Left and right pages load independently. Each completion delivers the whole group
            // only once pageGroup.hasContent() is true, and a failure on either side is forwarded.
            // A group with neither side produces no callback at all.
            if (pageGroup.hasLeft())
            {
                // Get left page content
                getPageContent(pageGroup.getLeft(), new IContentManager.IContentListener<BaseReaderPage>()
                {
                    @Override
                    public void deliverContent(final BaseReaderPage content)
                    {
                        if (pageGroup.hasContent())
                        {
                            pageContentListener.deliverContent(pageGroup);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex)
                    {
                        pageContentListener.failed(ex);
                    }
                });
            }

            if (pageGroup.hasRight())
            {
                // Get right page content
                getPageContent(pageGroup.getRight(), new IContentManager.IContentListener<BaseReaderPage>()
                {
                    @Override
                    public void deliverContent(final BaseReaderPage content)
                    {
                        if (pageGroup.hasContent())
                        {
                            pageContentListener.deliverContent(pageGroup);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex)
                    {
                        pageContentListener.failed(ex);
                    }
                });
            }
        }
        catch (Throwable t)
        {
            // A null group throws on hasLeft and ends here as a wrapped EXCEPTION failure.
            onPageLoadFailed(t);
        }
    }

    /**
     * Page type sent with the database and content requests; subclasses override it to fetch
     * another kind of page.
     */
    protected String getPageTypeDef()
    {
        return "normal";
    }

    /**
     * Fetches content for both sides of the group and hands the finished group to the listener. On
     * failure it may strip the last-modified part from the page URLs and try again.
     */
    public void loadPageContent(final PageGroup pageGroup, IContentManager.IContentListener<PageGroup> contentListener)
    {
        try
        {
            if (pageGroup != null)
            {
                getPageContent(pageGroup, new IContentManager.IContentListener<PageGroup>()
                {
                    @Override
                    public void deliverContent(final PageGroup content)
                    {
                        try
                        {
                            if (contentListener != null)
                            {
                                contentListener.deliverContent(content);
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void failed(final ContentException cException)
                    {
                        try
                        {
                            // Last modified date could be different with URL, if so strip and retry loading.
                            if ((mContent.getLeft() != null &&
                                    mContent.getLeft().getUrl().contains("lm")) ||
                                    (mContent.getRight() != null &&
                                            mContent.getRight().getUrl().contains("lm")))
                            {
                                // Tracks whether any URL actually changed; the retry runs only
                                // then, so a URL that still contains "lm" but cannot be stripped
                                // ends in failure instead of looping.
                                boolean stripped = false;

                                if (mContent.getLeft() != null)
                                {
                                    // The page's last-modified timestamp is turned into the date
                                    // text that stripLastModified removes from the URL.
                                    String lastModifiedDate = PSUtils.convertTimeStampToDate(mContent.getLeft().getLastModified());
                                    String updatedUrl = PSUtils.stripLastModified(mContent.getLeft().getUrl(), lastModifiedDate);
                                    // The |= keeps stripped true once either side has changed.
                                    stripped |= !TextUtils.equals(updatedUrl, mContent.getLeft().getUrl());
                                    mContent.getLeft().setUrl(updatedUrl);
                                }

                                if (mContent.getRight() != null)
                                {
                                    String lastModifiedDate = PSUtils.convertTimeStampToDate(mContent.getRight().getLastModified());
                                    String updatedUrl = PSUtils.stripLastModified(mContent.getRight().getUrl(), lastModifiedDate);
                                    stripped |= !TextUtils.equals(updatedUrl, mContent.getRight().getUrl());
                                    mContent.getRight().setUrl(updatedUrl);
                                }

                                if (stripped)
                                {
                                    // Retries with the rewritten URLs held in mContent, reusing
                                    // the same listener.
                                    loadPageContent(mContent, contentListener);
                                }
                                else
                                {
                                    onPageLoadFailed(cException);
                                }
                            }
                            else
                            {
                                onPageLoadFailed(cException);
                            }

                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }
                });
            }
            else
            {
                // A null group fails as invalid pages.
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("pageGroup is not a pagegroup"));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

    }

    /**
     * Success end of a load: notifies the callback, cancels or hides the progress bar, then marks
     * the load complete.
     */
    public void onPageContentLoaded(IContent content)
    {
        try
        {
            if (mPageCallback != null)
            {
                mPageCallback.onPageLoaded(content);
            }

            hideProgressBar();

            // loadCompleted also drops the finished future.
            loadCompleted();
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void loadCompleted()
    {
        super.loadCompleted();

        // With the future cleared, onDestroy has nothing to cancel after a completed load.
        mPageProcessFuture = null;
    }

    /**
     * Shows the error card and hides the progress bar; the card falls back to an UNKNOWN reason
     * when the exception is null.
     */
    public void onPageLoadFailed(ContentException exception)
    {
        try
        {
            onPageLoadFailed(exception, true);
            hideProgressBar();
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Core failure handler: optionally shows the card, passes the exception to reportError, then
     * tells mPageCallback. If anything throws, the catch still notifies the callback so the host
     * learns of the failure.
     */
    public void onPageLoadFailed(ContentException exception, boolean showErrorCard)
    {
        try
        {
            // Only the card gets the UNKNOWN substitute; reportError and the callback receive the
            // argument as given.
            ContentException ce = exception != null ? exception : new ContentException(ContentException.Reason.UNKNOWN, TAG);

            if (showErrorCard)
            {
                showErrorCard(ce);
            }

            reportError(exception);

            if (mPageCallback != null)
            {
                mPageCallback.onPageLoadFailed(exception);
            }
        }
        catch (Throwable t)
        {
            if (mPageCallback != null)
            {
                mPageCallback.onPageLoadFailed(exception);
            }
        }
    }

    /**
     * Prints the stack trace of a non-null exception; subclasses may override it to handle errors
     * differently.
     */
    protected void reportError(ContentException exception)
    {
        if (exception != null)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps any throwable with the EXCEPTION reason, reports it to ReaderManager, then follows the
     * normal card path. Anything thrown along the way is only printed, so this overload never
     * throws.
     */
    public void onPageLoadFailed(final Throwable t)
    {
        try
        {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            ReaderManager.reportError(ce);
            onPageLoadFailed(ce);
        }
        catch (Throwable t1)
        {
            t1.printStackTrace();
        }
    }

    /**
     * Fails with no exception. The null reaches the single-ContentException overload, which shows
     * the card with an UNKNOWN reason.
     */
    public void onPageLoadFailed()
    {
        try
        {
            onPageLoadFailed(null);
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Get Page from the database
     *
     * @param pageId
     */
    public void getPage(final String pageId, IContentManager.IContentListener<PageGroup> pageListener)
    {
        try
        {
            // The database lookup happens only while usable(); otherwise the load fails as invalid
            // pages without querying.
            if (usable())
            {
                // Options carry the requested page id and this fragment's page type.
                ContentOptions options = new ContentOptions();
                options.pageId = pageId;
                options.pageType = getPageTypeDef();

                ReaderManagerInstance.getInstance().getContentManager().getPageFromDb(getUniqueId(), options, new IContentManager.IContentListener<BaseReaderPage>()
                {
                    @Override
                    public void deliverContent(final BaseReaderPage content)
                    {
                        try
                        {
                            if (content != null)
                            {
                                // Wraps the single page in a new group; page number 1 passes false
                                // as the second argument and any other number passes true.
                                PageGroup pageGroup = new PageGroup(content, content.getPageNum() != 1);

                                if (pageListener != null)
                                {
                                    pageListener.deliverContent(pageGroup);
                                }
                            }
                            else
                            {
                                if (pageListener != null)
                                {
                                    // A missing page is reported to the listener as
                                    // INVALID_ARTICLES.
                                    pageListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                                }
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void failed(final ContentException ex)
                    {
                        try
                        {
                            if (pageListener != null)
                            {
                                pageListener.failed(ex);
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }
                });
            }
            else
            {
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("Called getPage() when not usable()"));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Creates the error card view holder.
     *
     * @param parent
     * @param onRefreshClicked
     * @param onDismissClicked
     *
     * @return not null error card view holder
     */
    protected ErrorCardVH createErrorCardVH(final ViewGroup parent,
                                      final View.OnClickListener onRefreshClicked,
                                      final View.OnClickListener onDismissClicked)
    {
        // Overridable factory for the card holder; setupViews calls setupErrorCard on the result
        // right away.
        return new ErrorCardVH(parent, onRefreshClicked, onDismissClicked);
    }

    /**
     * Reload the content
     *
     * @param v
     */
    protected void onErrorCardRefreshed(final View v)
    {
        // Refresh reruns the full load through the subclass loadContent; the card is not hidden
        // here.
        try
        {
            loadContent();
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Taps on the card body are ignored here; subclasses can override this.
     */
    protected void onErrorCardTapped(final View v)
    {

    }

    /**
     * Hide error card when user taps on dismiss button
     *
     * @param v
     */
    protected void onErrorCardDismissed(final View v)
    {
        try
        {
            if (usable())
            {
                hideErrorCard();
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Hide Error Container
     */
    protected void hideErrorCard()
    {
        try
        {
            // usable() is checked before posting and again inside the runnable, because the
            // fragment can stop being usable before the post runs.
            if (usable())
            {
                if (mUIHandler != null)
                {
                    mUIHandler.post(() ->
                    {
                        try
                        {
                            // A container that is already gone is left untouched.
                            if (usable() && mErrorContainer != null && mErrorContainer.getVisibility() != View.GONE)
                            {
                                mErrorContainer.setVisibility(View.GONE);
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    });
                }
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Posts to the UI thread to show the container and fill in the title from the exception, plus
     * the description in debug builds.
     */
    protected void showErrorCard(final ContentException ce)
    {
        try
        {
            if (usable())
            {
                if (mUIHandler != null)
                {
                    mUIHandler.post(() ->
                    {
                        try
                        {
                            // Because of the visibility check, a card already on screen keeps its
                            // first title; later failures do not overwrite it until the card is
                            // hidden.
                            if (usable() && mErrorContainer != null && mErrorContainer.getVisibility() != View.VISIBLE)
                            {
                                mErrorContainer.setVisibility(View.VISIBLE);

                                if (ce != null)
                                {
                                    String title = "";
                                    String description = "";

                                    if (ce.getParams() != null)
                                    {

                                        HashMap params = ce.getParams();

                                        // An "arg_error" parameter drives the title. A VolleyError
                                        // with a response gives an HTTP status title; one without
                                        // a response falls back to the reason translation. A
                                        // BaseError uses the reason translation only.
                                        if (params.containsKey("arg_error"))
                                        {
                                            Object error = params.get("arg_error");
                                            if (error instanceof VolleyError)
                                            {
                                                VolleyError ve = (VolleyError) error;

                                                String exception = "";
                                                if (ve.networkResponse != null)
                                                {
                                                    // A server response takes precedence over the reason
                                                    // translation for the title.
                                                    exception = translateNetworkError(ve.networkResponse);
                                                }
                                                else
                                                {
                                                    exception = translateException(ce.getError());
                                                }

                                                if (!TextUtils.isEmpty(exception))
                                                {
                                                    title += exception;
                                                }

                                                if (!TextUtils.isEmpty(ve.getMessage()))
                                                {
                                                    // Message and cause each end with CRLF so they read
                                                    // as separate lines in the description.
                                                    description += ve.getMessage() + "\r\n";
                                                }

                                                if (ve.getCause() != null)
                                                {
                                                    description += ve.getCause().toString() + "\r\n";
                                                }
                                            }
                                            else if (error instanceof BaseError)
                                            {
                                                String exception = translateException(ce.getError());
                                                if (!TextUtils.isEmpty(exception))
                                                {
                                                    title += exception;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            String exception = translateException(ce.getError());
                                            if (!TextUtils.isEmpty(exception))
                                            {
                                                title += exception;
                                            }
                                        }

                                        // A request URL replaces any description built above
                                        // rather than being appended to it.
                                        if (params.containsKey("arg_url"))
                                        {
                                            description = params.get("arg_url").toString() + "\r\n";
                                        }
                                    }
                                    else
                                    {
                                        // Without params the title comes from the reason alone,
                                        // and the description is the page URL when it is known.
                                        String exception = translateException(ce.getError());

                                        if (!TextUtils.isEmpty(exception))
                                        {
                                            title += exception;
                                        }

                                        if (mContent != null)
                                        {
                                            if (mContent.getPage() != null)
                                            {
                                                description = mContent.getPage().getUrl();
                                            }
                                        }
                                    }

                                    // An empty title falls back to the generic error string.
                                    // Example: an "arg_error" that is neither a VolleyError nor a
                                    // BaseError matches no branch, leaves the title empty, and the
                                    // generic string is shown.
                                    title = TextUtils.isEmpty(title) ? getString(com.pdftron.pdf.tools.R.string.error) : title;

                                    // Set Error Card Title & Description
                                    mErrorCardVH.getCardTitleView().setText(title);

                                    // The description is filled in only when Consts.isDebug is
                                    // true.
                                    if (Consts.isDebug)
                                    {
                                        mErrorCardVH.getCardDescriptionView().setText(description);
                                    }
                                }
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    });
                }
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Builds "<error> - HTTP<status>"; for example, status 404 gives the error string followed by
     * " - HTTP404". Returns an empty string for a null response or on failure.
     */
    protected String translateNetworkError(NetworkResponse response)
    {
        String errorMessage = "";

        try
        {
            if (response != null)
            {
                errorMessage = getString(com.pdftron.pdf.tools.R.string.error) + " - " + "HTTP" + response.statusCode;
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return errorMessage;
    }

    /**
     * A connection-error reason while the device is offline becomes the translated no-internet
     * text, or the bundled string when no translation exists. Every other case, including
     * connection errors while online and exceptions here, returns the error's name, or an empty
     * string when the error is null.
     */
    protected String translateException(BaseError error)
    {
        try
        {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

            if (ContentException.Reason.CONNECTION_ERROR.equals(error))
            {
                if (!NetworkUtils.isConnected(getActivity()))
                {
                    if (translations != null && !TextUtils.isEmpty(translations.noInternet))
                    {
                        return translations.noInternet;
                    }

                    return getString(com.sollario.downloads.R.string.No_Internet_Connection);
                }
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return error != null ? error.name() : "";
    }

    /**
     * Cancels the still-pending show runner first, so a bar that was not yet shown stays hidden,
     * then posts the hide. Does nothing while the fragment is not usable.
     */
    protected void hideProgressBar()
    {
        try
        {
            if (usable() && mUIHandler != null)
            {
                // removeCallbacks drops every pending copy of the runner, so repeated
                // showProgressBar calls are all cancelled together.
                mUIHandler.removeCallbacks(mProgressVisibleRunner);
                mUIHandler.post(() ->
                {
                    try
                    {
                        if (mProgressBar != null)
                        {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                    catch (Throwable t)
                    {
                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                    }
                });
            }
        }
        catch (Throwable t)
        {
            // Failures pass false so a progress bar problem never covers the page with an error
            // card.
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    /**
     * The bar appears only after 1500 ms, and a hideProgressBar call within that window prevents
     * it entirely. Without mUIHandler nothing is scheduled.
     */
    protected void showProgressBar()
    {
        try
        {
            if (mUIHandler != null)
            {
                mUIHandler.postDelayed(mProgressVisibleRunner, 1500);
            }
        }
        catch (Throwable t)
        {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    /**
     * Subclass view that displays the page.
     */
    public abstract View getContentView();

    /**
     * Cancels the background load with interruption and drops pending page and progress runnables
     * before the parent tears down.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            if (mPageProcessFuture != null)
            {
                mPageProcessFuture.cancel(true);
            }

            // Remove Callbacks
            mHandler.removeCallbacks(mPageRunnable);
            // Removing the progress runner stops it from showing a bar after destruction; the bar
            // reference is cleared right after.
            mUIHandler.removeCallbacks(mProgressVisibleRunner);
            // Nullify views
            mProgressBar = null;
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        // Parent destruction runs last, after this class has stopped its own work.
        super.onDestroy();
    }

    @Override
    public void setupArguments(Bundle args)
    {
        super.setupArguments(args);

        try
        {
            // Edition id and last-modified time come from the arguments; a missing long reads as
            // 0, and any failure here goes to onPageLoadFailed.
            mEditionGuid = args.getString("arg_edition_id");
            mLastModified = args.getLong("arg_last_modified");
        }
        catch (Throwable t)
        {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        // Loading starts automatically once the activity exists.
        super.onActivityCreated(savedInstanceState);

        try
        {
            loadContent();
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public abstract void printPage(final SimpleContent<?> content);

    /**
     * Print requested page.
     */
    public void printPage()
    {
        try
        {
            if (mContent != null)
            {
                if (mContent.getPage() != null)
                {
                    // Printing is attempted only when the device reports the printing feature;
                    // otherwise a short toast says it is unavailable.
                    if (getActivity().getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PRINTING))
                    {
                        // The subclass prints the content of the group's current page, as returned
                        // by getPage().
                        printPage(mContent.getPage().getPageContent());
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.error_print_featureNotAvailable, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // A missing page, like a missing group below, shows the error card as invalid
                    // pages instead of printing.
                    ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                    ce.setInternalException(new Exception("Page is null when trying to print"));
                    onPageLoadFailed(ce);
                }
            }
            else
            {
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("Content is null when trying to print"));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public abstract void sharePage(PageGroup mContent);

    /**
     * Shares the whole group through the subclass, but only after checking that a group and its
     * page exist; if either check fails, the error card is shown.
     */
    public void sharePage()
    {
        try
        {
            if (mContent != null)
            {
                if (mContent.getPage() != null)
                {
                    sharePage(mContent);
                }
                else
                {
                    ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                    ce.setInternalException(new Exception("Page is null when trying to share"));
                    onPageLoadFailed(ce);
                }
            }
            else
            {
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("Content is null when trying to share"));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * When both sides are present, the id joins the left and right ids with
     * PSUtils.insertSeparator. A single-page group, a missing left page or a failure uses the
     * parent's id. If hasBoth is true but the right page is null, the left id alone is returned.
     */
    @Override
    protected String getItemId()
    {
        try
        {
            if(mContent != null)
            {
                IContent left = mContent.getLeft();

                if(left != null)
                {
                    String leftId = left.getId();

                    if(mContent.hasBoth())
                    {
                        IContent right = mContent.getRight();

                        if(right != null)
                        {
                            String rightId = right.getId();
                            leftId = PSUtils.insertSeparator(leftId, rightId);
                        }

                        return leftId;
                    }
                }
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return super.getItemId();
    }

    /**
     * When the parent accepts a new value, the orientation is refreshed and the page reloaded; a
     * value the parent rejects triggers nothing.
     */
    @Override
    public boolean update(final PageGroup value)
    {
        boolean updated = super.update(value);

        if (updated)
        {
            try
            {
                // Update orientation
                updateOrientation();
                // Load content
                loadContent();
            }
            catch (Throwable t)
            {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        }

        return updated;
    }

    /**
     * Rejects an empty id with an invalid-pages failure; otherwise it fetches the group through
     * getPage and forwards success or failure to the listener unchanged.
     */
    public void loadPage(final String contentId, IContentManager.IContentListener<PageGroup> pageListener)
    {
        try
        {
            if (!TextUtils.isEmpty(contentId))
            {
                getPage(contentId, new IContentManager.IContentListener<PageGroup>()
                {
                    @Override
                    public void deliverContent(final PageGroup content)
                    {
                        try
                        {
                            if (pageListener != null)
                            {
                                pageListener.deliverContent(content);
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void failed(final ContentException ex)
                    {
                        try
                        {
                            if (pageListener != null)
                            {
                                pageListener.failed(ex);
                            }
                        }
                        catch (Throwable t)
                        {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }
                });
            }
            else
            {
                ContentException ce = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                ce.setInternalException(new Exception("Content ID is null or empty when calling loadPage()"));
                onPageLoadFailed(ce);
            }
        }
        catch (Throwable t)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void updateOrientation()
    {
        try
        {
            Configuration config = getResources().getConfiguration();
            int newOrientation = config.orientation;
        }
        catch (Throwable t)
        {
            // Passes false so an orientation read failure shows no error card.
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    /**
     * Getter and setter for the value first read from "arg_last_modified".
     */
    public long getLastModified()
    {
        return mLastModified;
    }

    public void setLastModified(long lastModified)
    {
        this.mLastModified = lastModified;
    }

    // *********** Interfaces ************ //

    public Listener_UniqueIdChecker mUniqueIdChecker;

    /**
     * Supplies the unique id the fragment must still match; checkValidUniqueId compares it with
     * getUniqueId() before each load.
     */
    public interface Listener_UniqueIdChecker
    {
        /**
         * A null or empty result disables the check and lets the load proceed.
         */
        String getCurrentUniqueId();
    }
}
