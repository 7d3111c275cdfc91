package com.beltevia.smarthome.ui.until;

import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loader listener of the alarm screens: logs the pictures that fail to load.
 */
public class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.w("ImageLoading", imageUri + ": " + failReason.getType());
    }
}
