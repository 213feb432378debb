/*
 * Fetches a picture over HTTP into a Bitmap, and writes a Bitmap as a JPEG into the public
 * Pictures folder before asking the media scanner to index it. The two steps are separate calls: a
 * caller downloads with returnBitMap and passes the result to saveImageToGallery, whose null check
 * turns a failed download into a no-op. Both block.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片并保存到相册。都是耗时操作，要在子线程调用
 */
public class CameraFileUtil {

    /**
     * @return the picture at url, or null when it cannot be fetched or decoded
     */
    public static Bitmap returnBitMap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 10 seconds with an IOException, which makes the
            // method return null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                // decodeStream yields null for data that is not an image, such as an HTML error
                // page, so null covers that case too.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the return from inside the try-with-resources, so the
            // connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 保存到系统 Pictures 目录并通知媒体库扫描；图片为空时不保存
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        if (context == null || bmp == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is only tried when the folder is missing; if it cannot be made, the picture is
        // dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // A name from the current millisecond gives each save its own file, so two saves in
        // different milliseconds never overwrite each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Without this scan the file sits on disk but gallery apps may not list it; the
        // application context avoids holding the caller.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
