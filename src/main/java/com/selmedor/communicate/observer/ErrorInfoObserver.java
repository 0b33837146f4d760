/*
 * Forwards content changes as message 1002 to the handler given to the constructor, which also
 * delivers onChange; after one forward, later changes are dropped until ErrorInfoHandler handles
 * any message and clears ErrorInfoZ.
 */
package com.selmedor.communicate.observer;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class ErrorInfoObserver extends ContentObserver {
	private boolean ErrorInfoZ=false;
	private Handler handler, ErrorInfoHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        ErrorInfoZ = false;
	    }
	};

	public ErrorInfoObserver(Handler handler) {
		super(handler);
		this.handler=handler;
	}

    public Handler getErrorInfoHandler() {
        return ErrorInfoHandler;
    }

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (!ErrorInfoZ) {
			handler.obtainMessage(1002).sendToTarget();
			ErrorInfoZ = true;
		}
	}
	
}
