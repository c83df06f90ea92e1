/*
 * Shows two list tabs in a pager. Each list fragment is made by reflection from the class registry
 * and receives the screen's extras. The starting tab is read from the intent. The single toolbar
 * item sends an ACT_ON_SELECTION action that carries the current tab number, so the list on screen
 * can act on its own selection.
 */
package com.sollario.reader_sdk.activity.bookmarks;

import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.TabbedToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.widget.PSViewPager;

/**
 * Bookmarked and downloaded pages, a tab each (extra "arg_tab": 0 bookmarks, 1 downloads; extra
 * "arg_page_type": the pages' type, "popup" for the saved articles), the lists
 * the class registry names (CLASS_BOOKMARKS, CLASS_DOWNLOADS). The
 * toolbar's delete item acts on the selection of the tab on screen.
 */
public class PSBookmarksActivity extends TabbedToolbarActivity {
    public static final String ARG_TAB = "arg_tab";

    protected PSViewPager mViewPager;

    @Override
    public int getLayout() {
        return R.layout.activity_tabbed_fragments;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mViewPager = findViewById(R.id.viewPager);
        // The adapter makes a new list fragment per tab. With BEHAVIOR_SET_USER_VISIBLE_HINT, the
        // fragments learn which tab is visible through setUserVisibleHint.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                IClassManager classes = ReaderManagerInstance.getInstance().getClassManager();
                try {
                    // Position 0 is bookmarks and any other position is downloads. newInstance
                    // needs a public no-argument constructor. A reflection failure is rethrown
                    // unchecked, so the screen fails rather than showing an empty tab.
                    Fragment list = (Fragment) (position == 0 ? classes.getBookmarksClass() : classes.getDownloadsClass()).newInstance();
                    // The lists take the screen's extras, the page type ("arg_page_type") among them.
                    list.setArguments(getIntent().getExtras());
                    return list;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public int getCount() {
                // The tab count is fixed at two, so the only meaningful ARG_TAB values are 0 and
                // 1.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.bookmarks_tab : R.string.downloads_tab);
            }
        });
        // Bound after the adapter is set, so the tab titles come from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        // Defaults to the bookmarks tab. ViewPager clamps an out-of-range index to 0..1.
        mViewPager.setCurrentItem(getIntent().getIntExtra(ARG_TAB, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so its id is 0. onOptionsItemSelected therefore treats
        // every item except home as this one.
        menu.add(R.string.bookmarks_actOnSelection).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // The source is the runtime class's simple name. TAB_NUM tells the listeners which tab's
        // selection to act on.
        Action action = new Action(Action.ActionName.ACT_ON_SELECTION, getClass().getSimpleName());
        action.addParam(Action.ActionParam.TAB_NUM, mViewPager.getCurrentItem());
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
        return true;
    }
}
