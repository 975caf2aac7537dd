/*
 * Holds the speech engine's credentials, its mode, the offline voice, the extra parameters and the
 * listener, as an immutable set of values supplied through the constructor.
 */
package com.cyvetix.cultour.baidu.speech;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SpeechConfig {

    private String appId;
    private String appKey;
    private String secretKey;
    private TtsMode ttsMode;
    private String offlineVoice;
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    /**
     * Stores each argument as given, so the params map is shared by reference with the caller and
     * any of them may be null.
     */
    public SpeechConfig(String appId, String appKey, String secretKey, TtsMode ttsMode, String offlineVoice,
                        Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.offlineVoice = offlineVoice;
        this.params = params;
        this.listener = listener;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getOfflineVoice() {
        return offlineVoice;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }
}
