/*
 * Shows a compact popup error card. It supplies its own layout and inflates it directly into the
 * parent. The title and refresh button take translated text when the translations hold a valid
 * string, and keep the layout's text otherwise. The refresh button calls the refresh listener, a
 * tap anywhere on the card calls the dismiss listener, and configuration changes are ignored.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

public class PopupErrorCardVH extends ErrorCardVH {
    private static final String TAG = PopupErrorCardVH.class.getSimpleName();

    public PopupErrorCardVH(ViewGroup parentView, View.OnClickListener onRefreshClicked, View.OnClickListener onDismissClicked){
        super(parentView, onRefreshClicked, onDismissClicked);
    }

    @Override
    protected int getErrorCardLayout(){
        return R.layout.popup_errorcard;
    }

    @Override
    public void setupErrorCard(){
        try {
            // With attachToRoot true, inflate returns the parent itself, so mRootView becomes
            // mParentView holding the new card, and the lookups below search the whole parent.
            mRootView = (ViewGroup) LayoutInflater.from(mParentView.getContext()).inflate(getErrorCardLayout(), mParentView, true);
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

            if (mRootView != null) {
                CardView cardView = mRootView.findViewById(R.id.popup_error_cardview);
                if (cardView != null) {
                    // A tap on the card dismisses it.
                    cardView.setOnClickListener(mOnDismissClicked);
                }
                ImageView errorImageView = mRootView.findViewById(R.id.popup_error_image);
                TextView titleTV = mRootView.findViewById(R.id.popup_error_title);
                if (titleTV != null && translations != null && PSUtils.isValidString(translations.noInternet)) {
                    titleTV.setText(translations.noInternet);
                }
                TextView refreshBtn = mRootView.findViewById(R.id.popup_error_refreshbtn);
                if (refreshBtn != null) {
                    if (translations != null && PSUtils.isValidString(translations.tryRefresh)) {
                        refreshBtn.setText(translations.tryRefresh);
                    }
                    // The listener is attached even when no translation exists, so the button
                    // still works with its layout text.
                    refreshBtn.setOnClickListener(mOnRefreshClicked);
                }
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Because changes are ignored, the card keeps the views and text from setupErrorCard until it
     * is built again.
     */
    @Override
    public void onConfigurationChanged(Configuration config){
        //Do Nothing
    }
}
