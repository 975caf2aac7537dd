/* Stand-in for GalleryFinal's photo picker under its short name (cn.finalteam.galleryfinal.c_2), whose
   callback a_2 gets the picked photos as b.b_2 records. Like GalleryFinal here, it opens no picker: every
   call reports, on the main thread, to the callback's failure method a(int, String) with the message
   "no gallery in this host". a(code, cb) picks one photo, a(code, max, cb) several, b(code, cb) uses
   the camera. */
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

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
        fail(requestCode, callback);
    }

    /** Pick up to maxSize photos. */
    public static void a(int requestCode, int maxSize, a_2 callback) {
        fail(requestCode, callback);
    }

    /** Take a photo with the camera. */
    public static void b(int requestCode, a_2 callback) {
        fail(requestCode, callback);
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
