// Stand-in for top.zibin.luban (Luban image compression), written from the app's calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Luban.with(context).load(paths).ignoreBy(kb).setCompressListener(l).launch(): on a background
 * thread, each file up to ignoreBy KB is passed on as it is; a larger one is decoded scaled down
 * (by powers of two) until its long side is at most {@link #MAX_SIDE} px and written as a quality
 * {@link #QUALITY} JPEG into the cache directory. Callbacks run on the main thread.
 */
public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<String> work = new ArrayList<>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < work.size(); i++) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onStart();
                        }
                    });
                    Runnable report;
                    try {
                        final File out = compress(new File(work.get(i)), i);
                        report = new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onSuccess(out);
                            }
                        };
                    } catch (final Exception e) {
                        report = new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onError(e);
                            }
                        };
                    }
                    main.post(report);
                }
            }
        }, "luban").start();
    }

    private File compress(File source, int index) throws IOException {
        if (!source.isFile()) throw new IOException("文件不存在: " + source);
        if (source.length() <= ignoreKb * 1024L) return source;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) throw new IOException("无法读取图片: " + source);
        // In this stub the sample size only doubles until the scaled long side fits MAX_SIDE. A
        // 4000 x 3000 photo goes 4000, 2000, 1000, so the sample is 4 and the output is a 1000 x
        // 750 JPEG. The Luban library derives its sample from the aspect ratio and long side by
        // its own steps, not by halving down to 1280.
        int sample = 1;
        while ((longSide + sample - 1) / sample > MAX_SIDE) sample *= 2;

        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) throw new IOException("无法解码图片: " + source);
        File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("图片写入失败: " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
