/*
 * Logs each speech synthesis and playback callback to logcat, and leaves the data and progress
 * callbacks empty. Each message goes through the protected log hook, so subclasses can send it
 * elsewhere by overriding that single method.
 */
package com.cyvetix.cultour.baidu.speech;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 功能:自定义的简单的日志回调
 */
public class LogSpeechListener implements SpeechSynthesizerListener {

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logInfo("准备开始合成,序列号:" + utteranceId);
    }

    /**
     * Left empty, so audio chunks and synthesis progress are dropped here.
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logInfo("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        logInfo("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        logInfo("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Puts the error's description, its code and the utterance id into a single line.
        logError("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    private void logInfo(String info) {
        log(info, false);
    }

    private void logError(String error) {
        log(error, true);
    }

    /**
     * Both levels use the tag "MessageListener", and only the level differs.
     */
    protected void log(String message, boolean isError) {
        if (isError) {
            Log.e("MessageListener", message);
        } else {
            Log.i("MessageListener", message);
        }
    }

}
