/*
 * Builds a toolbar whose left, middle and right containers are filled from a ToolbarModel, with
 * each image or text item recorded under its item name. applyConfig first colours the background
 * and then calls populate, which empties the containers and adds one view per item. Items that
 * have an icon become image views, added only when icon mode is on; items without one become text
 * views, which are added on a later message-loop pass. updateActionView and clearView then look
 * views up by name to swap icons, labels and visibility. Clicks on any item are forwarded to the
 * single registered ToolbarItemClickListener.
 */
package com.sollario.feedapp.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.sollario.feedapp.R;
import com.sollario.feedapp.models.toolbar.ToolbarItemModel;
import com.sollario.feedapp.models.toolbar.ToolbarModel;
import com.sollario.feedapp.utils.Utils;
import com.sollario.feedapp.views.actions.ReaderActionState;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.pdftron.pdf.utils.StateListDrawableBuilder;

import io.flutter.FlutterInjector;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Toolbar with left, middle and right containers filled from a ToolbarModel; items are tracked
 * by name so their state can be updated later.
 */
public class CustomToolbar extends Toolbar {

    protected Context mContext;

    protected LinearLayout mLeftContainer;
    protected LinearLayout mRightContainer;
    protected LinearLayout mMiddleContainer;
    /**
     * Maps item names to their views. A name added again replaces the earlier view, and entries
     * stay until replaced.
     */
    protected Map<String, View> toolbarHeaderActionsMap;
    /**
     * May be null; click handlers check it at click time, so it can be set before or after the
     * items are built.
     */
    protected ToolbarItemClickListener mItemClickListener;
    protected ConstraintLayout mMainContainer;
    /**
     * Same object as this view, because inflating with attachToRoot true returns the parent it was
     * attached to.
     */
    protected CustomToolbar mRootView;

    public CustomToolbar(Context context) {
        super(context);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        try {
            mContext = context;
            // Skips inflation in the layout editor preview, which leaves the containers and the
            // map null there.
            if (!isInEditMode()) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    mRootView = (CustomToolbar) inflater.inflate(R.layout.view_toolbar, this, true);
                    initViews(mRootView);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected void initViews(View rootView) {
        try {
            // Created here and nowhere else, so without a layout inflater the map stays null and
            // later calls fail inside their catch blocks.
            toolbarHeaderActionsMap = new HashMap<String, View>();
            if (rootView != null) {
                mMainContainer = rootView.findViewById(R.id.view_toolbar_container);
                if (mMainContainer != null) {
                    mLeftContainer = mMainContainer.findViewById(R.id.view_toolbar_left);
                    mRightContainer = mMainContainer.findViewById(R.id.view_toolbar_right);
                    mMiddleContainer = mMainContainer.findViewById(R.id.view_toolbar_middle);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The background is styled first, so a failure while populating still leaves the new colour in
     * place.
     */
    public void applyConfig(ToolbarModel config, boolean isIconTextMap) {
        try {
            applyStyle(config, isIconTextMap);
            populate(config, isIconTextMap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Hides and clears only image views; the back button and all text views keep their state. If
     * isIconTextMap is false, nothing changes.
     */
    public void clearView(boolean isIconTextMap) {
        try {
            if (toolbarHeaderActionsMap.size() > 0) {
                for (String key : toolbarHeaderActionsMap.keySet()) {
                    if (!key.equalsIgnoreCase("BackButton") && (isIconTextMap) && toolbarHeaderActionsMap.get(key) instanceof ImageView) {
                        // Text items' views are passed over: only images are cleared.
                        ImageView imageView = (ImageView) toolbarHeaderActionsMap.get(key);
                        if (imageView != null) {
                            // Resource id 0 removes the current image.
                            imageView.setImageResource(0);
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the background colour is taken from the model here; item colours are applied per item
     * in addHeaderImageView.
     */
    public void applyStyle(ToolbarModel config, boolean isIconTextMap) {
        if (config != null) {
            try {
                setViewGradientShape(R.id.toolbarCurveDrawable, mRootView, config.backgroundColor, R.drawable.toolbar_curve_background);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Gets the layer list resource, finds the GradientDrawable layer with the given id, sets its
     * colour and uses that layer alone as the view's background. A null context or an empty colour
     * leaves the background as it was.
     */
    protected void setViewGradientShape(int gradientDrawableId, View view, String backgroundColor, int background) {
        try {
            if (mContext != null && !TextUtils.isEmpty(backgroundColor)) {
                LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(mContext, background);
                if (layerDrawable != null) {
                    GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(gradientDrawableId);
                    shape.setColor(Utils.getColorFromHexString(backgroundColor));
                    view.setBackground(shape);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The colour is given without a leading '#', which is added here: "FF8800" becomes "#FF8800".
     * A string Color.parseColor rejects throws, and the catch leaves the image untinted.
     */
    protected void setDrawableTint(String hexColor, ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(hexColor)) {
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(Color.parseColor("#" + hexColor)));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * All three containers are emptied before any is filled, so views from an earlier config are
     * dropped from the screen, though their map entries stay until a new item with the same name
     * replaces them.
     */
    public void populate(ToolbarModel toolbarModel, boolean isIconTextAction) {
        if (toolbarModel != null) {
            try {
                if (mLeftContainer != null) {
                    mLeftContainer.removeAllViews();
                }
                if (mRightContainer != null) {
                    mRightContainer.removeAllViews();
                }
                if (mMiddleContainer != null) {
                    mMiddleContainer.removeAllViews();
                }
                populate(mLeftContainer, toolbarModel.leftItems, isIconTextAction);
                populate(mRightContainer, toolbarModel.rightItems, isIconTextAction);
                populate(mMiddleContainer, toolbarModel.middleItems, isIconTextAction);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Items are added in list order, so their order in the model is their order in the container.
     */
    protected void populate(ViewGroup viewGroup, List<ToolbarItemModel> toolbarItemModelList, boolean isIconTextAction) {
        if (viewGroup != null) {
            if (toolbarItemModelList != null) {
                try {
                    for (ToolbarItemModel item : toolbarItemModelList) {
                        // Items with an icon are added only in icon mode. Items without one always
                        // become text views, which the map holds by name too.
                        if (!TextUtils.isEmpty(item.icon)) {
                            if (isIconTextAction) {
                                addHeaderImageView(viewGroup, item);
                            }
                        } else {
                            addTextView(viewGroup, item);
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Pairs names and states by index: itemNames.get(i) gets actionStates.get(i). actionStates
     * must be at least as long as itemNames, or the get throws and the catch below skips the
     * remaining names. Names without a view in the map are passed over.
     */
    public void updateActionView(List<String> itemNames, List<ReaderActionState> actionStates, boolean isIconTextAction) {
        try {
            if (itemNames != null && actionStates != null && toolbarHeaderActionsMap != null) {
                int count = itemNames.size();
                if (toolbarHeaderActionsMap.size() > 0 && count > 0 && actionStates.size() > 0) {
                    for (int i = 0; i < count; i++) {
                        ReaderActionState readerActionState = actionStates.get(i);
                        String actionIconName = itemNames.get(i);
                        String icon = readerActionState.icon;
                        // Chooses the lookup by mode: an icon-mode name is updated only if its
                        // view is an ImageView, so a text view with the same name is left alone.
                        if (isIconTextAction) {
                            View actionView = toolbarHeaderActionsMap.get(actionIconName);
                            ImageView imageView = actionView instanceof ImageView ? (ImageView) actionView : null;
                            if (imageView != null) {
                                if (icon != null) {
                                    imageView.setVisibility(VISIBLE);
                                    // Uses the same routing as addHeaderImageView: a path
                                    // containing "assets" is loaded from the Flutter asset bundle
                                    // and any other value through the SDK image manager.
                                    Drawable drawable = icon.contains("assets") ? getDrawableFromAssets(icon) : ReaderManagerInstance.getInstance().getImageManager().getDrawable(getContext(), icon);
                                    imageView.setImageDrawable(drawable);
                                } else
                                    imageView.setVisibility(View.GONE);
                                // The label is set even when the view is hidden, so it is already
                                // correct when the view is shown again.
                                imageView.setContentDescription(readerActionState.label);
                            }
                        } else {
                            // In text mode, state only toggles visibility.
                            TextView textView = (TextView) toolbarHeaderActionsMap.get(actionIconName);
                            if (textView != null) {
                                if (icon != null) {
                                    textView.setVisibility(VISIBLE);
                                } else
                                    textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the drawable cannot be loaded, no view is added and the name gets no map entry, so later
     * updates for that name do nothing.
     */
    protected void addHeaderImageView(ViewGroup viewToAddImage, ToolbarItemModel toolbarItemModel) {
        Drawable icon = toolbarItemModel.icon.contains("assets") ? getDrawableFromAssets(toolbarItemModel.icon) : ReaderManagerInstance.getInstance().getImageManager().getDrawable(getContext(), toolbarItemModel.icon);
        if (icon != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // Inflating against mRootView without attaching gives the view the layout
                    // params of that parent before it is added to the target container.
                    ImageView itemImageView = (ImageView) inflater.inflate(R.layout.view_toolbar_image, mRootView, false);
                    // A null colour skips tinting; an empty one is also skipped inside
                    // setDrawableTint.
                    if (toolbarItemModel.iconColor != null) {
                        setDrawableTint(toolbarItemModel.iconColor, itemImageView);
                    }
                    itemImageView.setImageDrawable(icon);
                    itemImageView.setContentDescription(toolbarItemModel.label);
                    itemImageView.setOnClickListener(view -> {
                        if (mItemClickListener != null)
                            mItemClickListener.onToolbarItemClicked(view, toolbarItemModel);
                    });
                    viewToAddImage.addView(itemImageView);
                    toolbarHeaderActionsMap.put(toolbarItemModel.name, itemImageView);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The view is built inside post, so it is added only after the current message finishes. An
     * updateActionView call made in the same pass as populate does not yet find text items in the
     * map.
     */
    protected void addTextView(ViewGroup container, ToolbarItemModel toolbarItemModel) {
        post(() -> {
            try {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    TextView toolbarTextView = (TextView) inflater.inflate(R.layout.view_toolbar_text, mRootView, false);
                    toolbarTextView.setTextColor(Color.BLACK);
                    toolbarTextView.setText(toolbarItemModel.toolbarText);
                    toolbarTextView.setOnClickListener(view -> {
                        if (mItemClickListener != null)
                            mItemClickListener.onToolbarItemClicked(view, toolbarItemModel);
                    });
                    container.addView(toolbarTextView);
                    // The entry is written only once the view is in its container, so a name in
                    // the map always refers to a view that has been added.
                    toolbarHeaderActionsMap.put(toolbarItemModel.name, toolbarTextView);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Resolves the Flutter asset key for the path, opens it from the APK assets and decodes it to
     * a bitmap. The bitmap is wrapped in a state list that has only a normal state. Returns null
     * if the asset cannot be opened.
     */
    protected Drawable getDrawableFromAssets(String assetPath) {
        Bitmap bitmap = null;
        try {
            AssetFileDescriptor descriptor = getContext().getAssets().openFd(FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetPath));
            bitmap = BitmapFactory.decodeStream(descriptor.createInputStream());
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            return new StateListDrawableBuilder()
                    .setNormalDrawable(drawable)
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding clicks.
     */
    public void setItemClickListener(ToolbarItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public interface ToolbarItemClickListener {
        void onToolbarItemClicked(View v, ToolbarItemModel toolbarItemModel);
    }

}
