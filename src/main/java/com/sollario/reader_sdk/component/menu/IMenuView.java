/*
 * Contract a menu view keeps: content arrives through updateMenuContent together with the
 * navigation bar items, refreshMenu redraws, and the loaded flag and edition state are held by the
 * view for its owner to read and set.
 */
package com.sollario.reader_sdk.component.menu;

import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;

/** A view that shows the config's menu: its content, load state and the edition state it reflects. */
public interface IMenuView {
    boolean isLoaded();

    void setLoaded(boolean loaded);

    void onDestroy();

    void refreshMenu();

    void updateMenuContent(IConfigMenu config, PSConfigNavigationBarItems navBarSettings, boolean refreshMenu);

    EditionState getEditionState();

    void setEditionState(EditionState editionState);
}
