/*
 * Small round indicator view that draws a filled circle in one of two colours, depending on its
 * selected state. setIsSelected changes the state and asks for a redraw.
 */
package com.beltevia.pricloud.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A page-indicator dot: solid blue when its page is shown, light grey otherwise. */
public class DotView extends View {
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSelected(boolean selected) {
        setSelected(selected);
        // Forces onDraw to run again, so the dot repaints with the new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        // The radius is half the shorter side, so a 20 by 12 view draws a circle 12 wide, centred
        // at (10, 6).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
