/*
 * Holds process-wide connection flags and pushes each change to the registered listeners. Each
 * setter stores its flag first and then notifies the listeners in list order. An exception from a
 * listener is reported through ReaderManager and skips the remaining listeners, but the flag stays
 * updated.
 */
package com.sollario.reader_sdk.util;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;

public class NetworkHandler {
	private static final String TAG = NetworkHandler.class.getSimpleName();
	
	/**
	 * Until a setter is called, the connection is assumed to be up and not slow.
	 */
	public static boolean isSlowConnection = false;
	public static boolean isConnected = true;
	
	public interface NetworkListener{
		void networkSlow(boolean isSlow);
		void networkIsConnected(boolean isConnected);
	}
	
	public static ArrayList<NetworkListener> mListeners = new ArrayList<NetworkListener>();
	
	public static void setIsConnected(boolean isCon) {
		try {
			isConnected = isCon;
			for(NetworkListener listener : mListeners) {
				listener.networkIsConnected(isConnected);
			}
		} catch(Throwable e) {
			ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
	}
	
	public static void setSlowConnection(boolean flag) {
		try {
			isSlowConnection = flag;
			for(NetworkListener listener : mListeners) {
				listener.networkSlow(isSlowConnection);
			}
		} catch(Throwable e) {
			ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
		}
	}
}
