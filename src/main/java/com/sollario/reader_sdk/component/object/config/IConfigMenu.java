/*
 * Implemented by menu config objects and read by IMenuView.updateMenuContent; the header and
 * footer are the navigation bar configs that PSNavigationBarView.setup builds from.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A menu of the config: its items (by key; the default key holds the main list), its settings,
 * its header and footer bars, and the images they need cached.
 */
public interface IConfigMenu {

    List<IConfigItem> getItems();

    void setItems(List<IConfigItem> items);

    String getDefaultKey();

    void setItems(String key, List<IConfigItem> items);

    List<IConfigItem> getItems(String key);

    Map<String, List<IConfigItem>> getItemMap();

    PSConfigMenuSettings getSettings();

    void setSettings(PSConfigMenuSettings settings);

    IConfigNavigationBar getHeader();

    void setHeader(IConfigNavigationBar header);

    IConfigNavigationBar getFooter();

    void setFooter(IConfigNavigationBar footer);

    ArrayList<String> getCachableImages();
}
