/* Stand-in for the QR scanner library's CaptureActivityHandler (com.mining.app.zxing): the
 * handler of the scanning activity. With no camera here (see CameraManager) there are no preview
 * frames to decode, so restarting only redraws the viewfinder. */
package com.mining.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.cyvetix.cultour.main.MipcaActivityCapture;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private final MipcaActivityCapture activity;
    private final Vector<BarcodeFormat> decodeFormats;
    private final String characterSet;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.decodeFormats = decodeFormats;
        this.characterSet = characterSet;
        restartPreviewAndDecode();
    }

    public void restartPreviewAndDecode() {
        activity.drawViewfinder();
    }

    /** Drops whatever is still queued. */
    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
