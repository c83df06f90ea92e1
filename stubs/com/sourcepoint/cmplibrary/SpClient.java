// Stand-in for Sourcepoint's consent library (not served): the app's listener of the consent flow.
package com.sourcepoint.cmplibrary;

import android.view.View;

import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

import org.json.JSONObject;

public interface SpClient {
    void onError(Throwable t);

    void onConsentReady(SPConsents consent);

    void onMessageReady(JSONObject message);

    void onSpFinished(SPConsents consent);

    /** The returned action is the one the library carries out. */
    ConsentAction onAction(View view, ConsentAction consentAction);

    void onNoIntentActivitiesFound(String url);

    void onUIFinished(View view);

    void onUIReady(View view);

    void onNativeMessageReady(MessageStructure message, NativeMessageController controller);
}
