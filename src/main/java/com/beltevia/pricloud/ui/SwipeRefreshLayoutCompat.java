/*
 * Decides at the start of each drag whether it is sideways or vertical. From the first move that
 * is sideways it stops intercepting until the next touch down, so a horizontal child such as a
 * pager keeps the gesture. Every other event goes to the normal pull-to-refresh logic.
 */
package com.beltevia.pricloud.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** A SwipeRefreshLayout that leaves sideways drags (a pager inside it) to its children. */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean dragSideways;

    public SwipeRefreshLayoutCompat(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's minimum travel in pixels before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each new gesture starts undecided.
                dragSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragSideways) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Sideways only when the horizontal travel passes the slop and beats the vertical
                // travel. For example, with a slop of 8, dx 20 and dy 5 is sideways; dx 20 and dy
                // 30 is not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    dragSideways = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
