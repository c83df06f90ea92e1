/*
 * The popup page fragment the reader uses; it keeps the base popup behaviour and only declines
 * decryption.
 */
package com.sollario.reader_sdk.fragment.page.popup;

/**
 * The reader's popup article page, as the class registry names it.
 */
public class PSPopupPageFragment extends PopupPageFragment {

    @Override
    public boolean decrypt() {
        // Popup articles come as plain HTML; there is nothing to decrypt.
        return false;
    }
}
