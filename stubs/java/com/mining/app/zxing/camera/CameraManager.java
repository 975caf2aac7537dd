/* Stand-in for the QR scanner library's CameraManager (com.mining.app.zxing): the camera is a
 * device and is not rebuilt here, so opening it always reports that there is no camera. */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /** The instance made by init. */
    public static CameraManager get() {
        return cameraManager;
    }

    /** @throws IOException always: no camera is available here */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera available");
    }

    /** Nothing is open, so nothing is closed. */
    public void closeDriver() {
    }
}
