/*
 * RecyclerView decoration that leaves a gap of space pixels beside and below each grid cell and
 * paints those gaps in the given colour. getItemOffsets reserves the gaps and onDraw fills them
 * for every attached child. Non-grid layouts get only a bottom gap.
 */
package com.synerel.housekeeper.bbcz.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：格子之间留 space 像素的空隙并涂上 color。整行的条目（如加载更多）不留空隙
 */
public class GridDividerItemDecoration1 extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public GridDividerItemDecoration1(int space, int color) {
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, space);
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span items such as a footer get no offsets, so nothing is painted around them
        // either.
        if (lp.getSpanSize() == spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Each column gives up the same width, so the cells stay equal: with 2 columns the left
        // cell keeps space/2 on its right and the right cell space/2 on its left.
        int column = Math.max(lp.getSpanIndex(), 0);
        // With 3 columns and space 30, column 0 gets 0 left and 20 right, column 1 gets 10 and 10,
        // and column 2 gets 20 and 0; each gives up 20 pixels.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets set above, so the three rectangles are the
            // left gap, the right gap and the strip under the cell.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the painted gaps moving with an item during animations.
            float dx = child.getTranslationX();
            float dy = child.getTranslationY();
            c.drawRect(bounds.left + dx, bounds.top + dy, child.getLeft() + dx, bounds.bottom + dy, paint);
            c.drawRect(child.getRight() + dx, bounds.top + dy, bounds.right + dx, bounds.bottom + dy, paint);
            c.drawRect(child.getLeft() + dx, child.getBottom() + dy, child.getRight() + dx, bounds.bottom + dy, paint);
        }
    }
}
