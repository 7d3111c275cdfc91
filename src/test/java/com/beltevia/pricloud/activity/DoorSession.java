package com.beltevia.pricloud.activity;

import com.brirolor.call.CloudCallService;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zty.entity.House;
import com.zty.entity.Room;
import com.zty.utils.SessionCache;

import standin.StandInServer;

/** Test set-up for the door screens: the session a login of a seeded account leaves, hosts set as the portal sets them. */
public class DoorSession {
    public static void login(StandInServer server, String account) {
        JsonObject acc = server.data.getAsJsonObject("core").getAsJsonObject("accounts").getAsJsonObject(account);
        SessionCache session = SessionCache.get();
        session.setToken(acc.get("token").getAsString());
        session.setPrivateHost(server.base());
        session.setHouse(new Gson().fromJson(acc.get("house"), House.class));
        session.setRoom(new Gson().fromJson(acc.get("priRoomView"), Room.class));
        CustomerCloudApi.initPrivate(server.base());
        CustomerCloudApi.initPrivateU9(server.base());
        CloudCallService.reset();
    }
}
