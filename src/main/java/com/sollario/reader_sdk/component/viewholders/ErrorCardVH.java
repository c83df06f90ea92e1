/*
 * Builds an error card inside a caller-supplied parent view and wires its refresh and dismiss
 * actions. The constructor only stores the parent, the two click listeners and the styling
 * manager's fonts; nothing is inflated until setupErrorCard is called, so the title and
 * description getters return null before that call. setupErrorCard inflates the layout from
 * getErrorCardLayout, replaces the title and refresh label with the language translations when
 * they hold a valid string, and attaches the listeners. Subclasses can swap the layout by
 * overriding getErrorCardLayout; any view whose id is missing is skipped by the null checks.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

public class ErrorCardVH
{
    private static final String TAG = ErrorCardVH.class.getSimpleName();

    protected ViewGroup mParentView;
    protected ViewGroup mRootView;
    protected TextView mTextView;
    protected TextView mDescription;

    protected View.OnClickListener mOnRefreshClicked;
    protected View.OnClickListener mOnDismissClicked;

    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;


    public ErrorCardVH(final ViewGroup parentView,
                       final View.OnClickListener onRefreshClicked,
                       final View.OnClickListener onDismissClicked)
    {
        // Parent and listeners are assigned before the font lookups, so they are kept even if
        // those lookups throw; a failure is reported through ReaderManager and the fonts stay
        // null.
        try
        {
            mParentView = parentView;
            mOnRefreshClicked = onRefreshClicked;
            mOnDismissClicked = onDismissClicked;

            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }

    protected int getErrorCardLayout()
    {
        return R.layout.reader_errorcard;
    }
    /**
     * Function called to add initial error card layout in the Manager.
     * Implementation can be overridden in children classes.
     */
    public void setupErrorCard()
    {
        try
        {
            // With attachToRoot set to true, inflate adds the layout to mParentView and returns
            // mParentView itself, so mRootView is the parent and the lookups below search its
            // whole subtree. Calling this method again adds another copy of the card.
            mRootView = (ViewGroup) LayoutInflater.from(mParentView.getContext()).inflate(getErrorCardLayout(), mParentView, true);

            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if(mRootView != null)
            {
                CardView cardView = (CardView) mRootView.findViewById(R.id.reader_error_cardview);
                if(cardView != null)
                {
                    // A tap on the card dismisses it.
                    cardView.setOnClickListener(mOnDismissClicked);
                }

                ImageView iconResource = (ImageView) mRootView.findViewById(R.id.reader_error_image);


                mTextView = (TextView) mRootView.findViewById(R.id.reader_error_title);
                if(mTextView != null)
                {
                    // The layout's own title text stays unless the translation exists and passes
                    // PSUtils.isValidString.
                    if(translations != null && PSUtils.isValidString(translations.noInternet))
                    {
                        mTextView.setText(translations.noInternet);
                    }
                }

                // The description text is left as inflated; getCardDescriptionView exposes this
                // view so other code can fill it.
                mDescription = (TextView) mRootView.findViewById(R.id.reader_error_description);

                TextView refreshBtn = (TextView) mRootView.findViewById(R.id.reader_error_refreshbtn);
                if(refreshBtn != null)
                {
                    if(translations != null && PSUtils.isValidString(translations.tryRefresh))
                    {
                        refreshBtn.setText(translations.tryRefresh);
                    }
                    // Attached even when no translation exists, so refresh works with the default
                    // label.
                    refreshBtn.setOnClickListener(mOnRefreshClicked);
                }
            }

        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }

    public TextView getCardTitleView()
    {
        return mTextView;
    }

    public TextView getCardDescriptionView()
    {
        return mDescription;
    }

    /**
     * Empty hook; subclasses can override it to react to configuration changes.
     */
    public void onConfigurationChanged(final Configuration newConfig)
    {

    }

}
