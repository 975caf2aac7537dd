package com.cyvetix.cultour.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.cyvetix.cultour.adapter2.StringListener;
import com.cyvetix.cultour.global.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload. Creating one starts the work on a pool thread: the image is
 * scaled to at most MAX_SIDE pixels on its longer side, saved as JPEG under the cache folder
 * "compress", and the new file's path is handed to the listener on the main thread. If the
 * picture cannot be read or written, the listener gets the original path.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 300 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCompressor(final String imagePath, final StringListener listener) {
        this(imagePath, null, listener);
    }

    /**
     * Compresses the given bitmap (when not null) instead of reading the file; the file's name
     * still names the result.
     */
    public ImageCompressor(final String imagePath, final Bitmap bitmap, final StringListener listener) {
        ThreadPools.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final String result = compressToFile(imagePath, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onValue(result);
                    }
                });
            }
        });
    }

    private static String compressToFile(String imagePath, Bitmap source) {
        Bitmap bitmap = source != null ? source : ImageUtils.loadBitmap(imagePath, MAX_SIDE);
        if (bitmap == null) {
            return imagePath;
        }
        bitmap = compressBitmap(bitmap);
        File dir = new File(MyApplication.appContext.getCacheDir(), "compress");
        if (!dir.mkdirs() && !dir.isDirectory()) {
            return imagePath;
        }
        String name = new File(imagePath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            fos.write(toJpeg(bitmap));
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return imagePath;
        } finally {
            IoUtil.closeQuietly(fos);
        }
    }

    /**
     * JPEG bytes, lowering the quality step by step until they fit MAX_BYTES (or quality 30).
     */
    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_BYTES && quality > 30) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * The bitmap scaled down so its longer side is at most MAX_SIDE pixels; a smaller one comes
     * back as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }
}
