/*
 * Rotates ViewPager pages about their vertical axis in proportion to their offset from the centre,
 * clamped at the maximum angle. Pages left of centre turn around their right edge and pages right
 * of centre around their left edge, so neighbouring pages hinge on their shared edge.
 */
package com.beltevia.pricloud.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 绕Y轴旋转的PageTransformer
 * 当ViewPager滑动时，page可以绕Y轴旋转
 */
public class RotateYTransformer extends BasePageTransformer {

    private static final float DEFAULT_MAX_ROTATE = 45.0f;

    private float mMaxRotate = DEFAULT_MAX_ROTATE;

    public RotateYTransformer() {
    }

    /**
     * @param maxRotate 绕Y轴旋转的最大角度
     */
    public RotateYTransformer(float maxRotate,
        ViewPager.PageTransformer pageTransformer) {
        this.mMaxRotate = maxRotate;
        this.mPageTransformer = pageTransformer;
    }

    public RotateYTransformer(float maxRotate) {
        this(maxRotate, NonPageTransformer.INSTANCE);
    }

    public RotateYTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MAX_ROTATE, pageTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override public void pageTransform(View view, float position) {
        int pageHeight = view.getHeight();
        // Integer division is used here, so a height of 101 puts the pivot at 50.
        view.setPivotY(pageHeight / 2);

        // Pages beyond one page width stay at the clamped angle rather than turning further.
        if (position < -1) {
            view.setRotationY(-1.0f * mMaxRotate);
            view.setPivotX(view.getWidth());
        } else if (position <= 1) {
            // With the default of 45 degrees, position -0.5 gives -22.5 degrees and position 1
            // gives 45 degrees.
            view.setRotationY(position * mMaxRotate);
            if (position < 0) {
                view.setPivotX(view.getWidth() * (0.5f + 0.5f * (-position)));
                // This second call sets the final pivot, so for negative positions the pivot ends
                // at the right edge.
                view.setPivotX(view.getWidth());
            } else {
                view.setPivotX(view.getWidth() * (0.5f * (1 - position)));
                // In the same way, for positions from 0 to 1 the pivot ends at the left edge.
                view.setPivotX(0);
            }
        } else {
            view.setRotationY(1.0f * mMaxRotate);
            view.setPivotX(0);
        }
    }
}
