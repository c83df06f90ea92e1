package com.sollario.reader_sdk.component.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * PSCourierManager is used to transport Objects via Activity Intents or Bundles
 */
public class PSCourierManager extends BaseManager implements ICourierManager {

    /**
     * Log tag built from the class name
     */
    private static final String TAG = "PS_" + PSCourierManager.class.getSimpleName();

    /**
     * PSCourierManager Constructor
     *
     * @param readerManager the reader manager
     */
    public PSCourierManager(final IReaderManager readerManager) {
        // Any objects held from an earlier instance are cleared when a new manager is created.
        super(readerManager);
        try {
            //Clear out data holder as if starting new app instance
            PSDataHolder.getInstance().emptyTheVaults();
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
    }

    //Bundle related functions
    @Override
    public void passObjectViaBundle(final Bundle transport, final Object packageItem, final String packageKey) {
        try {
            // Uses "arg_courier_id" as the default bundle key; the read side must use the same
            // key.
            passObjectViaBundle(transport, packageItem, packageKey, "arg_courier_id");
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void passObjectViaBundle(final Bundle transport, final Object packageItem, final String dataKey, final String courierKey) {
        try {
            //Add the object to the data holder under the given key
            PSDataHolder.getInstance().saveData(dataKey, packageItem);
            //Add courier key into bundle instead of passing the entire obj
            transport.putString(courierKey, dataKey);
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
    }

    //Intent related functions
    @Override
    public void passObjectViaIntent(final Intent transport, final Object packageItem, final String packageKey) {
        try {
            // Same default courier key as the bundle variant, so either read method works with it.
            passObjectViaIntent(transport, packageItem, packageKey, "arg_courier_id");
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void passObjectViaIntent(final Intent transport, final Object packageItem, final String dataKey, final String courierKey) {
        try {
            //Add the object to the data holder under the given key
            PSDataHolder.getInstance().saveData(dataKey, packageItem);
            //Add courier key into intent instead of passing the entire obj
            transport.putExtra(courierKey, dataKey);
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
    }

    //These are the functions to retrieve data from the Courier
    @Override
    public Object obtainObjectFromBundle(final Bundle transport) {
        try {
            return obtainObjectFromBundle(transport, "arg_courier_id");
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
        return null;
    }

    @Override
    public Object obtainObjectFromBundle(final Bundle transport, final String courierKey) {
        Object data = null;
        try {
            //Use string key to obtain the data out of the bundle
            String dataKey = transport.getString(courierKey);
            if (!TextUtils.isEmpty(dataKey)) {
                //Get data from the data holder with the obtained key
                data = PSDataHolder.getInstance().getData(dataKey);
                if (data != null) {
                    //Remove the item from the data holder so that memory is not taken by this transaction
                    PSDataHolder.getInstance().removeData(dataKey);
                    //Return the data out of the data holder
                    return data;
                }
            }
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
        return data;
    }

    @Override
    public Object obtainObjectFromIntent(final Intent transport) {
        try {
            return obtainObjectFromIntent(transport, "arg_courier_id");
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
        return null;
    }

    @Override
    public Object obtainObjectFromIntent(final Intent transport, final String courierKey) {
        Object data = null;
        try {
            //Use string key to obtain the data out of the intent
            String dataKey = transport.getStringExtra(courierKey);
            if (!TextUtils.isEmpty(dataKey)) {
                //Get data from the data holder with the obtained key
                data = PSDataHolder.getInstance().getData(dataKey);
                if (data != null) {
                    //Remove the item from the data holder so that memory is not taken by this transaction
                    PSDataHolder.getInstance().removeData(dataKey);
                    //Return the data out of the data holder
                    return data;
                }
            }
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(ex);
            ReaderManager.reportError(e);
        }
        return data;
    }

}
