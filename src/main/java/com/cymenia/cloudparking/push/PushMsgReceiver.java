package com.cymenia.cloudparking.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirolor.db.SQLiteBasics;
import com.cymenia.cloudparking.entity.push.Extras;
import com.google.gson.Gson;
import com.zty.utils.SessionCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * Keeps each custom push message as an Extras row of the current house: the extras JSON gives its
 * title, type and action, the message text its content when the extras have none.
 */
public class PushMsgReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            return;
        }
        String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Extras extras = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Extras.class);
        if (extras == null)
        {
            extras = new Extras();
        }
        if (TextUtils.isEmpty(extras.getContent()))
        {
            extras.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        }
        if (TextUtils.isEmpty(extras.getId()))
        {
            extras.setId(UUID.randomUUID().toString());
        }
        extras.setUid(SessionCache.get().getHouseId());
        extras.setReceptionTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        SQLiteBasics.get().insert(extras);
    }
}
