package com.beltevia.pricloud.uhomeusers.service;

import android.content.Context;

/**
 * Service interface of the home users; the screens only create it with their context.
 */
public class UHomeServiceImpl {
    private Context mContext;

    public UHomeServiceImpl(Context context) {
        mContext = context;
    }
}
