package com.cyvetix.cultour.download;

import com.cyvetix.cultour.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves a cached route's spot pictures into the route's folder for offline reading. A picture is
 * stored under the md5 of its image name with the first 10 characters dropped, the name
 * TravelPlanAdapter3 looks for when it shows a route from the cache.
 */
public class ImageDownloader {
    private static final String IMAGE_URL = "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String savePath;

    public ImageDownloader(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Downloads one picture on a worker thread and counts the latch down when done, whether it
     * succeeded or not. A name containing "http" is a full URL; any other is a file name in the
     * upload directory.
     */
    public void download(final String imageName, final CountDownLatch latch) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    save(imageName);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    latch.countDown();
                }
            }
        });
    }

    private void save(String imageName) throws IOException {
        String url = imageName.contains("http") ? imageName : IMAGE_URL + imageName;
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, CommonUtils.md5(imageName).substring(10));
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            boolean complete = false;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                complete = true;
            } finally {
                out.close();
                if (!complete) {
                    file.delete();
                }
            }
        } finally {
            response.close();
        }
    }
}
