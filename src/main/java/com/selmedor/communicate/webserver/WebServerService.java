package com.selmedor.communicate.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.log.Log;

import java.io.IOException;

/**
 * Web服务：Httpd 打开时在 HttpdPort 上运行 AmServer。ServiceManager 只绑定本服务，
 * 所以在 onCreate 启动、onDestroy 停止。
 */
public class WebServerService extends Service {
    private static final String TAG = WebServerService.class.getSimpleName();
    // AmServer 原来固定使用的端口，HttpdPort 未设置（0）时沿用
    private static final int DEF_PORT = 9000;

    private final IBinder mBinder = new Binder();
    private AmServer mServer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ConfigGet.service.Httpd()) {
            return;
        }
        int port = ConfigGet.service.HttpdPort();
        if (port <= 0) {
            port = DEF_PORT;
        }
        try {
            mServer = new AmServer(this, port, ConfigGet.service.HttpdToken());
            mServer.start();
            Log.i(TAG, "httpd started on " + port);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            mServer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }
}
