/* Stand-in for the QR scanner library's CameraManager (com.mining.app.zxing): the camera is a
 * device. Here it "films" one picture file, named by the setting (System property)
 * camera.picture; without that setting there is no camera and opening it fails, as on a device
 * without one. Each preview frame is that picture, read anew. */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;

    /** The picture the open camera sees, or null while the camera is closed. */
    private File picture;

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

    /** @throws IOException when there is no camera (no camera.picture setting, or no such file) */
    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("camera.picture", "");
        if (path.isEmpty() || !new File(path).isFile()) {
            throw new IOException("no camera available");
        }
        picture = new File(path);
    }

    public void closeDriver() {
        picture = null;
    }

    /** One preview frame, or null when the camera is closed or the picture can't be read. */
    public Bitmap takePreviewFrame() {
        File current = picture;
        if (current == null) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(current.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
