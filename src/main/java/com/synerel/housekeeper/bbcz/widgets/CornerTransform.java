/*
 * Glide bitmap transformation that centre-crops the loaded picture to the requested size and draws
 * it with rounded corners, where any chosen corner can stay square. Cropping and rounding happen
 * in one pass: a shader holding the scaled source paints a rounded rectangle, then square patches
 * over the excepted corners. getId turns the radius and the four flags into the cache key, so
 * transforms set up differently do not share cached results.
 */
package com.synerel.housekeeper.bbcz.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide 圆角，可指定不切圆的角。图片先按目标大小居中裁剪
 */
public class CornerTransform implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;
    private final float radius;
    /**
     * Set by setExceptCorner; true keeps that corner square. All are false by default, so every
     * corner is rounded.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * true 的角保持直角，例如 (false, false, true, true) 只切左上和右上两个角
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Glide passes Target.SIZE_ORIGINAL (a negative value) when the view size is not known.
        int width = outWidth > 0 ? outWidth : source.getWidth();
        int height = outHeight > 0 ? outHeight : source.getHeight();
        // Reuses a pooled ARGB_8888 bitmap of the output size when one is free; the pool may
        // return null, hence the fallback.
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may still hold old pixels, and the area outside the rounded rectangle
        // must end up transparent.
        result.eraseColor(Color.TRANSPARENT);

        // Scale by the larger ratio so the picture covers the whole output, then centre it; e.g. a
        // 200x100 source into 100x100 gives scale 1 and a shift of -50 on x, keeping the middle
        // square.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Square corners are painted back over the rounded ones that are excepted.
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}
