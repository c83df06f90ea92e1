/*
 * Binds a regular menu row: after the base class styles the row and stores the config, it fills
 * the title, loads an optional icon from a URL through the shared image manager and colours the
 * bottom divider from the menu settings. Title attributes are applied only when they carry a
 * value: a color of 0 or a size of 0 or less keeps the layout's own values. Recycling empties the
 * title and the icon image but does not call the base recycle, so the config tag stays on itemView
 * until the next bind replaces it.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.PSStylingManager;

/**
 * ViewHolder which binds a {@link PSConfigItemState} representing a simple item with a corresponding view
 * in the menu list.
 */
public class MenuViewSimpleVH extends MenuViewBaseVH
{
    private static final String TAG = MenuViewSimpleVH.class.getSimpleName();

    //region Views
    private TextView mTitleTV;
    private ImageView mIconIV;
    private View mDividerBottomV;
    // endregion

    public MenuViewSimpleVH(View itemView, View.OnClickListener onMenuItemClicked, PSConfigMenuSettings settings) {
        super(itemView, onMenuItemClicked, settings);

        try
        {
            // Each of the three views is optional; a missing id leaves its field null and the
            // matching step in bind is skipped.
            mTitleTV = (TextView) itemView.findViewById(R.id.menu_title_tv);
            mIconIV = (ImageView) itemView.findViewById(R.id.menu_icon_iv);
            mDividerBottomV = itemView.findViewById(R.id.menu_divider_bottom);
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
        super.bindDataToViewHolder(object, position);
        try
        {
            if(object instanceof PSConfigItemState)
            {
                PSConfigItemState config = (PSConfigItemState) object;
                if(mTitleTV != null)
                {
                    String text = config.label;
                    // The label is always set, so a null label shows empty text rather than
                    // keeping the previous row's title.
                    mTitleTV.setText(text);

                    int textColor = config.textColor;
                    // 0 is treated as no color, so a fully transparent color cannot be set this
                    // way and the layout's color stays.
                    if(textColor != 0)
                        mTitleTV.setTextColor(textColor);

                    int textSize = config.fontSize;
                    // Sizes are in sp; 0 or a negative value keeps the current size.
                    if(textSize > 0)
                        mTitleTV.setTextSize(textSize);

                    String font = config.font;
                    int style = config.fontStyle;
                    if (!TextUtils.isEmpty(font)) {
                        if (PSStylingManager.FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(font)) {
                            mTitleTV.setTypeface(mSecondaryFont, style);
                        } else {
                            mTitleTV.setTypeface(mPrimaryFont, style);
                        }
                    }
                    else
                    {
                        mTitleTV.setTypeface(mPrimaryFont, style);
                    }

                    if(!TextUtils.isEmpty(config.mTextAlignment)) {
                        // As in the header row, the title must be a direct ConstraintLayout child;
                        // start, center and end map to bias 0, 0.5 and 1, anything else to 0.5.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams();
                        switch (config.mTextAlignment) {
                            case "start":
                                layoutParams.horizontalBias = 0.0f;
                                break;
                            case "center":
                                layoutParams.horizontalBias = 0.5f;
                                break;
                            case "end":
                                layoutParams.horizontalBias = 1.0f;
                                break;
                            default:
                                layoutParams.horizontalBias = 0.5f;
                                break;
                        }
                        mTitleTV.setLayoutParams(layoutParams);
                    }
                }

                String iconURL = config.url;
                // With no URL the icon's visibility and image are left as they were, whether from
                // the layout or an earlier bind.
                if(mIconIV != null && !TextUtils.isEmpty(iconURL))
                {
                    mIconIV.setVisibility(View.VISIBLE);

                    IContentManager.IContentListener imageListener = new  IContentManager.IContentListener<ByteContent>()
                    {
                        @Override
                        public void deliverContent(ByteContent byteContent)
                        {

                        }

                        @Override
                        public void failed(ContentException ex) {
                        }
                    };

                    // The URL is stored on the icon under tag_imageUrl before the load starts, the
                    // same tag BookmarkVH clears on recycle.
                    mIconIV.setTag(R.id.tag_imageUrl, iconURL);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mIconIV, iconURL, imageListener);
                }

                if(mDividerBottomV != null && mSettings != null)
                {
                    // dividerColor comes from the shared menu settings, so every row bound with
                    // the same settings gets the same divider color.
                    mDividerBottomV.setBackgroundColor(mSettings.dividerColor);
                }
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
            if(mTitleTV != null)
            {
                mTitleTV.setText("");
            }

            if(mIconIV != null)
            {
                // Resource id 0 clears the image; the icon's visibility is not reset here.
                mIconIV.setImageResource(0);
            }
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }
}
