/*
 * Forwards every content change it observes as message 1001 to the handler it was built with,
 * which also delivers the onChange calls.
 */
package com.selmedor.communicate;

import android.database.ContentObserver;
import android.os.Handler;

public class ErrorInfoObserver extends ContentObserver {

    private Handler mCallbackHandler; 

    public ErrorInfoObserver(Handler handler) {
		super(handler);
        mCallbackHandler = handler;
    }
    
    public void onChange(boolean selfChange) {
    	 super.onChange(selfChange);
    	 mCallbackHandler.obtainMessage(1001).sendToTarget(); 
    }
}
