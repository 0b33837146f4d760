// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public registry serves.
// Only the members the app calls are declared.
package com.iflytek.cloud;

public interface InitListener {
    /**
     * @param code 0 on success, otherwise an error code
     */
    void onInit(int code);
}
