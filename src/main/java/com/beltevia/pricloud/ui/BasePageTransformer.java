/*
 * Lets a subclass stack its own page effect on a replaceable base effect; ViewPager calls
 * transformPage for each page as it scrolls.
 */
package com.beltevia.pricloud.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/** A page transformer that first applies mPageTransformer, then its own pageTransform. */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Starts as the no-op transformer; a subclass may swap it or set it to null, which the check
     * skips.
     */
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View view, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    protected abstract void pageTransform(View view, float position);
}
