/*
 * Receives broadcasts, but its onReceive body is empty, so any delivered intent causes no action.
 */
package com.selmedor.datacenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
