/*
 * Image view that shows only the circle inscribed in its bounds; e.g. a 200x100 view shows a
 * circle of radius 50 centred at (100, 50).
 */
package com.synerel.housekeeper.bbcz.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）：只显示内切圆里的部分
 */
public class RoundImageView extends AppCompatImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OUT clears destination pixels wherever this opaque paint draws.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The picture is drawn into a layer, then everything outside the circle is erased,
        // whatever drawable (placeholder, Glide bitmap, transition) is showing.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        outside.reset();
        outside.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // The inverse fill type makes the path cover everything outside the circle, which the mask
        // paint then erases from the layer.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, maskPaint);
        // Restoring composites the masked layer onto the canvas; without the layer, DST_OUT would
        // also erase what lies behind the view.
        canvas.restoreToCount(layer);
    }
}
