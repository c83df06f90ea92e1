/*
 * Reader-only flags added to the shared screen colours and corner radius; every boolean starts
 * false and uniqueId null until set.
 */
package com.sollario.reader_sdk.component.object.config;

/**
 * The "settings" block of a reader screen in the config.
 */
public class PSConfigGenericReaderSettings extends PSConfigGenericViewSettings {
    public String uniqueId;
    public boolean navbarOverlayMode;
    public boolean disableNativeShare;
    public boolean magazineMode;
    public boolean hideNavbarOnPinchToZoom;
    public boolean persistPDFPageZoomState;
    public boolean isFlatDesign;
    public boolean broadsheet;
    public boolean showPageBrowserSectionInLandscape;
    public boolean showPrevNextBtns;
}
