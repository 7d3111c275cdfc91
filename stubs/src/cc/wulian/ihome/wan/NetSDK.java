/* Stand-in for the smart-home gateway SDK: gateways and devices from stubs/gateways.json; replies are posted to the callback on the main looper. */
package cc.wulian.ihome.wan;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;

public class NetSDK {
    private static volatile MessageCallback callback;
    private static Map<String, String> passwords;
    private static final Map<String, Map<String, DeviceInfo>> devices = new LinkedHashMap<>();
    private static final Map<String, String> doorPasswords = new HashMap<>();
    private static final Set<String> connecting = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> connected = Collections.synchronizedSet(new HashSet<String>());

    public static void init(MessageCallback cb) {
        callback = cb;
    }

    /** The gateways in reach, each as {"gwID": ...}. */
    public static synchronized List<JSONObject> search() {
        List<JSONObject> list = new ArrayList<>();
        for (String gwID : load().keySet()) {
            JSONObject o = new JSONObject();
            o.put("gwID", gwID);
            list.add(o);
        }
        return list;
    }

    public static void connect(final String gwID, final String md5Pwd, RegisterInfo info) {
        connecting.add(gwID);
        later(() -> {
            connecting.remove(gwID);
            MessageCallback cb = callback;
            String pwd = load().get(gwID);
            if (pwd == null) {
                if (cb != null) cb.connectFailed(gwID);
            } else if (!MD5Util.encrypt(pwd).equalsIgnoreCase(md5Pwd)) {
                if (cb != null) cb.loginFailed(gwID);
            } else {
                connected.add(gwID);
                if (cb != null) cb.connected(gwID);
            }
        });
    }

    public static void disconnectAll() {
        connected.clear();
    }

    public static boolean isConnecting(String gwID) {
        return connecting.contains(gwID);
    }

    public static boolean isConnected(String gwID) {
        return connected.contains(gwID);
    }

    /** Reports every device of the gateway (devID null) or the one device, which is down when it is gone. */
    public static void sendRefreshDevListMsg(final String gwID, final String devID) {
        onGateway(gwID, (cb, devs) -> {
            if (devID == null) {
                for (DeviceInfo d : devs.values()) cb.deviceUp(d.copy(null));
            } else if (devs.containsKey(devID)) {
                cb.deviceUp(devs.get(devID).copy(null));
            } else {
                cb.deviceDown(gwID, devID);
            }
        });
    }

    public static void sendGetRoomMsg(String gwID) {
        // The gateway keeps no rooms here, so nothing is reported.
    }

    public static void sendPermitDevJoinMsg(String gwID, String devID, String data) {
        // No device waits to join, so nothing is reported.
    }

    public static void sendMakeDevBlinkMsg(String gwID, String devID, String data) {
        // Blinking shows on the device only.
    }

    /**
     * Switches and sockets take "0" off, "1" on, "2" toggle; the arm takes "2" open, "3" close; the
     * door lock takes "9" + length + password to open (a wrong one gives "3") and anything else to lock.
     */
    public static void sendControlDevMsg(String gwID, final String devID, final String ep, String epType, final String data) {
        onGateway(gwID, (cb, devs) -> {
            DeviceInfo d = devs.get(devID);
            DeviceEPInfo e = d == null ? null : d.getDeviceEPInfoMap().get(ep);
            if (e == null) return;
            if ("70".equals(d.getType())) {
                String pwd = doorPasswords.get(devID);
                e.setEpData(!data.startsWith("9") ? "2" : data.equals("9" + pwd.length() + pwd) ? "1" : "3");
            } else if ("25".equals(d.getType())) {
                e.setEpData("0" + data);
            } else {
                e.setEpData("2".equals(data) ? ("1".equals(e.getEpData()) ? "0" : "1") : data);
            }
            cb.deviceData(d.copy(ep));
        });
    }

    /** Mode "2" renames the device, mode "3" removes it from the gateway. */
    public static void sendSetDevMsg(String gwID, final String mode, final String devID, String type, final String name,
                                     String category, String roomID, final String ep, String epType, String epName,
                                     String epStatus, String data, String extra) {
        onGateway(gwID, (cb, devs) -> {
            DeviceInfo d = devs.get(devID);
            if (d == null) return;
            if ("2".equals(mode)) d.setName(name);
            if ("3".equals(mode)) devs.remove(devID);
            cb.deviceSet(mode, d.copy(ep));
        });
    }

    /** A reply comes after the caller's current main-thread work, as one over the network would. */
    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private interface GatewayWork {
        void run(MessageCallback cb, Map<String, DeviceInfo> devs);
    }

    /** Runs the work later when the gateway is connected; a message to a gateway not connected reaches nothing. */
    private static void onGateway(final String gwID, final GatewayWork work) {
        later(() -> {
            MessageCallback cb = callback;
            if (cb == null || !connected.contains(gwID)) return;
            load();
            work.run(cb, devices.get(gwID));
        });
    }

    private static synchronized Map<String, String> load() {
        if (passwords != null) return passwords;
        passwords = new LinkedHashMap<>();
        try {
            File file = new File(System.getProperty("standin.gateways", "stubs/gateways.json"));
            JSONObject root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray gws = root.getJSONArray("gateways");
            for (int i = 0; i < gws.size(); i++) {
                JSONObject gw = gws.getJSONObject(i);
                String gwID = gw.getString("gwID");
                Map<String, DeviceInfo> devs = new LinkedHashMap<>();
                JSONArray list = gw.getJSONArray("devices");
                for (int j = 0; j < list.size(); j++) {
                    JSONObject o = list.getJSONObject(j);
                    DeviceInfo d = new DeviceInfo(gwID, o.getString("devID"), o.getString("type"), o.getString("name"));
                    JSONObject eps = o.getJSONObject("eps");
                    for (String ep : eps.keySet()) {
                        d.getDeviceEPInfoMap().put(ep, new DeviceEPInfo(ep, d.getType(), eps.getString(ep)));
                    }
                    if (o.containsKey("doorPwd")) doorPasswords.put(d.getDevID(), o.getString("doorPwd"));
                    devs.put(d.getDevID(), d);
                }
                devices.put(gwID, devs);
                passwords.put(gwID, gw.getString("pwd"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("gateway data", e);
        }
        return passwords;
    }
}
