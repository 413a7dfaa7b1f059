/*
 * Paints a 10-pixel-wide cyan bar beside each visible child. The bar starts at the child's right
 * edge plus its right margin and runs from its top to 10 pixels below its bottom. getItemOffsets
 * adds no space beyond the default, so the bar is drawn into whatever room the layout already
 * leaves.
 */
package com.ld.sdk.account.ui.accountview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlagItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Created once and reused on every draw pass.
     */
    private Paint mPaint;

    public FlagItemDecoration() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.CYAN);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int itemCount = parent.getChildCount();

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so a child overlapping the bar covers it.
        super.onDraw(c, parent, state);
        draw(c, parent);
    }

    private void draw(Canvas c, RecyclerView parent) {
        int size = parent.getChildCount();


        for (int i = 0; i < size; i++) {
            View child = parent.getChildAt(i);
            // The cast holds for RecyclerView children, which always carry
            // RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop();
            int bottom = child.getBottom() + 10;
            // For example, right 300 with rightMargin 8 gives a bar from 308 to 318, and top 0
            // with bottom 50 gives a bar from 0 to 60.
            int left = child.getRight() + params.rightMargin;
            int right = left + 10;
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
