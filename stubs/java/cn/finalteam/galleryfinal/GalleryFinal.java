/* Stand-in for GalleryFinal's photo picker (cn.finalteam.galleryfinal.GalleryFinal). This host has no
   gallery or camera, so every open* call reports, on the main thread, to the callback's failure method
   with the message "no gallery in this host"; no picker UI is opened. */
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static final String NO_GALLERY = "no gallery in this host";

    private static CoreConfig coreConfig;

    private GalleryFinal() {
    }

    /** Result of a pick: the photos chosen, or why none were. */
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** Pick one photo. */
    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Pick one photo with these options. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Pick up to maxSize photos. */
    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Pick photos with these options. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Take a photo with the camera. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Take a photo with the camera, with these options. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    private static void fail(final int requestCode, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderFailure(requestCode, NO_GALLERY);
            }
        });
    }
}
