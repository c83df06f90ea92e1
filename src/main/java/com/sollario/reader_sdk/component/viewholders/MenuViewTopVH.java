/*
 * Shows one menu entry's icon inside a view holder. The constructor finds two guidelines and the
 * icon, and wires the icon to the shared click listener. bindDataToViewHolder hides the icon when
 * the bound state has no URL. Otherwise it anchors the icon to a guideline chosen by the menu
 * settings' origin side, tags the icon with the item and the URL, and starts an image load. The
 * load calls back into onImageDownloaded, which tints the icon from the item then found on its
 * tag, or into onImageFailed. recycleViewHolder clears the drawable before the holder is reused,
 * and each step reports any Throwable as a ContentException instead of throwing.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class MenuViewTopVH extends MenuViewBaseVH {
    private static final String TAG = MenuViewTopVH.class.getSimpleName();
    /**
     * Stays null when the layout has no menu_icon_iv, and every use below checks for that.
     */
    private ImageView mIconIV = null;
    /**
     * Anchors used during binding to place the icon from the left or from the right side.
     */
    private Guideline mGuildline1, mGuildline2;

    public MenuViewTopVH(View view, View.OnClickListener onMenuItemClicked, PSConfigMenuSettings settings){
        super(view,settings);
        try {
            mGuildline1 = view.findViewById(R.id.guideline1);
            mGuildline2 = view.findViewById(R.id.guideline2);
            mIconIV = view.findViewById(R.id.menu_icon_iv);
            if(mIconIV != null){
                mIconIV.setOnClickListener(onMenuItemClicked);
            }
            // Clears any row-level listener, so only the icon carries the click handler.
            view.setOnClickListener(null);
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position){
        // The base class binds first; objects other than PSConfigItemState get no further handling
        // here.
        super.bindDataToViewHolder(object, position);
        try {
            if (object instanceof PSConfigItemState) {
                PSConfigItemState item = (PSConfigItemState) object;
                String url = item.url;

                if (mIconIV != null) {
                    // A null or empty URL hides the icon with GONE, so it takes no space, and no
                    // load is started.
                    if (!TextUtils.isEmpty(url)) {
                        if(mSettings != null) {
                            ConstraintLayout.LayoutParams parms = (ConstraintLayout.LayoutParams) mIconIV.getLayoutParams();
                            // "Left" pins the icon's start to guideline1 and frees its end, and
                            // "Right" pins its end to guideline2 and frees its start, both
                            // compared ignoring case. Any other value leaves the constraints as
                            // they were, which may come from an earlier bind of this reused
                            // holder.
                            if (mSettings.originates.equalsIgnoreCase("Left")) {
                                parms.endToStart = ConstraintLayout.LayoutParams.UNSET;
                                parms.startToEnd = mGuildline1.getId();
                            } else if (mSettings.originates.equalsIgnoreCase("Right")) {
                                parms.endToStart = mGuildline2.getId();
                                parms.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                            }
                            // Setting the params back is what makes the layout apply the changed
                            // constraints.
                            mIconIV.setLayoutParams(parms);
                        }
                        // onImageDownloaded reads this tag to choose the tint, so it has to be set
                        // before the load starts.
                        mIconIV.setTag(R.id.tag_itemConfig, item);
                        mIconIV.setVisibility(View.VISIBLE);
                        // Both callbacks wrap their handlers, so an exception from the tint or
                        // failure hook is reported rather than escaping into the image loader.
                        IContentManager.IContentListener loadListener = new IContentManager.IContentListener<ByteContent>() {
                            @Override
                            public void deliverContent(final ByteContent result) {
                                try {
                                    onImageDownloaded(result);
                                }catch (Throwable ex){
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(ex);
                                    ReaderManager.reportError(contentException);
                                }
                            }

                            @Override
                            public void failed(ContentException error) {
                                try {
                                    onImageFailed(error);
                                }catch (Throwable ex){
                                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    contentException.setInternalException(ex);
                                    ReaderManager.reportError(contentException);
                                }
                            }
                        };

                        // The URL is stored on the view just before loading, so the view itself
                        // records which image it was last asked to show.
                        mIconIV.setTag(R.id.tag_imageUrl, url);
                        ReaderManagerInstance.getInstance().getImageManager().loadImage(mIconIV, url, loadListener);
                    } else {
                        mIconIV.setVisibility(View.GONE);
                    }
                }
                // Only the row's item tag is cleared; the icon keeps its own item tag for the tint
                // callback.
                itemView.setTag(R.id.tag_itemConfig, null);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void recycleViewHolder(){
        try {
            if(mIconIV != null){
                // Resource id 0 clears the drawable, so a reused holder does not show the previous
                // icon while its next image loads.
                mIconIV.setImageResource(0);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Reads the item back from the icon tag rather than capturing it, so the tint follows whatever
     * item the view is bound to when the download completes. The tint comes from the bound state,
     * or from a config item's DEFAULT state; if that state is null no tint is applied.
     */
    protected void onImageDownloaded(BaseContent base) {
        try {
            if(mIconIV != null){
                Object newTag = mIconIV.getTag(R.id.tag_itemConfig);
                if(newTag instanceof IConfigItem){
                    PSConfigItemState item = ((IConfigItem)newTag).getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                    if(item != null) {
                        ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mIconIV, item.tintColor);
                    }
                } else if(newTag instanceof PSConfigItemState){
                    ReaderManagerInstance.getInstance().getStylingManager().setViewTint(mIconIV, ((PSConfigItemState)newTag).tintColor);
                }
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Does nothing by default, so a failed load leaves the icon's visibility and tint unchanged;
     * subclasses may override it.
     */
    protected void onImageFailed(ContentException error) {
    }
}
