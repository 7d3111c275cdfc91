package com.beltevia.pricloud.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The transformer that leaves pages as they are. */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
