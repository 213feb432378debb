package com.synerel.housekeeper.bbcz.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file into memory in 8 KB chunks and returns it as a single Base64 line.
 */
public class ImageBase64 {

    /**
     * 文件内容的 Base64（不换行），读取失败返回 ""
     */
    public static String getImageStr(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP omits the line breaks Base64.DEFAULT inserts every 76 characters; an empty
            // file also yields "", like a read failure.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
