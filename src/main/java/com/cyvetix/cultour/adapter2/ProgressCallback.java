package com.cyvetix.cultour.adapter2;

/**
 * 进度回调器
 */
public interface ProgressCallback {
    /**
     * 报告进度
     *
     * @param now   现在
     * @param total 完成
     * @param done  是否结束
     */
    void onProgress(long now, long total, boolean done);
}
