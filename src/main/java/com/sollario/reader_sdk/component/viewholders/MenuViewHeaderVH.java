/*
 * Binds a header menu row: after the base class applies the row styling and stores the config, the
 * title view gets the label, color, size, typeface and horizontal placement from the same
 * PSConfigItemState. Recycling runs the base cleanup, which drops the config tag, and then empties
 * the title text. Unlike the simple row, the header applies the text color even when it is 0 and
 * treats only -1 as no font size.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.PSStylingManager;

/**
 * ViewHolder which binds a {@link PSConfigItemState} representing a Header item with a corresponding view
 * in the menu list.
 */
public class MenuViewHeaderVH extends MenuViewBaseVH {

    private static final String TAG = MenuViewHeaderVH.class.getSimpleName();

    //region Views
    private TextView mTitleTV;
    // endregion

    public MenuViewHeaderVH(View itemView, View.OnClickListener onMenuItemClicked, PSConfigMenuSettings settings) {
        super(itemView, onMenuItemClicked, settings);

        try
        {
            // If the layout has no menu_title_tv, mTitleTV stays null and binding styles only the
            // row itself.
            mTitleTV = (TextView) itemView.findViewById(R.id.menu_title_tv);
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
            if(object instanceof PSConfigItemState && mTitleTV != null)
            {
                PSConfigItemState config = (PSConfigItemState) object;

                // An empty label leaves the current text in place; after a recycle that is the
                // empty string.
                if(!TextUtils.isEmpty(config.label))
                {
                    String text = config.label;
                    mTitleTV.setText(text);
                }

                int textColor = config.textColor;
                mTitleTV.setTextColor(textColor);

                // -1 marks no size; any other value, including 0, is passed to setTextSize, which
                // reads it in sp.
                if(config.fontSize != -1)
                    mTitleTV.setTextSize(config.fontSize);

                String font = config.font;
                int style = config.fontStyle;
                if (!TextUtils.isEmpty(font))
                {
                    // The font name matches the secondary font case-insensitively; any other name,
                    // or no name, uses the primary font, and the style (for example Typeface.BOLD)
                    // is applied on top of the chosen font.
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

                // The empty check also keeps a null alignment out of the switch, which would throw
                // on a null string.
                if(!TextUtils.isEmpty(config.mTextAlignment)) {
                    // The cast requires the title to sit directly in a ConstraintLayout;
                    // horizontalBias 0, 0.5 and 1 place it at the start, centre and end of its
                    // constraints, and unknown values fall back to centre.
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
        super.recycleViewHolder();

        try
        {
            if(mTitleTV != null)
            {
                mTitleTV.setText("");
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
