package com.brirolor.mobileapi.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the messages published to a door unit's channel.
 */
public class PublishMsgUtil {

    /**
     * The unlock command, sent on behalf of the house uId.
     */
    public static String getUnlockMsg(String uId) {
        try {
            return new JSONObject().put("cmd", "unlock").put("uid", uId).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
