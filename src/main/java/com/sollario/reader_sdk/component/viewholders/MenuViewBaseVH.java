/*
 * Shared base for menu rows: binding a PSConfigItemState runs the styling hooks in a fixed order
 * (height, background, border) and then stores the state on itemView under tag_itemConfig, while
 * recycling removes that tag. The menu settings and screen density are captured in the
 * constructors for subclasses to use. Each method catches any Throwable and reports it through
 * ReaderManager.reportError, so a styling failure is logged instead of reaching the adapter.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Base menu ViewHolder class which handles basic styling to menu items.
 * Should be extended when adding new menu view types.
 */
public class MenuViewBaseVH extends BaseRecyclerViewVH
{
    private static final String TAG = MenuViewBaseVH.class.getSimpleName();

    protected PSConfigMenuSettings mSettings;

    protected float mScreenDensity;

    public MenuViewBaseVH(View itemView, PSConfigMenuSettings settings)
    {
        // The base constructor runs init before mSettings is assigned, so an init override cannot
        // read the settings yet.
        super(itemView);
        try
        {
            mSettings = settings;
            // Density is read from the item view's resources once, at construction; if this lookup
            // throws, mSettings is already kept but the density stays 0.
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    public MenuViewBaseVH(View itemView, View.OnClickListener onMenuItemClicked, PSConfigMenuSettings settings) {
        super(itemView, onMenuItemClicked);
        try
        {
            mSettings = settings;
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position)
    {
        try
        {
            // Any other object type is ignored, leaving the row's previous styling and tag in
            // place.
            if(object instanceof PSConfigItemState)
            {
                PSConfigItemState config = (PSConfigItemState) object;
                applyHeight(config);
                applyBackground(config);
                applyBorder(config);

                // BaseRecyclerViewVH.onClick passes this same itemView to the click listener, so
                // the listener can read the bound config from this tag.
                itemView.setTag(R.id.tag_itemConfig, config);
            }
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void recycleViewHolder()
    {
        try
        {
            // Only the config tag is cleared here; a subclass override must call super for this
            // step to run.
            itemView.setTag(R.id.tag_itemConfig, null);
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    //region STYLING

    /**
     * Menu Items can have different background colors based on their current state
     *
     * @param itemToBind
     */
    protected void applyBackground(final PSConfigItemState itemToBind)
    {
        if(itemToBind != null)
        {
            try
            {
                // The color int is applied as-is, so 0 (fully transparent) makes the row
                // background transparent instead of keeping the layout's background.
                int backgroundColor = itemToBind.backgroundColor;
                this.itemView.setBackgroundColor(backgroundColor);
            }
            catch (Throwable ex)
            {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Function which can be overriden in children to handle different border types...
     * Currently, Handling is at the implementation level each menu type
     *
     * @param itemToBind
     */
    protected void applyBorder(PSConfigItemState itemToBind)
    {
    }

    /**
     * If this menu contains multiple sizes options,
     * we can handle them here before changing the layout param height of this view.
     *
     * @param itemToBind
     */
    protected void applyHeight(PSConfigItemState itemToBind)
    {
        try
        {
            // The cast assumes the row sits in a RecyclerView; other LayoutParams throw
            // ClassCastException, which is reported. The params go back unchanged, which only
            // requests a new layout pass.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            itemView.setLayoutParams(layoutParams);
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }
}
