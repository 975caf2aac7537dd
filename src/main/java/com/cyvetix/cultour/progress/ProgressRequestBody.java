package com.cyvetix.cultour.progress;

import c.ab;
import c.v;

import com.cyvetix.cultour.adapter2.ProgressCallback;

import d.c_2;
import d.d_2;
import d.g;
import d.l;
import d.r;

import java.io.IOException;

/**
 * 用于监听上传进度的请求体
 */

public class ProgressRequestBody extends ab {

    // 实际的待包装请求体
    private ab requestBody;
    // 进度回调
    private ProgressCallback listener;
    // 包装完成的BufferedSink(需要自己调用flush())
    private d_2 bufferedSink;

    public ProgressRequestBody(ab requestBody, ProgressCallback listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    /**
     * 调用实际的请求体的contentType
     */
    @Override
    public v a() {
        return requestBody.a();
    }

    /**
     * 调用实际的请求体的contentLength
     */
    @Override
    public long b() throws IOException {
        return requestBody.b();
    }

    /**
     * 重写进行写入
     */
    @Override
    public void a(d_2 sink) throws IOException {
        if (bufferedSink == null) {
            // 包装
            bufferedSink = l.a(wrapSink(sink));
        }
        // 写入
        requestBody.a(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private r wrapSink(d_2 sink) {
        return new g(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void a_(c_2 source, long byteCount) throws IOException {
                super.a_(source, byteCount);
                // 获得contentLength的值，后续不再调用
                if (totalBytes == 0L) {
                    totalBytes = ProgressRequestBody.this.b();
                }
                // 增加当前写入的字节数
                bytesWritten += byteCount;
                // 回调
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }

}
