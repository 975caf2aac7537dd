/* Stand-in for the king photo-picker library's FileUtils: saves a photo as a JPEG file in the
 * app's pictures folder (the context given to PhotoResources.init). */
package com.king.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /** Writes bm to &lt;pictures folder&gt;/fileName.JPEG; a failure is logged and nothing is kept. */
    public static void saveBitmap(Bitmap bm, String fileName) {
        File dir = PhotoResources.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(PhotoResources.context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("FileUtils", "cannot make " + dir);
            return;
        }
        File file = new File(dir, fileName + ".JPEG");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.w("FileUtils", "cannot save " + file, e);
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
