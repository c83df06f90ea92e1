/*
 * Shows a footer with a page label and previous and next buttons, laid out from
 * layout_navigation_footer_view and placed inside this frame. Button and label taps, and the label
 * text itself, go through an INavigationFooterView callback, which must be set with
 * setNavigationFooterViewCallback before they do anything. setTheme colours the text, icons and a
 * rounded background shape and applies localized button labels. show and hide fade the frame's
 * alpha and switch its visibility, and updateNavigationButtons hides a button at the first or last
 * page. Each public method catches its own exceptions and prints them instead of passing them to
 * the caller.
 */
package com.sollario.feedapp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.utils.Utils;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;

public class NavigationFooterView extends FrameLayout {

    private Context mContext;
    private View nextButtonView;
    private View previousButtonView;
    /**
     * Read only when a tap happens or a label is requested; while it is null those calls throw and
     * are caught.
     */
    private INavigationFooterView navigationFooterViewCallback;
    /**
     * The inflated footer layout; setTheme looks up its children again by id.
     */
    private View rootView;
    private TextView footerLabelTV;
    private TextView tvNextLabel;
    private TextView tvPrevLabel;
    /**
     * Holds the background shape built in setGradientShape.
     */
    private RelativeLayout topView;

    public NavigationFooterView(Context context) {
        super(context);
        init(context);
    }

    public NavigationFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        initView();
    }

    private void initView(){
        try{
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so the fields can be read and the fonts applied before
            // the layout is added as this frame's only child.
            rootView = inflater.inflate(R.layout.layout_navigation_footer_view, this, false);
            footerLabelTV = rootView.findViewById(R.id.tvPageLabel);
            tvPrevLabel = rootView.findViewById(R.id.tvPrev);
            tvNextLabel = rootView.findViewById(R.id.tvNext);
            previousButtonView = rootView.findViewById(R.id.linearPrev);
            nextButtonView = rootView.findViewById(R.id.linearNext);
            topView = rootView.findViewById(R.id.relativeLayout);
            // Each handler calls the callback current at tap time, so replacing the callback later
            // takes effect for the existing buttons.
            footerLabelTV.setOnClickListener(view -> {
                try {
                    navigationFooterViewCallback.onFooterLabelClick();
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
            previousButtonView.setOnClickListener(view -> {
                try {
                    navigationFooterViewCallback.onPreviousButtonClick();
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
            nextButtonView.setOnClickListener(view -> {
                try {
                    navigationFooterViewCallback.onNextButtonClick();
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
            applyFonts();
            // getRootView of a view with no parent is the view itself, so this adds the inflated
            // layout.
            addView(rootView.getRootView());
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Applies the SDK's primary font to the label and both button texts when the styling manager
     * provides one; otherwise the layout's fonts stay.
     */
    private void applyFonts(){
        try {
            ReaderManager readerManager = ReaderManagerInstance.getInstance();
            if(readerManager != null && readerManager.getStylingManager() != null ){
                if(readerManager.getStylingManager().getPrimaryFont() != null){
                    Typeface primaryFont = readerManager.getStylingManager().getPrimaryFont();
                    footerLabelTV.setTypeface(primaryFont);
                    tvNextLabel.setTypeface(primaryFont);
                    tvPrevLabel.setTypeface(primaryFont);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The label text comes from the callback's getFooterLabel rather than being built here.
     */
    public void onPageChange(int currentPageNumber) {
        try{
            footerLabelTV.setText(navigationFooterViewCallback.getFooterLabel());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A button is GONE rather than INVISIBLE, so the remaining views can take its space; on a
     * one-page document both buttons are hidden.
     */
    public void updateNavigationButtons(boolean IsFirstPage, boolean isLastPage){
        try{
            previousButtonView.setVisibility(IsFirstPage ? View.GONE : View.VISIBLE);
            nextButtonView.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fades alpha to 1 over the given duration.
     */
    public void show(long animationDuration) {
        try {
            // Does nothing if the footer is already fully visible; a show during a running hide
            // animation replaces that hide.
            if (getVisibility() != VISIBLE || getAlpha() < 1.0f) {
                // Visibility is set when the fade begins, so a hidden footer fades in from its
                // current alpha instead of appearing at once.
                animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        try {
                            setVisibility(VISIBLE);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }).setDuration(animationDuration).start();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Does nothing unless the view is VISIBLE. In full-screen mode the footer becomes GONE and
     * gives up its layout space; otherwise it becomes INVISIBLE and keeps it.
     */
    public void hide(boolean isAnimated, boolean isFullScreen, long animationDuration) {
        try {
            if (getVisibility() == VISIBLE) {
                if (isAnimated) {
                    animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            try {
                                // Visibility changes only when the fade finishes, so the footer
                                // stays tappable while it fades out.
                                setVisibility(isFullScreen ? GONE : View.INVISIBLE);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }).setDuration(animationDuration).start();
                } else
                    setVisibility(isFullScreen ? GONE : View.INVISIBLE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setNavigationFooterViewCallback(INavigationFooterView navigationFooterViewCallback) {
        try{
            this.navigationFooterViewCallback = navigationFooterViewCallback;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Colours are given without a leading '#'; an empty colour leaves that part unchanged. tvNext
     * and tvPrev are the same views as tvNextLabel and tvPrevLabel.
     */
    public void setTheme(String textColor, String backgroundColor){
        try {
            TextView nextTextView = rootView.findViewById(R.id.tvNext);
            TextView prevTextView = rootView.findViewById(R.id.tvPrev);
            ImageView nextImageView = rootView.findViewById(R.id.imgNext);
            ImageView prevImageView = rootView.findViewById(R.id.imgPrev);
            setDrawableTint(textColor,prevImageView);
            setDrawableTint(textColor,nextImageView);
            setTextColor(textColor, nextTextView);
            setTextColor(textColor, prevTextView);
            setTextColor(textColor,footerLabelTV);
            setGradientShape(backgroundColor);
            // Localized labels replace the layout text only when non-empty, so missing
            // translations keep the defaults.
            Language language = Language.getInstance();
            if (language != null) {
                if (!TextUtils.isEmpty(language.next)) {
                    nextTextView.setText(language.next);
                }
                if (!TextUtils.isEmpty(language.previous)) {
                    prevTextView.setText(language.previous);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the GradientDrawable layer of the bottom_menu layer list, optionally rounds its
     * corners and recolours it, and sets that layer alone as topView's background.
     */
    private void setGradientShape(String color){
        try {
            LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(mContext,  R.drawable.bottom_menu);
            if (layerDrawable != null) {
                GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bottomGradientDrawable);
                if(shape != null){
                    // Without a footerRadius, the corners keep the radii defined in the drawable
                    // resource.
                    if(ReaderPluginLauncher.footerRadius != null){
                        PSRadiusStyle footerRadius = ReaderPluginLauncher.footerRadius;
                        int topLeftRadius = footerRadius.topLeft;
                        int topRightRadius = footerRadius.topRight;
                        int bottomLeftRadius = footerRadius.bottomLeft;
                        int bottomRightRadius = footerRadius.bottomRight;
                        // Each corner takes an x and a y radius in the order top-left, top-right,
                        // bottom-right, bottom-left. For example, topLeft 16, topRight 16 and both
                        // bottom radii 0 give {16,16,16,16,0,0,0,0}, which rounds only the top
                        // edge.
                        shape.setCornerRadii(new float[] {
                                topLeftRadius, topLeftRadius,     // Top left radius in px
                                topRightRadius, topRightRadius,      // Top right radius in px
                                bottomRightRadius, bottomRightRadius,   // Bottom right radius in px
                                bottomLeftRadius, bottomLeftRadius    // Bottom left radius in px
                        });
                    }

                    try {
                        if (!TextUtils.isEmpty(color)) {
                            // A colour string that Color.parseColor rejects is caught here, so the
                            // shape keeps its colour and is still applied below.
                            shape.setColor(Color.parseColor("#"+color));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    topView.setBackground(shape);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        }

    /**
     * Tints the arrow icon with the same colour as the text, so the arrows and their labels match.
     */
    private void setDrawableTint(String hexColor, ImageView imageView){
        try {
            if (!TextUtils.isEmpty(hexColor)) {
                ImageViewCompat.setImageTintList(imageView,
                        ColorStateList.valueOf(Utils.getColorFromHexString(hexColor)));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void setTextColor(String hexColor, TextView textView){
        try {
            if (!TextUtils.isEmpty(hexColor)) {
                textView.setTextColor(Utils.getColorFromHexString(hexColor));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Implemented by the host that owns page navigation; the footer only reports taps and shows
     * the label this returns.
     */
    public interface INavigationFooterView {

        String getPageNumberString(int index);

        String getFooterLabel();

        int getTotalPageCount();

        void onPreviousButtonClick();

        void onNextButtonClick();

        void onFooterLabelClick();

    }
}
