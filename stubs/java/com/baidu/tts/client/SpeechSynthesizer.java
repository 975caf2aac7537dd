/* Stand-in for the Baidu TTS SDK's SpeechSynthesizer: there is no speech engine here, so nothing is
 * heard. speak() reports to the listener, on the main looper, what the engine would report: synthesis
 * start and end, then playback start, progress and end, the playback taking about 200 ms per character. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private boolean initialised;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** 0 when the engine is ready; -1 without a context. */
    public int initTts(TtsMode mode) {
        initialised = context != null;
        return initialised ? 0 : -1;
    }

    /** 0 when the text is queued; -1 before initTts, -2 for an empty text. */
    public int speak(String text) {
        if (!initialised) {
            return -1;
        }
        if (TextUtils.isEmpty(text)) {
            return -2;
        }
        final String id = String.valueOf(utterances++);
        final SpeechSynthesizerListener l = listener;
        final int length = text.length();
        if (l == null) {
            return 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(id);
                l.onSynthesizeDataArrived(id, new byte[0], length);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
            }
        });
        for (int i = 1; i <= length; i++) {
            final int progress = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    l.onSpeechProgressChanged(id, progress);
                    if (progress == length) {
                        l.onSpeechFinish(id);
                    }
                }
            }, 200L * i);
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void release() {
        stop();
        initialised = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }
}
