// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public registry serves.
// Only the members the app calls are declared.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    /**
     * @param withCode true appends the error code to the description
     */
    public String getPlainDescription(boolean withCode) {
        if (withCode)
            return mDescription + ".(错误码:" + mErrorCode + ")";
        return mDescription;
    }
}
