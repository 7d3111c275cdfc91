/*
 * Lays out a header text view above one scrolling child and grows that header while the user pulls
 * down. The touch flow has two steps: onInterceptTouchEvent claims a downward drag only when the
 * child is already at its top, and onTouchEvent then sizes the header and decides on release. A
 * refresh locks further pulls until the owner calls finishRefreshing.
 */
package com.beltevia.smarthome.ui.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.smarthome.R;

/**
 * Pull to refresh around one scrolling child: pulling down while the child is at its top shows a
 * header; releasing it far enough calls the listener, and finishRefreshing hides the header again.
 */
public class RefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    /**
     * Always child 0 and starts at height 0; the scrolling content must be child 1.
     */
    private final TextView header;
    private final int threshold;
    private final int touchSlop;
    private PullToRefreshListener mListener;
    /**
     * True from a triggering release until finishRefreshing; meanwhile touches are ignored.
     */
    private boolean refreshing;
    private float downY;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Sixty density-independent pixels; at density 2 that is 120 px of header height.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added at index 0 so any content declared in XML follows it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** id tells the lists apart; every screen here has one list. */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Claims the gesture only when not refreshing, the finger has moved down past the
            // touch slop, and the child cannot scroll further up.
            return !refreshing && ev.getY() - downY > touchSlop && !childCanScrollUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        // The header follows half the finger's travel, never below zero. For example, 300 px down
        // gives 150.
        int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                // At 150 against a threshold of 120 the release text shows; below it, the pull
                // text shows.
                header.setText(pulled > threshold ? R.string.shi_fang_li_ji_shua_xin : R.string.xia_la_ke_yi_shua_xin);
                return true;
            case MotionEvent.ACTION_UP:
                // A release past the threshold starts a refresh only when a listener is set;
                // otherwise the header snaps back.
                if (pulled > threshold && mListener != null) {
                    refreshing = true;
                    // The header is held at threshold height while the refresh runs.
                    setHeaderHeight(threshold);
                    header.setText(R.string.zheng_zai_shua_xin);
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the header without refreshing.
                setHeaderHeight(0);
                return true;
        }
        return false;
    }

    private boolean childCanScrollUp() {
        // canScrollVertically(-1) is true while the child's content can still move toward its top.
        View child = getChildCount() > 1 ? getChildAt(1) : null;
        return child != null && child.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }
}
