/*
 * Wraps the LiveData returned by load() in a MediatorLiveData and republishes only values that
 * differ from the last one forwarded. Sameness is decided by equals(newObj, lastObj), which
 * defaults to reference identity and can be overridden by subclasses. Observers subscribe through
 * asLiveData().
 */
package com.sollario.reader_sdk.component.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class DistinctLiveData<ResultType> {

    private static final String TAG = DistinctLiveData.class.getSimpleName();

    private final MediatorLiveData<ResultType> result = new MediatorLiveData<>();

    public DistinctLiveData() {
        result.addSource(load(), new Observer<ResultType>() {
            ResultType lastObj;
            boolean initialized = false;

            @Override
            public void onChanged(ResultType obj) {
                try {
                    // The first emission is always forwarded, even when it is null, so observers
                    // receive an initial value.
                    if (initialized == false) {
                        initialized = true;
                        lastObj = obj;
                        result.postValue(lastObj);
                    } else if ((obj != null || lastObj == null) && DistinctLiveData.this.equals(obj, lastObj)) {
                        return;
                    } else {
                        lastObj = obj;
                        result.postValue(lastObj);
                    }
                } catch(Throwable e) {
                    // Failures, including those from an overridden equals, are reported rather
                    // than thrown, so that emission is not forwarded and lastObj keeps its
                    // previous value.
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(e);
                    ReaderManager.reportError(ce);
                }
            }
        });
    }

    public LiveData<ResultType> asLiveData() {
        return result;
    }

    protected boolean equals(ResultType newObj, ResultType lastObj) {
        return newObj == lastObj;
    }

    protected abstract LiveData<ResultType> load();
}
