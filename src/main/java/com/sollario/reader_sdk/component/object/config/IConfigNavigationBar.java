/*
 * Contract for a navigation bar made of a settings object and an items object, plus the images it
 * wants cached.
 */
package com.sollario.reader_sdk.component.object.config;

import java.util.ArrayList;

public interface IConfigNavigationBar {

    PSConfigNavigationBarSettings getSettings();

    PSConfigNavigationBarItems getItems();

    void setSettings(PSConfigNavigationBarSettings settings);

    void setItems(PSConfigNavigationBarItems items);

    ArrayList<String> getCachableImages();

}
