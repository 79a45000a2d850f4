package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech SDK's recognizer (written from the app's callers). There is no
 * recognition engine or recorder here: a session starts, hears nothing and ends with error 10118
 * ("您没有说话") after the front-end silence time (vad_bos), as the real engine does when nobody
 * speaks.
 */
public class SpeechRecognizer {

    /** Error code of a session in which nothing was said. */
    public static final int ERROR_NO_SPEECH = 10118;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    /** A null value removes the parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts a session; returns 0 (started). */
    public int startListening(final RecognizerListener l) {
        cancel();
        listener = l;
        listening = true;
        handler.post(new Runnable() {
            public void run() {
                if (listening && listener == l) {
                    l.onBeginOfSpeech();
                }
            }
        });
        long silence = 4000;
        try {
            silence = Long.parseLong(params.containsKey(SpeechConstant.VAD_BOS) ? params.get(SpeechConstant.VAD_BOS) : "4000");
        } catch (NumberFormatException ignored) {
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listening && listener == l) {
                    listening = false;
                    l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
                }
            }
        }, silence);
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    /** Ends recording; with nothing heard the session ends without a result. */
    public void stopListening() {
        if (listening && listener != null) {
            RecognizerListener l = listener;
            listening = false;
            handler.removeCallbacksAndMessages(null);
            l.onEndOfSpeech();
            l.onResult(new RecognizerResult("{\"ws\":[]}"), true);
        }
    }

    public void cancel() {
        listening = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
