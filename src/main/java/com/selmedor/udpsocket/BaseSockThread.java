package com.selmedor.udpsocket;

import android.os.HandlerThread;

public abstract class BaseSockThread extends HandlerThread {
    public BaseSockThread(String name) {
        super(name);
    }

    public abstract void init();

    public abstract void close();
}
