/* Stand-in for GalleryFinal's photo picker under its short name (cn.finalteam.galleryfinal.c_2), whose
   callback a_2 gets the picked photos as b.b_2 records. Like GalleryFinal here, it opens no picker: a pick
   reports, on the main thread, the photos named by the setting "gallery.pictures" (see GalleryFinal) to
   the callback's success method a(int, List), or, when it names none, the message "no gallery in this
   host" to its failure method a(int, String). a(code, cb) picks one photo, a(code, max, cb) several,
   b(code, cb) uses the camera (always the failure: no camera). */
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.b.b_2;

public class c_2 {

    private c_2() {
    }

    /** Result of a pick: a(code, photos) on success, a(code, message) on failure. */
    public interface a_2 {
        void a(int requestCode, List<b_2> resultList);

        void a(int requestCode, String errorMsg);
    }

    /** Pick one photo. */
    public static void a(int requestCode, a_2 callback) {
        report(requestCode, 1, callback);
    }

    /** Pick up to maxSize photos. */
    public static void a(int requestCode, int maxSize, a_2 callback) {
        report(requestCode, maxSize, callback);
    }

    /** Take a photo with the camera. */
    public static void b(int requestCode, a_2 callback) {
        fail(requestCode, callback);
    }

    private static void report(final int requestCode, int max, final a_2 callback) {
        if (callback == null) {
            return;
        }
        final List<b_2> photos = new ArrayList<b_2>(GalleryFinal.picked(max));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photos.isEmpty()) {
                    callback.a(requestCode, GalleryFinal.NO_GALLERY);
                } else {
                    callback.a(requestCode, photos);
                }
            }
        });
    }

    private static void fail(final int requestCode, final a_2 callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(requestCode, GalleryFinal.NO_GALLERY);
            }
        });
    }
}
