/*
 * Serves the app's cloud and private-cloud HTTP calls from the seeded "core" section. Most routes
 * first find the account by its token and answer badToken when none matches. Unlocks, push ids and
 * the visitor-password counter are written back into that section, so later calls see them.
 */
package standin;

import static standin.StandInServer.ok;
import static standin.StandInServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in server endpoints: login, app config, gateway query, main type, app update (and its download), CallPay,
 * equipment list, weather, and the private cloud (GetMyCommunity, GetSubSystems, GetMyThirdAccount, BindJPush,
 * Publish, the U9 door list, notices and visitor password, the 4004 door list and unlock). Data: section "core".
 */
class CoreEndpoints {
    static void register(final StandInServer s) {
        s.route("/AppApi/Login", req -> {
            JsonObject acc = account(s, req.get("account"));
            if (acc == null || !acc.get("password").getAsString().equals(req.get("pwd"))) {
                JsonObject refused = new JsonObject();
                refused.addProperty("state", "false");
                refused.addProperty("msg", "wrong account or password");
                JsonObject answer = new JsonObject();
                answer.add("o2oInfo1", refused);
                answer.add("o2oInfo2", refused);
                return answer;
            }
            JsonObject hostData = new JsonObject();
            hostData.addProperty("privateHost", s.base());
            hostData.addProperty("privateUHomeHost", s.base().substring(0, s.base().length() - 1));
            JsonObject userData = new JsonObject();
            userData.add("token", acc.get("token"));
            userData.add("house", acc.get("house"));
            userData.add("priRoomView", acc.get("priRoomView"));
            JsonObject answer = new JsonObject();
            answer.add("o2oInfo1", part("state", "true", hostData));
            answer.add("o2oInfo2", part("state", "true", userData));
            return answer;
        });
        s.route("/AppApi/GetAppConfig", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            if (acc == null) return badToken();
            JsonObject data = new JsonObject();
            data.add("APPINTYPE", acc.get("APPINTYPE"));
            data.add("APPNATYPE", acc.get("APPNATYPE"));
            return part("resultCode", "0", data);
        });
        s.route("/AppApi/GatewayQuery", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            JsonObject inner;
            if (acc == null) {
                inner = badToken();
            } else {
                JsonObject data = new JsonObject();
                data.add("companyId", acc.get("companyId"));
                inner = part("resultCode", "0", data);
            }
            // a JSON string holding the escaped object
            return StandInServer.GSON.toJson(inner.toString());
        });
        s.route("/AppApi/GetMainType", req -> s.accountByToken(req.get("token")) == null ? badToken()
                : part("resultCode", "0", core(s).get("navigationBar")));
        s.route("/AppApi/GetAppUpdate", req -> {
            if (s.accountByToken(req.get("token")) == null) return badToken();
            JsonObject data = core(s).getAsJsonObject("update").deepCopy();
            data.addProperty("vurl", s.base() + data.get("vurl").getAsString());
            data.remove("fileBytes");
            return part("resultCode", "0", data);
        });
        // The download is a zero-filled array of the configured length, not an installable apk.
        s.route("/download/CloudLife.apk", req -> new byte[core(s).getAsJsonObject("update").get("fileBytes").getAsInt()]);
        s.route("/AppApi/CallPay", req -> {
            if (s.accountByToken(req.get("token")) == null) return badToken();
            String orderNo = req.get("orderNo");
            JsonObject order = orderNo == null ? null : core(s).getAsJsonObject("orders").getAsJsonObject(orderNo);
            if (order == null) return refusal("1", "order not found");
            String amount = order.get("amount").getAsString();
            JsonObject data = new JsonObject();
            // The Alipay order string and the WeChat order carry fixed text where a signature and
            // app id go, which the real wallet apps would refuse. zffs 2 picks Alipay, 3 WeChat,
            // and anything else is refused.
            if ("2".equals(req.get("zffs"))) {
                data.addProperty("sign", "out_trade_no=" + orderNo + "&total_amount=" + amount + "&sign=standin");
            } else if ("3".equals(req.get("zffs"))) {
                JsonObject callOrder = new JsonObject();
                callOrder.addProperty("appid", "YOUR_WX_APP_ID");
                callOrder.addProperty("partnerid", "standin-partner");
                callOrder.addProperty("prepayid", "prepay-" + orderNo);
                callOrder.addProperty("noncestr", "nonce-" + orderNo);
                callOrder.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                callOrder.addProperty("sign", "standin-sign-" + orderNo);
                data.add("callOrder", callOrder);
            } else {
                return refusal("1", "unknown pay way");
            }
            return part("resultCode", "0", data);
        });
        s.route("/AppApi/GetEquipmentList", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            return acc == null ? badToken() : part("resultCode", "0", where(core(s).getAsJsonArray("equipments"), "CoID", coId(acc)));
        });
        s.route("/AppApi/Weather", req -> {
            JsonObject answer = new JsonObject();
            JsonElement now = req.get("city") == null ? null : core(s).getAsJsonObject("weather").get(req.get("city"));
            if (now == null) {
                answer.addProperty("status", "unknown city");
            } else {
                answer.addProperty("city", req.get("city"));
                answer.add("now", now);
            }
            return answer;
        });

        // private cloud
        s.route("/MobileApi/House/GetMyCommunity", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            return acc == null ? badToken() : ok(where(core(s).getAsJsonArray("communities"), "ID", coId(acc)));
        });
        s.route("/GuestApi/PrivateCloud/GetSubSystems", req -> {
            JsonObject u9 = new JsonObject();
            u9.addProperty("SubSystem", 1);
            u9.addProperty("SubSystemHost", s.base());
            JsonArray all = new JsonArray();
            all.add(u9);
            return ok(all);
        });
        s.route("/MobileApi/House/GetMyThirdAccount", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            if (acc == null) return badToken();
            JsonObject third = new JsonObject();
            third.addProperty("ThirdType", "0");
            third.addProperty("AccountJson", acc.get("callAccount").toString());
            JsonArray all = new JsonArray();
            if ("0".equals(req.get("thirdType"))) all.add(third);
            return ok(all);
        });
        s.route("/MobileApi/House/BindJPush", req -> {
            if (s.accountByToken(req.get("token")) == null) return badToken();
            if (req.get("pushId") == null || req.get("pushId").isEmpty()) return refusal(null, "pushId is empty");
            core(s).getAsJsonObject("pushIds").addProperty(req.get("token"), req.get("pushId"));
            return ok(null);
        });
        s.route("/MobileApi/Publisher/Publish", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            if (acc == null) return badToken();
            JsonArray doors = where(core(s).getAsJsonArray("u9Doors"), "EQ_CommunityID", coId(acc));
            if (where(doors, "EQ_Num", req.get("channel")).size() == 0) return refusal(null, "unknown door");
            JsonObject unlock = new JsonObject();
            unlock.addProperty("door", req.get("channel"));
            unlock.addProperty("token", req.get("token"));
            unlock.addProperty("message", req.get("message"));
            core(s).getAsJsonArray("unlocks").add(unlock);
            return ok(null);
        });
        s.route("/U9Api/Equipment/SearchEquipment", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            return acc == null ? badToken() : ok(where(core(s).getAsJsonArray("u9Doors"), "EQ_CommunityID", coId(acc)));
        });
        s.route("/U9Api/Affiche/GetAfficheContent", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            return acc == null ? badToken() : ok(where(core(s).getAsJsonArray("affiches"), "CoID", coId(acc)));
        });
        s.route("/U9Api/Visit/GetVisitPwd", req -> {
            if (s.accountByToken(req.get("token")) == null) return badToken();
            JsonElement seq = core(s).get("visitPwdSeq");
            int next = seq == null ? 1 : seq.getAsInt() + 1;
            core(s).addProperty("visitPwdSeq", next);
            // The password follows from a counter kept in the data, so it is repeatable from the
            // seed rather than random.
            return ok(new JsonPrimitive(String.format("%06d", (next * 7919L + 104729L) % 1000000L)));
        });
        s.route("/Api4004/Equipment/GetEquipments", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            if (acc == null) return badToken();
            if (!coId(acc).equals(req.get("coId"))) return refusal(null, "not your community");
            return ok(where(core(s).getAsJsonArray("doors4040"), "CoID", req.get("coId")));
        });
        s.route("/Api4004/Equipment/UnLockEquipment", req -> {
            JsonObject acc = s.accountByToken(req.get("token"));
            if (acc == null) return badToken();
            JsonArray doors = where(core(s).getAsJsonArray("doors4040"), "CoID", coId(acc));
            if (!coId(acc).equals(req.get("coId")) || where(doors, "ID", req.get("eqid")).size() == 0) {
                return refusal(null, "unknown door");
            }
            JsonObject unlock = new JsonObject();
            unlock.addProperty("door", req.get("eqid"));
            unlock.addProperty("token", req.get("token"));
            core(s).getAsJsonArray("unlocks").add(unlock);
            return ok(new JsonPrimitive("unlocked"));
        });
    }

    private static JsonObject core(StandInServer s) {
        return s.data.getAsJsonObject("core");
    }

    private static JsonObject account(StandInServer s, String account) {
        return account == null ? null : core(s).getAsJsonObject("accounts").getAsJsonObject(account);
    }


    private static String coId(JsonObject acc) {
        return acc.getAsJsonObject("priRoomView").get("CoID").getAsString();
    }


    private static JsonObject part(String key, String value, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }


    /** A refusal as both answer styles read it: state false, a result code (when given) and a message. */
    private static JsonObject refusal(String resultCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        if (resultCode != null) o.addProperty("resultCode", resultCode);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject badToken() {
        return refusal("-1", "token is invalid, please log in again");
    }
}
