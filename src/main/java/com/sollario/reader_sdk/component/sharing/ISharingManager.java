/*
 * Sends an article by email or through the system share sheet, with overloads that add a
 * description, a chooser title or an image; link masking is switched on and its mask is set by
 * separate calls.
 */
package com.sollario.reader_sdk.component.sharing;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.NonNull;

public interface ISharingManager {
    void enableUrlMasking(boolean isEnabled);

    void setUrlMask(String urlMask);

    void email(@NonNull Context application, String address, String subject, String extraText);

    void email(@NonNull Context application, String address, String subject, String extraText, String emailTitle);

    void share(@NonNull Context application, String subject, String shareLink);

    void share(@NonNull Context application, String subject, String description, String shareLink);

    /**
     * This overload and the next differ only in their last parameter type, Uri or String, so a
     * literal null there is ambiguous and needs a cast to pick one.
     */
    void share(@NonNull Context application, String subject, String description, String shareLink, Uri shareImageUri);

    void share(@NonNull Context application, String subject, String description, String shareLink, String shareTitle);

    void share(@NonNull Context application, String subject, String description, String shareLink, String shareTitle, Uri shareImageUri);
}

