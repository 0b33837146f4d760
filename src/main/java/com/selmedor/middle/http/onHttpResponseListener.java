package com.selmedor.middle.http;

/**
 * 请求的回调：onCheckFreq()返回false时不发请求
 */
public interface onHttpResponseListener {
    boolean onCheckFreq();

    void onSuccess(Object object);

    void onDataFailed(String message);

    void onConnectFailed();
}
