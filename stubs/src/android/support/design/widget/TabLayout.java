/* Stand-in for the design library's TabLayout (not served by any registry): a row of text tabs, one selected at a time. */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final TextView mView;

        Tab() {
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setPadding(0, 24, 0, 24);
            mView.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public void select() {
            selectTab(this);
        }

        public boolean isSelected() {
            return mSelected == this;
        }

        public int getPosition() {
            return mTabs.indexOf(this);
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mSelected;
    private OnTabSelectedListener mListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (mSelected == null) selectTab(tab);
        else paint(tab);
    }

    public Tab getTabAt(int index) {
        // A negative index throws here, where the library's TabLayout gives null for any index
        // outside its tabs.
        return index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelected == null ? -1 : mTabs.indexOf(mSelected);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    void selectTab(Tab tab) {
        Tab old = mSelected;
        mSelected = tab;
        for (Tab t : mTabs) paint(t);
        if (mListener == null) return;
        if (old == tab) {
            mListener.onTabReselected(tab);
        } else {
            if (old != null) mListener.onTabUnselected(old);
            mListener.onTabSelected(tab);
        }
    }

    private void paint(Tab t) {
        boolean on = t == mSelected;
        // Colours are fixed here; the library takes text colours from tabTextColors and marks the
        // selected tab with an indicator line, not a background colour.
        t.mView.setTextColor(on ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
        t.mView.setBackgroundColor(on ? Color.rgb(0xE3, 0xF2, 0xFD) : Color.WHITE);
    }
}
