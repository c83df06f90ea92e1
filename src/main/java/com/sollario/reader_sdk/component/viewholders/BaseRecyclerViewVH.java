package com.sollario.reader_sdk.component.viewholders;

import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Universal Base ViewHolder applicable across SDK.
 * Should contain utilities for applying styling and other stateless operations
 */
public class BaseRecyclerViewVH extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private static final String TAG = BaseRecyclerViewVH.class.getSimpleName();

    protected Typeface mSecondaryFont;
    protected Typeface mPrimaryFont;

    protected View.OnClickListener mClickListener;

    /**
     * Base constructor which designed to allow for nested ViewHolders
     * which handle there own styling and include an action children such as the
     * {@link MenuViewBaseVH}
     * @param itemView
     * @param onClickListener
     */
    public BaseRecyclerViewVH(View itemView, final View.OnClickListener onClickListener) {
        // init is virtual and runs from this constructor, so a subclass override executes before
        // the subclass's own field initializers and constructor body.
        super(itemView);

        // Must be assigned before init, because init checks mClickListener when setting the item
        // view's listener; assigning it afterwards would leave the view without a listener.
        mClickListener = onClickListener;

        init(itemView);
    }

    /**
     * Without a listener, init sets a null click listener on the item view, so the view handles no
     * clicks here.
     */
    public BaseRecyclerViewVH(View itemView) {
        super(itemView);

        init(itemView);
    }

    protected void init(final View v)
    {
        // Any failure while reading fonts is reported rather than thrown, so the fonts may stay
        // null; subclasses must check them before use.
        try
        {
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();

            v.setOnClickListener(mClickListener != null ? this : null);
        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }

    public void bindDataToViewHolder(final Object object, final int position)
    {
        //Leave implementation to be decided by children
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // An OnClickedIndexListener is checked first so it receives the adapter position; any
            // other non-null listener gets the plain onClick(v).
            if(mClickListener instanceof OnClickedIndexListener)
            {
                ((OnClickedIndexListener) mClickListener).onClick(v, getAdapterPosition());
            }
            else if(mClickListener != null)
            {
                mClickListener.onClick(v);
            }
        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }

    public void recycleViewHolder()
    {
        //Cleanup operations should be forumalted by children
    }
}
