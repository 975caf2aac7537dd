/* Stand-in for the QR scanner library's CaptureActivityHandler (com.mining.app.zxing): the
 * handler of the scanning activity. It takes preview frames from the camera (see CameraManager)
 * on a decode thread, hands each to zxing, and gives the first code found to the activity's
 * handleDecode on the main thread; a frame without a code is followed by the next one. */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.cyvetix.cultour.main.MipcaActivityCapture;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;
    /** Time between two preview frames when the last one held no code. */
    private static final long FRAME_DELAY_MS = 500;

    private final MipcaActivityCapture activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private volatile boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        restartPreviewAndDecode();
    }

    public void restartPreviewAndDecode() {
        activity.drawViewfinder();
        requestFrame();
    }

    private void requestFrame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                decode(CameraManager.get().takePreviewFrame());
            }
        }, "decode").start();
    }

    private void decode(Bitmap frame) {
        Result result = null;
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels))));
            } catch (ReaderException e) {
                result = null;
            }
        }
        if (!running) {
            return;
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
        } else {
            sendEmptyMessageDelayed(DECODE_FAILED, FRAME_DELAY_MS);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            Object[] found = (Object[]) message.obj;
            activity.handleDecode((Result) found[0], (Bitmap) found[1]);
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    /** Stops decoding and drops whatever is still queued. */
    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
