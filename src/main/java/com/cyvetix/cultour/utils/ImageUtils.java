package com.cyvetix.cultour.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap helpers: the author's head image kept at CulTour/head_image on external storage (saved by
 * the diary reader, read back for the moving map marker), the marker drawn from it, and QR codes.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    private static final String HEAD_IMAGE = Environment.getExternalStorageDirectory() + "/CulTour/head_image";

    /**
     * Saves the head image as PNG at CulTour/head_image.
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(HEAD_IMAGE);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * The image in the file, or null when there is no readable image.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The image in the file, scaled down by powers of two while its longest side stays at least
     * maxSide, or null when there is no readable image.
     */
    public static Bitmap loadBitmap(String path, int maxSide) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * True when the bitmap can be drawn; logs when it cannot.
     */
    public static boolean checkBitmap(Bitmap bitmap) {
        boolean usable = bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
        if (!usable) {
            Log.w(TAG, "no usable bitmap, the default head is used");
        }
        return usable;
    }

    /**
     * A pin-shaped marker: the head image cut round, on a white disc with a point underneath.
     * Without a usable head image the default head is drawn.
     */
    public static Bitmap toMarkerBitmap(Bitmap head) {
        if (!checkBitmap(head)) {
            head = BitmapFactory.decodeResource(MyApplication.appContext.getResources(), R.drawable.default_head);
        }
        float density = MyApplication.appContext.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        int border = (int) (3 * density);
        int tip = (int) (8 * density);
        Bitmap marker = Bitmap.createBitmap(size, size + tip, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);

        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, white);
        Path point = new Path();
        point.moveTo(r - tip, size - tip);
        point.lineTo(r + tip, size - tip);
        point.lineTo(r, size + tip);
        point.close();
        canvas.drawPath(point, white);

        if (head != null) {
            int inner = size - 2 * border;
            Bitmap scaled = Bitmap.createScaledBitmap(head, inner, inner, true);
            Paint image = new Paint(Paint.ANTI_ALIAS_FLAG);
            image.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.translate(border, border);
            canvas.drawCircle(inner / 2f, inner / 2f, inner / 2f, image);
            canvas.restore();
        }
        return marker;
    }

    /**
     * A black on white QR code of the text, size by size pixels.
     */
    public static Bitmap createQrCode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
