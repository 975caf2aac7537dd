/*
 * Receives speech recognition events: start, partial, understood and final results, volume
 * progress, raw audio chunks, errors and a finish report, plus notices for stop, cancel, pause,
 * resume, reset and release.
 */
package com.cyvetix.cultour.adapter2;

import com.cyvetix.cultour.model.RecogResult;

public interface RecognitionListener {

    /**
     * 开始回调
     */
    void onStart();

    /**
     * 识别结果回调
     * @param data 识别结果
     */
    void onResult(RecogResult data);

    void onProgress(int digits , int preVolume);

    void onPartial(String[] name, RecogResult data);

    void onNlu(String[] name, RecogResult data);

    /**
     * Delivers the error code and sub-code with a message and parameters alongside the final
     * result.
     */
    void onFinish(int errorCode, int subErrorCode, String descMessage, String params, RecogResult data);

    //音频数据回调,回调音频的byte[]数组及有效长度
    void onAudio(byte[] data, int offset, int length);

    //识别错误
    void onError(String error);

    void onStop();

    void onCancel();

    void onPause();

    void onResume();

    void onReset();

    void onRelease();
}
