/*
 * A named action carrying a map of arguments, with a clone that builds a new instance holding the
 * same name and a fresh copy of the map.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PSConfigAction  implements Serializable {
    private static final String TAG = PSConfigAction.class.getSimpleName();


    public String name;
    public HashMap<String, Object> args;

    /**
     * The map is copied entry by entry, but the values themselves are shared with this instance; a
     * null args stays null. This clone does not call Object.clone, so no Cloneable check applies.
     */
    public PSConfigAction clone() {
        try {
            PSConfigAction action = new PSConfigAction();
            action.name = name;

            if (args != null) {
                action.args = new HashMap<>();
                Iterator it = args.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> pair = (Map.Entry) it.next();
                    action.args.put(pair.getKey(), pair.getValue());
                }
            }

            return action;
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;
    }
}
