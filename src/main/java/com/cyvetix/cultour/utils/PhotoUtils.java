package com.cyvetix.cultour.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.c_2;

/**
 * Picking photos through GalleryFinal (one photo, or up to a number of photos; the callers use
 * either of GalleryFinal's two callback types), and reading what a photo file records: the time it
 * was taken and where.
 */
public class PhotoUtils {

    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // ---- picking

    /** Up to max photos (one photo when max is 1). */
    public static void openGallery(int max, c_2.a_2 callback) {
        if (max <= 1) {
            c_2.a(REQUEST_CODE_GALLERY, callback);
        } else {
            c_2.a(REQUEST_CODE_GALLERY, max, callback);
        }
    }

    public static void openGallery(int max, GalleryFinal.OnHanlderResultCallback callback) {
        if (max <= 1) {
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, callback);
        } else {
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, max, callback);
        }
    }

    /** One photo. */
    public static void openGallery(c_2.a_2 callback) {
        openGallery(1, callback);
    }

    public static void openGallery(GalleryFinal.OnHanlderResultCallback callback) {
        openGallery(1, callback);
    }

    public static void pickPhoto(GalleryFinal.OnHanlderResultCallback callback) {
        openGallery(1, callback);
    }

    public static void pickPhotos(int max, GalleryFinal.OnHanlderResultCallback callback) {
        openGallery(max, callback);
    }

    public static void pickPhotos(int max, c_2.a_2 callback) {
        openGallery(max, callback);
    }

    public static void selectPhotos(int max, c_2.a_2 callback) {
        openGallery(max, callback);
    }

    public static void selectImage(c_2.a_2 callback) {
        openGallery(1, callback);
    }

    public static void startPhotoSelection(c_2.a_2 callback) {
        openGallery(1, callback);
    }

    /** The file path of a picked image's Uri. */
    public static String getImagePath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }

    // ---- what the photo records

    /**
     * When the photo was taken, as "yyyy-MM-dd HH:mm:ss", or null when the file does not say.
     */
    public static String readPhotoTime(String path) {
        ExifInterface exif = exifOf(path);
        if (exif == null) {
            return null;
        }
        String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (taken == null) {
            taken = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (taken == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken.trim());
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * When the photo was taken, as "yyyy-MM-dd HH:mm:ss"; the current time when the file does not say.
     */
    public static String getPhotoTime(String path) {
        String time = readPhotoTime(path);
        return time != null ? time : new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date());
    }

    public static String getImageTime(String path) {
        return getPhotoTime(path);
    }

    /**
     * Where the photo was taken (GPS latitude and longitude as recorded), or null when the file
     * does not say.
     */
    public static LatLng readLatLng(String path) {
        ExifInterface exif = exifOf(path);
        float[] latLong = new float[2];
        if (exif != null && exif.getLatLong(latLong)) {
            return new LatLng(latLong[0], latLong[1]);
        }
        return null;
    }

    public static LatLng parseLatLng(String path) {
        return readLatLng(path);
    }

    private static ExifInterface exifOf(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }
}
