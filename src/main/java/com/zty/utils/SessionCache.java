/*
 * Keeps the logged-in session in memory and mirrors each field into its own private preferences
 * file, so the instance that init builds on a later start reads back what earlier setters wrote.
 * Each setter updates the field and then writes the same key. load() is the one place that reads
 * every key back, so a new field needs its key in both its setter and load(). House and room are
 * stored as Gson JSON text and rebuilt on load; setHouse and setRoom also derive and store houseId
 * and coId from them. get() returns null until init has run.
 */
package com.zty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zty.entity.House;
import com.zty.entity.Room;

/**
 * The logged-in session (account, password, token, hosts, house and room), kept in its own
 * preferences so that it survives a restart; init(Context) loads it, logout() clears it.
 */
public class SessionCache {
    private static final String FILE_NAME = "pricloud_session";
    private static SessionCache instance;

    private final SharedPreferences sp;
    private final Gson gson = new Gson();
    private String account, pwd, token, privateHost, privateU9Host, privateUHomeHost, versionCode;
    private String houseId, coId;
    private House house;
    private Room room;
    private boolean zigbee;

    private SessionCache(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Reads every stored key at once, so right after construction the getters report the
        // previous run's session without any further call.
        load();
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance with a new one reloaded from the preferences, so what an
        // older instance holds survives only as far as its setters wrote it out.
        instance = new SessionCache(context);
    }

    public static SessionCache get() {
        return instance;
    }

    private void load() {
        account = sp.getString("account", null);
        pwd = sp.getString("pwd", null);
        token = sp.getString("token", null);
        privateHost = sp.getString("privateHost", null);
        privateU9Host = sp.getString("privateU9Host", null);
        privateUHomeHost = sp.getString("privateUHomeHost", null);
        versionCode = sp.getString("versionCode", null);
        houseId = sp.getString("houseId", null);
        coId = sp.getString("coId", null);
        // Gson returns null for a null string, so a missing house or room key leaves the field
        // null instead of failing.
        house = gson.fromJson(sp.getString("house", null), House.class);
        room = gson.fromJson(sp.getString("room", null), Room.class);
        zigbee = sp.getBoolean("zigbee", false);
    }

    private void save(String key, String value) {
        // apply() updates the preferences in memory at once and writes to disk in the background.
        // Putting a null value removes the key, so a setter given null clears it.
        sp.edit().putString(key, value).apply();
    }

    /** Clears the whole session, in memory and in the preferences. */
    public void logout() {
        // Clearing first and then calling load() resets every field to the defaults load() uses:
        // null for the strings, house and room, and false for zigbee.
        sp.edit().clear().apply();
        load();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        save("account", account);
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
        save("pwd", pwd);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        save("token", token);
    }

    public String getPrivateHost() {
        return privateHost;
    }

    public void setPrivateHost(String privateHost) {
        this.privateHost = privateHost;
        save("privateHost", privateHost);
    }

    public String getPrivateU9Host() {
        return privateU9Host;
    }

    public void setPrivateU9Host(String privateU9Host) {
        this.privateU9Host = privateU9Host;
        save("privateU9Host", privateU9Host);
    }

    public String getPrivateUHomeHost() {
        return privateUHomeHost;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        save("versionCode", versionCode);
    }

    public House getHouse() {
        return house;
    }

    /** Also keeps the house id, the uid of the call log and the messages. */
    public void setHouse(House house) {
        this.house = house;
        // houseId always follows the house passed in, so setting a null house also clears the
        // stored id.
        houseId = house == null ? null : house.getID();
        sp.edit().putString("house", house == null ? null : gson.toJson(house))
                .putString("houseId", houseId).apply();
    }

    /** Also keeps the room's community id. */
    public void setRoom(Room room) {
        this.room = room;
        coId = room == null ? null : room.getCoID();
        sp.edit().putString("room", room == null ? null : gson.toJson(room))
                .putString("coId", coId).apply();
    }

    public String getHouseId() {
        return houseId;
    }

    public String getCoId() {
        return coId;
    }

    /** The house's room has been approved. */
    public boolean isAudited() {
        // False whenever no room is stored, without asking any room object.
        return room != null && room.isAudited();
    }

    public boolean isZigbee() {
        return zigbee;
    }

    public void setZigbee(boolean zigbee) {
        this.zigbee = zigbee;
        sp.edit().putBoolean("zigbee", zigbee).apply();
    }
}
