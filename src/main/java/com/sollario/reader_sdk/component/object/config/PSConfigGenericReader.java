/*
 * A view config that also names a unique id, taken from its own field or else from its reader
 * settings.
 */
package com.sollario.reader_sdk.component.object.config;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSConfigGenericReader extends PSConfigGenericView {
    private static final String TAG = PSConfigGenericReader.class.getSimpleName();

    public String uniqueId;

    /**
     * Narrows the inherited settings by a cast; if settings holds another subtype, this throws
     * ClassCastException.
     */
    @Override
    public PSConfigGenericReaderSettings getSettings() {
        return (PSConfigGenericReaderSettings)super.getSettings();
    }

    /**
     * Blank ids count as absent through TextUtils.isEmpty. Example: uniqueId "" with
     * settings.uniqueId "x" returns "x". A cast failure is reported and gives null.
     */
    public String getUniqueId() {
        try {
            if (!TextUtils.isEmpty(uniqueId)) {
                return uniqueId;
            }


            //Fall back to settings
            PSConfigGenericReaderSettings settings = getSettings();
            if (settings != null && !TextUtils.isEmpty(settings.uniqueId)) {
                return settings.uniqueId;
            }
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;
    }
}
