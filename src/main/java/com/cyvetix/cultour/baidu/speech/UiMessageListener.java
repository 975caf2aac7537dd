/*
 * Sends speech engine events to a Handler so that a UI thread can show them, and still writes them
 * to logcat through the parent. Text messages use what 0, playback progress uses what 1 and
 * synthesis progress uses what 2, with the progress carried in arg1.
 */
package com.cyvetix.cultour.baidu.speech;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UiMessageListener extends LogSpeechListener {

    private Handler handler;

    /**
     * 构造函数
     *
     * @param handler 用来接收引擎各阶段回调值的 Handler 对象
     */
    public UiMessageListener(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // Unlike logToHandler, this uses handler without a null check, so a null handler throws
        // here.
        handler.sendMessage(handler.obtainMessage(2, progress, 0));
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // Also needs a non-null handler, and progress travels in arg1 with arg2 set to 0.
        handler.sendMessage(handler.obtainMessage(1, progress, 0));
    }

    /**
     * 将 MessageListener 各阶段回调的文本发送给 Handler.
     *
     * @param message 文本信息
     * @param isError boolean
     */
    @Override
    protected void log(String message, boolean isError) {
        // Every text message from the parent's callbacks reaches the handler with what 0.
        logToHandler(message, isError, 0);
    }

    protected void logToHandler(String message, boolean isError, int what) {
        // Logs to logcat first, so the message is recorded even when the handler is null.
        super.log(message, isError);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            // 要打印的数据
            msg.obj = message + "\n";
            handler.sendMessage(msg);
            Log.i("UiMessageListener", message);
        }
    }
}
