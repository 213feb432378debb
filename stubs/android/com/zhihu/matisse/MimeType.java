// Stand-in for com.zhihu.matisse (Matisse image picker), written from the app's calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Picked file kinds, known by their file-name extensions. */
public enum MimeType {
    JPEG("jpg", "jpeg"),
    PNG("png"),
    GIF("gif"),
    BMP("bmp"),
    WEBP("webp");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public String[] getExtensions() {
        return extensions.clone();
    }
}
