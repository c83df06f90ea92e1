/*
 * Finds the tab row once the base toolbar views exist, so that subclasses can bind it to their
 * pager.
 */
package com.sollario.reader_sdk.activity;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;

/** A toolbar screen with a row of tabs (R.id.tabLayout) under the toolbar. */
public abstract class TabbedToolbarActivity extends BaseToolbarActivity {

    protected TabLayout mTabLayout;

    @Override
    public void setupViews() {
        super.setupViews();
        mTabLayout = findViewById(R.id.tabLayout);
    }
}
