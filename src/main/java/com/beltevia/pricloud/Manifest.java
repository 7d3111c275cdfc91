/*
 * Holds the app's custom permission name as a string constant.
 */
package com.beltevia.pricloud;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.beltevia.pricloud.permission.JPUSH_MESSAGE";
    }
}
