/*
 * Reader settings whose defaults keep an unset value harmless: an empty icon folder, text at
 * multiplier 1.0, empty login, token and entitlement strings, an empty cookie map and a metering
 * allowance of 10.
 */
package com.sollario.feedapp.models;

import java.util.HashMap;

/** The web reader's settings: styling, page browser, reader state, metering. */
public class WebViewProperties {
    public String iconFolder = "";
    public int startIndex;
    /** Colours as hex without '#'. */
    public String toolbarColor;
    public String toolbarIconColor;
    public CornerRadiusStyle headerCornerRadiusStyle;
    public CornerRadiusStyle footerCornerRadiusStyle;
    /**
     * ArticleUtils.setTextSizeMultipler turns 1.0 into a 100% body font size and 1.25 into 125%.
     */
    public float textSizeMultiplier = 1.0f;
    public boolean hasPageBrowser;
    public String pageBrowserTitleString;
    public String bottomNavigationLabel = "";
    public ContentFontStyles fontsData;
    public LiveArticleCommenting commenting;
    public String articleBaseUrl;
    public String userToken = "";
    public HashMap<String, String> cookies = new HashMap<>();
    /**
     * ArticleUtils.checkMeteringString locks metered articles only when this is exactly
     * "loggedout".
     */
    public String loginState = "";
    public String entitlements = "";
    public boolean canAccessEditionWithPurchases;
    public int meteringMaxCount = 10;
    public int meteringStartCount;
    public boolean meterFreeArticles;
    public boolean jumpToLoginOnMeteringExceded;
}
