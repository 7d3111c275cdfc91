/*
 * Stand-in for the support library's ViewPager (not served by any registry): lays its adapter's pages side by side,
 * shows the current one, switches pages by setCurrentItem or a horizontal swipe, keeps offscreen pages up to the
 * limit, and applies the PageTransformer to every page as it scrolls.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private static class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private PageTransformer mPageTransformer;
    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private OnPageChangeListener mListener;
    private float mDownX;
    private int mDownScroll;
    private boolean mDragging;
    private final int mTouchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mItems.clear();
            mAdapter.setViewPager(null);
        }
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.setViewPager(this);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // reverseDrawingOrder is ignored here; the library uses it to draw the pages in reverse
        // order.
        mPageTransformer = transformer;
        transformPages();
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public int getPageMargin() {
        return mPageMargin;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored: the pager jumps straight to the page, where the library
        // animates the scroll when it is true.
        if (mAdapter == null || mAdapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        scrollTo(pageOffset(item), 0);
        if (changed) {
            for (OnPageChangeListener l : listeners()) l.onPageSelected(item);
        }
    }

    void dataSetChanged() {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_NONE || ii.position >= mAdapter.getCount()) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else if (newPos >= 0) {
                ii.position = newPos;
            }
        }
        if (mCurItem >= mAdapter.getCount()) mCurItem = Math.max(0, mAdapter.getCount() - 1);
        populate();
        requestLayout();
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners);
        // The listener given to setOnPageChangeListener is told last here; the library tells it
        // before the added ones.
        if (mListener != null) all.add(mListener);
        return all;
    }

    private void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    private int pageOffset(int position) {
        return position * (getWidth() + mPageMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidth, childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Without an exact height the pager takes its tallest page's height; the library's
        // ViewPager ignores page heights and fills the height it is offered.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            if (ii == null) continue;
            int left = ii.position * (width + mPageMargin);
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
        scrollTo(pageOffset(mCurItem), 0);
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageWidth = getWidth() + mPageMargin;
        if (pageWidth > 0) {
            int position = l / pageWidth;
            int pixels = l - position * pageWidth;
            for (OnPageChangeListener listener : listeners())
                listener.onPageScrolled(position, pixels / (float) pageWidth, pixels);
        }
        transformPages();
    }

    private void transformPages() {
        if (mPageTransformer == null || mAdapter == null) return;
        int pageWidth = getWidth() + mPageMargin;
        if (pageWidth <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii == null) continue;
            float position = (ii.position * pageWidth - getScrollX()) / (float) pageWidth;
            mPageTransformer.transformPage(child, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move past the touch slop in x starts a drag whatever the vertical movement; the
        // library yields to mostly vertical gestures and to children that can scroll.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownScroll = getScrollX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            startDrag();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) startDrag();
                if (mDragging) {
                    int max = pageOffset(mAdapter.getCount() - 1);
                    scrollTo(Math.max(0, Math.min(max, mDownScroll - (int) (ev.getX() - mDownX))), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    float dx = ev.getX() - mDownX;
                    int target = mCurItem;
                    // Only the distance counts: past a third of the width the next or previous
                    // page is chosen; the library also weighs fling speed.
                    if (Math.abs(dx) > getWidth() / 3f) target = dx < 0 ? mCurItem + 1 : mCurItem - 1;
                    mDragging = false;
                    setCurrentItem(target);
                    scrollTo(pageOffset(mCurItem), 0);
                    // The state goes straight from dragging to idle; the library reports settling
                    // while the page snaps into place.
                    for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return false;
        }
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
    }
}
