// Stand-in for com.jude.rollviewpager (RollViewPager), written from the app's calls.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A row of dots, the current page's dot in the focus colour, the others in the normal colour. */
public class ColorPointHintView extends View {
    private final int focusColor;
    private final int normalColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int gap;
    private int count;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.max(1, (int) (3 * density));
        gap = (int) (6 * density);
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);
    }

    public void setCount(int count) {
        this.count = count;
        if (current >= count) current = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = count == 0 ? 0 : count * 2 * radius + (count - 1) * gap + getPaddingLeft() + getPaddingRight();
        int h = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only one dot: nothing to tell apart, so nothing is drawn.
        if (count <= 1) return;
        float cy = getHeight() / 2f;
        float x = getPaddingLeft() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x, cy, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
