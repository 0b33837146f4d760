// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public registry serves.
// Only the members the app calls are declared.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    /**
     * Synthesis progress: percent of the text done, and the character range just synthesized.
     */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /**
     * @param error null on success
     */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
