// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public registry serves.
// Only the members the app calls are declared.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Holds the SDK start-up parameters ("appid=...", comma separated key=value pairs).
 */
public class SpeechUtility {
    private static SpeechUtility sUtility;

    private final Context mContext;
    private final String mParams;

    private SpeechUtility(Context context, String params) {
        mContext = context;
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(context, params);
        return sUtility;
    }
}
