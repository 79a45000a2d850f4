package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the speech SDK's recognition callbacks (written from the app's callers).
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
