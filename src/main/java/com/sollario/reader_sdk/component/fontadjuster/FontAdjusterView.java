/*
 * Lets the reader step the article text size up or down within fixed bounds, saves it as a "Npx"
 * string in the user preferences, and announces each change through the action manager. The label
 * is read again from the saved value whenever the panel is shown and is updated after each step.
 */
package com.sollario.reader_sdk.component.fontadjuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.util.Consts;

/**
 * The article text size panel: smaller and larger. The size is kept in the user preferences where
 * the popup pages read it, and TEXT_SIZE_CHANGED tells every open article to apply it.
 */
public class FontAdjusterView extends LinearLayout {
    private static final String TAG = "PS_" + FontAdjusterView.class.getSimpleName();
    /**
     * Sizes run from 14 to 50 in steps of 2. For example, 50 + 2 clamps back to 50, and 14 - 2
     * clamps back to 14.
     */
    private static final int MIN_SIZE = 14, MAX_SIZE = 50, STEP = 2;

    private final TextView sizeLabel;

    public FontAdjusterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.psfont_adjuster_view, this, true);
        sizeLabel = findViewById(R.id.fontSizeLabel);
        findViewById(R.id.fontDecreaseButton).setOnClickListener(v -> changeSize(-STEP));
        findViewById(R.id.fontIncreaseButton).setOnClickListener(v -> changeSize(STEP));
    }

    public boolean isHidden() {
        // Both INVISIBLE and GONE count as hidden.
        return getVisibility() != VISIBLE;
    }

    public void showFontAdjuster() {
        sizeLabel.setText(getSize() + "px");
        setVisibility(VISIBLE);
    }

    public void hideFontAdjuster() {
        setVisibility(GONE);
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    private int getSize() {
        // A missing value reads as 26, and an unparseable one also falls back to 26.
        String size = preferences().getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, "26px");
        try {
            return Integer.parseInt(size.replace("px", "").trim());
        } catch (NumberFormatException e) {
            return 26;
        }
    }

    private void changeSize(int step) {
        int size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, getSize() + step));
        // commit writes synchronously, so pages that read the preference when notified see the new
        // size.
        preferences().edit().putString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, size + "px").commit();
        sizeLabel.setText(size + "px");
        // No page raised it, so every popup page applies the kept size.
        Action action = new Action(Action.ActionName.TEXT_SIZE_CHANGED, TAG, Action.ActionParam.PAGE_GUID, TAG);
        action.addParam(Action.ActionParam.FONT_SIZE, size + "px");
        action.setForceNotify(true);
        // Without a reader manager instance the size is still saved, but no action is sent.
        if (ReaderManagerInstance.getInstance() != null) {
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }
    }
}
