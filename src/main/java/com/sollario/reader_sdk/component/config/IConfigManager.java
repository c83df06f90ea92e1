package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

public interface IConfigManager {
    PSConfig getConfig();

    void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState);

    boolean isRightToLeft();

    void setIsRightToLeft(boolean isRightToLeft);

    boolean allowScreenshots();

    void setAllowScreenshots(boolean allow);

    boolean getUsePageDisplayName();

    boolean getUseSectionPageNumbering();

    void postInitSetup();
}
