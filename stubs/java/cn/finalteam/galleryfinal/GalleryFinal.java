/* Stand-in for GalleryFinal's photo picker (cn.finalteam.galleryfinal.GalleryFinal). This host shows no
   picker UI: the photos the user picks are read from a setting, the System property "gallery.pictures"
   (photo file paths separated by commas). Every open* call reports on the main thread: to the
   callback's success method with those photos (at most as many as asked for), or, when the setting
   names none, to its failure method with the message "no gallery in this host". */
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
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
        report(requestCode, 1, callback);
    }

    /** Pick one photo with these options. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        report(requestCode, 1, callback);
    }

    /** Pick up to maxSize photos. */
    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        report(requestCode, maxSize, callback);
    }

    /** Pick photos with these options. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        report(requestCode, Integer.MAX_VALUE, callback);
    }

    /** Take a photo with the camera. */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** Take a photo with the camera, with these options. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        fail(requestCode, callback);
    }

    /** The photos the setting names, at most max of them (none when it names none). */
    static List<PhotoInfo> picked(int max) {
        List<PhotoInfo> photos = new ArrayList<>();
        for (String path : System.getProperty("gallery.pictures", "").split(",")) {
            if (!path.trim().isEmpty() && photos.size() < max) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoPath(path.trim());
                photos.add(photo);
            }
        }
        return photos;
    }

    private static void report(final int requestCode, int max, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        final List<PhotoInfo> photos = picked(max);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photos.isEmpty()) {
                    callback.onHanlderFailure(requestCode, NO_GALLERY);
                } else {
                    callback.onHanlderSuccess(requestCode, photos);
                }
            }
        });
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
