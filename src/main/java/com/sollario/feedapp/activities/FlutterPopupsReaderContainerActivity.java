/*
 * Hosts reader popups on top of the reader SDK's popup container: it builds the toolbar and
 * navigation footer from static settings on ReaderPluginLauncher and turns toolbar and footer taps
 * into reader Actions posted to the shared action manager. The toolbarActions map is loaded in
 * doPostOnCreate and read again in setReader and setupToolbarHeader. The actionHelper built in
 * setReader is registered as an action observer, enabled in doPostOnResume, disabled in onPause
 * and removed in onDestroy. On destroy, a metering flag and the edition guid are sent to the
 * launcher's channel as "closeArticleReader".
 */
package com.sollario.feedapp.activities;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.metering.UserMetering;
import com.sollario.feedapp.model.toolbar.TabAction;
import com.sollario.feedapp.model.toolbar.ToolbarHeader;
import com.sollario.feedapp.model.toolbar.ToolbarTheme;
import com.sollario.feedapp.models.toolbar.ToolbarItemModel;
import com.sollario.feedapp.models.toolbar.ToolbarModel;
import com.sollario.feedapp.utilities.ToolbarActionHelper;
import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.feedapp.views.actions.PopOverPageActionHelper;
import com.sollario.feedapp.views.actions.ReaderActions;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSRadiusStyle;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.reader.IReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterPopupsReaderContainerActivity extends PSPopupContainerActivity
		implements NavigationFooterView.INavigationFooterView {

	/**
	 * Used as the sender of each Action this activity creates.
	 */
	private static final String TAG = "FlutterPopupsActivity";

	protected CustomToolbar mToolbar;
	protected FontAdjusterView mFontAdjuster;
	private PopOverPageActionHelper actionHelper;
	/**
	 * Keyed by action name, such as "BackButton" or a header tab name, and gives each toolbar item
	 * its default icon and label; it stays null if loading throws.
	 */
	protected Map<String, ReaderActions> toolbarActions;
	protected NavigationFooterView navigationFooterView;
	protected ToolbarHeader toolbarHeader;
	protected ToolbarTheme toolbarTheme;

	@Override
	public int getLayout() {
		return R.layout.activity_flutter_popups_reader_container;
	}

	@Override
	protected void doPostOnCreate(boolean featureSetChanged) {
		try {
			// Loaded before the superclass step runs; setReader and setupToolbarHeader both depend
			// on it.
			toolbarActions = new ToolbarActionHelper().getToolbarAction();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		super.doPostOnCreate(featureSetChanged);
	}

	@Override
	public <T extends PageCollection> void setReader(IReader<T> reader) {
		super.setReader(reader);
		try {
			// Built after super.setReader, so it receives the views and reader fields as they
			// stand once the superclass has taken the reader.
			actionHelper = new PopOverPageActionHelper(this, toolbarActions, mFontAdjuster,
					navigationFooterView, mToolbar, mReaderFragment, ReaderManagerInstance.getInstance(),
					(ReaderEdition) mCurrentEdition, mActionStack, mNavBarsAreVisible, true, mTextToSpeechView);

			if (ReaderManagerInstance.getInstance() != null) {
				// If no manager instance exists, the helper is never registered; the enable,
				// disable and notify calls are guarded in the same way.
				ReaderManagerInstance.getInstance().getActionManager().addObserver(actionHelper);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void doPostOnResume(boolean featureSetChanged) {
		super.doPostOnResume(featureSetChanged);
		try {
			if (ReaderManagerInstance.getInstance() != null) {
				// Paired with the disable in onPause, so the helper receives actions only while
				// the activity is in the foreground.
				ReaderManagerInstance.getInstance().getActionManager().enableObserver(actionHelper);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (actionHelper != null) {
				// The helper is told about the pause before it is disabled as an observer.
				actionHelper.onActivityPause();
			}
			if (ReaderManagerInstance.getInstance() != null) {
				ReaderManagerInstance.getInstance().getActionManager().disableObserver(actionHelper);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public boolean handleAction(Action action) {
		// Reports every action as handled and does nothing else with it.
		return true;
	}

	@Override
	public void setupViews() {
		super.setupViews();

		try {
			// Both values come from static launcher fields and may be null; the footer theme and
			// the toolbar colours check for that.
			toolbarHeader = ReaderPluginLauncher.articlePopOverHeader;
			toolbarTheme = ReaderPluginLauncher.toolbarTheme;

			mToolbar = this.findViewById(R.id.navigationBarView);
			mFontAdjuster = findViewById(R.id.fontadjusterView);
			mTextToSpeechView = findViewById(R.id.psTextToSpeechView);

			applyFlatDesign();

			// If the text-to-speech view is missing, this throws. The outer catch then skips the
			// rest of the setup, including the footer, the toolbar and the header.
			mTextToSpeechView.setTextToSpeechCallback(this);

			//Footer bar
			navigationFooterView = findViewById(R.id.navigation_footer_view);
			navigationFooterView.setNavigationFooterViewCallback(this);


			// The footer takes the bottom-bar icon colour for its icons and text and the toolbar
			// colour as its background.
			if (toolbarTheme != null) {
				String bottomIconColor = toolbarTheme.getBottombarIconColor();
				String bottomBackgroundColor = toolbarTheme.getToolbarColor();
				navigationFooterView.setTheme(bottomIconColor, bottomBackgroundColor);

			}


			Language language = Language.getInstance();
			if (language != null) {
				// The footer keeps its layout text unless a non-empty localized string is
				// available.
				if (!TextUtils.isEmpty(language.nextArticle)) {
					TextView next_tv = navigationFooterView.findViewById(R.id.tvNext);
					next_tv.setText(language.nextArticle);
				}

				if (!TextUtils.isEmpty(language.previousArticle)) {
					TextView prev_tv = navigationFooterView.findViewById(R.id.tvPrev);
					prev_tv.setText(language.previousArticle);
				}
			}

			if (mToolbar != null) {
				setSupportActionBar(mToolbar);

				// Every toolbar tap goes through onToolbarItemClicked, which dispatches on the
				// item's type.
				mToolbar.setItemClickListener((v, toolbarItemModel) -> {
					onToolbarItemClicked(v, toolbarItemModel);
				});
			}

			// Runs last, because it needs mToolbar, toolbarHeader and toolbarTheme to be set.
			setupToolbarHeader();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	protected void applyFlatDesign() {
		try {
			// The cast expects the drawable resource to be a layer list that contains a gradient
			// layer with the toolbarCurveDrawable id.
			LayerDrawable actionbarHeaderDrawable = (LayerDrawable) ContextCompat.getDrawable(this,
					R.drawable.toolbar_curve_background);

			if (actionbarHeaderDrawable != null) {
				GradientDrawable toolbarCurveDrawable = (GradientDrawable) actionbarHeaderDrawable
						.findDrawableByLayerId(R.id.toolbarCurveDrawable);

				if (ReaderPluginLauncher.headerRadius != null) {
					PSRadiusStyle headerRadius = ReaderPluginLauncher.headerRadius;
					int topleftradius = headerRadius.topLeft;
					int toprightradius = headerRadius.topRight;
					int bottomleftradius = headerRadius.bottomLeft;
					int bottomrightradius = headerRadius.bottomRight;
					// GradientDrawable takes eight values as x/y pairs in the order top-left,
					// top-right, bottom-right, bottom-left. Each radius is used for both x and y,
					// so topLeft 16 gives {16,16,...} and a circular corner.
					toolbarCurveDrawable.setCornerRadii(new float[]{
							topleftradius, topleftradius,
							toprightradius, toprightradius,
							bottomrightradius, bottomrightradius,
							bottomleftradius, bottomleftradius
					});
				}
			}


		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void setupToolbarHeader() {
		try {
			// Setup Toolbar
			if (mToolbar != null) {
				// The logo and the two heights are fixed; only the colours come from the theme.
				ToolbarModel toolbarModel = new ToolbarModel();
				toolbarModel.logo = "https://cdn.example/images/toolbar-logo.png";
				toolbarModel.homeHeight = 120;
				toolbarModel.naturalHeight = 60;
				if (toolbarTheme != null) {
					toolbarModel.buttonColor = toolbarTheme.getToolbarIconColor();
					toolbarModel.backgroundColor = toolbarTheme.getToolbarColor();
				}
				List<ToolbarItemModel> leftToolbarItems = new ArrayList<>();

				ToolbarItemModel backModel = new ToolbarItemModel();
				backModel.type = "BackButton";
				// If the map has no "BackButton" entry, this throws and the outer catch leaves the
				// toolbar without any config.
				backModel.icon = toolbarActions.get("BackButton").defaultState.icon;
				backModel.name = "BackButton";
				backModel.value = "BackButton";
				backModel.toolbarText = backModel.name;

				backModel.label = toolbarActions.get("BackButton").defaultState.label;
				// Has its own try, so a failure while reading the header colour still keeps the
				// back button.
				try {
					if (toolbarHeader != null && toolbarHeader.getActions() != null
							&& toolbarHeader.getActions().size() > 0) {
						// The back button borrows the icon colour of the first header action.
						TabAction tabAction = toolbarHeader.getActions().get(0);
						backModel.iconColor = tabAction.getIconColor();
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}

				leftToolbarItems.add(backModel);
				toolbarModel.leftItems = leftToolbarItems;

				// set up the right toolbar items
				List<ToolbarItemModel> rightToolbarItems = new ArrayList<>();
				if (toolbarHeader != null) {
					int toolbarActionSize = toolbarHeader.getActions().size();
					// Header actions become right-hand items in header order, but only when
					// toolbarActions has an entry for the tab name; other actions are dropped.
					for (int i = 0; i < toolbarActionSize; i++) {
						ToolbarItemModel rightModel = new ToolbarItemModel();

						TabAction toolbarAction = toolbarHeader.getActions().get(i);

						ReaderActions actions = toolbarActions.get(toolbarAction.getTabname());

						if (actions != null) {
							rightModel.name = toolbarAction.getTabname();
							rightModel.type = toolbarAction.getType();
							rightModel.value = toolbarAction.getValue();
							// The action's value is used as both the item value and its toolbar
							// text; for "WebView" items it later becomes the URI.
							rightModel.toolbarText = toolbarAction.getValue();
							rightModel.iconColor = toolbarAction.getIconColor();
							rightModel.icon = actions.defaultState.icon;
							rightModel.label = actions.defaultState.label;

							rightToolbarItems.add(rightModel);
						}
					}
				}

				toolbarModel.rightItems = rightToolbarItems;
				// The config is applied once here; items are not rebuilt later.
				mToolbar.applyConfig(toolbarModel, true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void onToolbarItemClicked(View v, ToolbarItemModel toolbarItemModel) {

		if (toolbarItemModel != null) {
			try {
				// A null type makes the string switch throw; the catch absorbs it.
				switch (toolbarItemModel.type) {
					case "TextToSpeech": {
						notifyReaderAction(Action.ActionName.TOGGLE_TTS_DIALOG);
						break;
					}
					case "BackButton": {
						this.onBackPressed();
						break;
					}
					case "WebView": {
						Action action = new Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG);
						// The item's value is passed as the URI, to be opened in a custom view
						// named "WebBrowser".
						action.addParam(Action.ActionParam.URI, toolbarItemModel.value);
						action.addParam(Action.ActionParam.CUSTOM_VIEW, "WebBrowser");
						notifyReaderAction(action);
						break;
					}
					case "PageBrowser": {
						Action action = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, TAG);
						action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
						notifyReaderAction(action);
						break;
					}
					case "PageLabel": {
						// "PageLabel" opens the page browser exactly as "PageBrowser" does, with
						// visibility set to VISIBLE.
						Action action = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, TAG);
						action.addParam(Action.ActionParam.VISIBILITY, View.VISIBLE);
						notifyReaderAction(action);
						break;
					}
					case "DoublePage": {
						notifyReaderAction(Action.ActionName.TOGGLE_FIT_TO_WIDTH);
						break;
					}
					case "TextSize": {
						notifyReaderAction(Action.ActionName.FONT_ADJUSTER);
						break;
					}
					case "Share": {
						notifyReaderAction(Action.ActionName.SHARE_PAGE);
						break;
					}
					case "Bookmark": {
						// Toggles the bookmark, choosing remove or add from the current page's
						// bookmark state at the time of the tap.
						if (mReaderFragment.getCurrentPage().isBookmarked()) {
							notifyReaderAction(Action.ActionName.REMOVE_BOOKMARK);
						} else {
							notifyReaderAction(Action.ActionName.ADD_BOOKMARK);
						}
						break;
					}
					case "Print": {
						notifyReaderAction(Action.ActionName.PRINT_PAGE);
						break;
					}
					case "Next": {
						notifyReaderAction(Action.ActionName.OPEN_NEXT_PAGE);
						break;
					}
					// Both spellings lead to the previous page.
					case "Prev":
					case "Previous": {
						notifyReaderAction(Action.ActionName.OPEN_PREVIOUS_PAGE);
						break;
					}
					default: {
						// Unknown types are only logged, by value.
						Log.d("FlutterPopupsActivity", "onToolbarItemClicked: " + toolbarItemModel.value);
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}


	@Override
	public String getPageNumberString(int currentPageInPageCollection) {
		return mReaderFragment.getPageNumberString(currentPageInPageCollection);
	}

	@Override
	public int getTotalPageCount() {
		// The total counts the pages in the edition's articles collection.
		return ((ReaderEdition) mCurrentEdition).getArticles().getPageCount();
	}

	@Override
	public String getFooterLabel() {
		Language language = Language.getInstance();

		// A non-empty localized label wins; otherwise the bundled string resource is used.
		if (language != null && !TextUtils.isEmpty(language.viewAllArticle)) {
			return language.viewAllArticle;
		} else {
			return getResources().getString(R.string.view_all_articles);
		}


	}

	@Override
	public void onPreviousButtonClick() {
		notifyReaderAction(Action.ActionName.OPEN_PREVIOUS_PAGE);
	}

	@Override
	public void onNextButtonClick() {
		notifyReaderAction(Action.ActionName.OPEN_NEXT_PAGE);
	}

	@Override
	public void onFooterLabelClick() {
		// Unlike the toolbar's page-browser items, this sends no visibility parameter.
		notifyReaderAction(Action.ActionName.TOGGLE_PAGEBROWSER);
	}

	protected void notifyReaderAction(Action action) {

		// With no manager instance, the action is dropped without notice.
		if (ReaderManagerInstance.getInstance() != null) {
			ReaderManagerInstance.getInstance().getActionManager().notify(action);
		}
	}

	protected void notifyReaderAction(Action.ActionName action) {
		// Wraps a bare action name in an Action with this activity as its sender.
		notifyReaderAction(new Action(action, TAG));
	}

	@Override
	protected void onDestroy() {
		// Any failure in this block is caught, so super.onDestroy still runs.
		try {
			if (actionHelper != null) {
				actionHelper.onActivityPause();
			}

			ReaderManagerInstance.getInstance().getActionManager().removeObserver(actionHelper);

			HashMap<String, Object> readerResultsMap = new HashMap<>();
			// The flag is static, so it is cleared after it is reported. The next close then
			// reports false unless something sets it again.
			if (UserMetering.hasExceded) {
				readerResultsMap.put("isMetering", true);
				UserMetering.hasExceded = false;
			} else {
				readerResultsMap.put("isMetering", false);
			}
			readerResultsMap.put("editionguid", mCurrentEdition.getEditionGuid());
			// Tells the channel side that the reader has closed, passing the metering result and
			// the edition guid.
			ReaderPluginLauncher.channel.invokeMethod("closeArticleReader", readerResultsMap);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		super.onDestroy();
	}
}
