/*
 * Looks up string resources and unwraps escaped JSON text from a response.
 */
package com.beltevia.pricloud.utils;

import android.content.Context;

/**
 * 字符串工具
 *
 */

public class StringUtils {

    /**
     * 根据ID获取字符串
     */
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getJson(String response){
        // 删除\字符，并去掉首尾各一个字符
        String mJson = response.replace("\\", "");
        // Every backslash is removed first, so a quoted "{\"a\":1}" becomes {"a":1}. A null
        // response throws at replace, and a result shorter than two characters throws here.
        String mResult =mJson.substring(1,mJson.length()-1);
        return mResult;
    }
}
