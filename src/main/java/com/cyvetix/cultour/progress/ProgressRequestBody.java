/*
 * Request body wrapper that reports upload progress. Content type and length come from the wrapped
 * body. When OkHttp writes it, the bytes pass through a counting sink that calls the listener
 * after each chunk with the bytes sent so far, the total length and a done flag.
 */
package com.cyvetix.cultour.progress;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.cyvetix.cultour.adapter2.ProgressCallback;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 用于监听上传进度的请求体
 */

public class ProgressRequestBody extends RequestBody {

    // 实际的待包装请求体
    private RequestBody requestBody;
    // 进度回调
    private ProgressCallback listener;
    // 包装完成的BufferedSink(需要自己调用flush())
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    /**
     * 调用实际的请求体的contentType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 调用实际的请求体的contentLength
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // 包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        // 写入
        requestBody.writeTo(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(BufferedSink sink) {
        // writeTo calls this for every write, so each write gets new counters and a retried upload
        // restarts from zero.
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are forwarded before they are counted, so a failed write throws before the
                // listener hears of that chunk.
                super.write(source, byteCount);
                // 获得contentLength的值，后续不再调用
                if (totalBytes == 0L) {
                    // If the length is 0, it is read again on each later chunk. A length of -1 is
                    // kept, and since the count never equals it, done is never reported.
                    totalBytes = ProgressRequestBody.this.contentLength();
                }
                // 增加当前写入的字节数
                bytesWritten += byteCount;
                // 回调
                if (listener != null) {
                    // For a 10000-byte body written in chunks of 8192 and 1808 bytes, the calls
                    // are (8192, 10000, false) then (10000, 10000, true).
                    listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }

}
