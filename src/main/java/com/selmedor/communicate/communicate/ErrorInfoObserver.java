/*
 * Turns content-change notifications into a Handler message: on every change, self-caused or not,
 * it obtains message code 1001 from the constructor's handler and sends it there.
 */
package com.selmedor.communicate.communicate;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class ErrorInfoObserver extends ContentObserver {
    private Handler mCallbackHandler;
    public ErrorInfoObserver(Handler handler) {
        super(handler);
        this.mCallbackHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Message msg = mCallbackHandler.obtainMessage(1001);
        msg.sendToTarget();
    }
}
