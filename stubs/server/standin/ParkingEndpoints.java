/*
 * Registers the parking endpoints on the given server. Every route except the three pay routes
 * first goes through withHouse, which maps the token to a seeded account and passes on that
 * account's house ID, or answers with state false when no account holds the token. Handlers read
 * and change the lots, cars, bookings, records and orders arrays in place inside the shared
 * parking section, so later requests see those changes until the server is reset. New cars,
 * bookings and orders take their IDs from next, which returns the parking section's nextId counter
 * and then increases it; an order number is 100000 plus that count, so a count of 7 gives
 * PL100007. Cars, bookings and records are filtered on HouseID, so a house sees only its own
 * entries. page then slices a list by pageIndex and pageSize, so index 1 with size 10 gives items
 * 10 to 19. AddOrderByForespeak returns an unpaid order already tied to the booking instead of
 * adding a second one.
 */
package standin;

import static standin.StandInServer.ok;
import static standin.StandInServer.where;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in server endpoints: cloud parking: lots (by map radius and by keyword, paged), the house's cars (add,
 * update, delete, lock toggle), bookings (add, cancel, order from a booking), parking records with their orders,
 * checkPayOrder, a merchant's pay types and the pay info of an order (payments never complete here, so no order
 * is ever marked paid). The house comes from the token in section "core". Data: section "parking".
 */
class ParkingEndpoints {
    private static final String CP = "/api/CloudParking/";
    private static final String PAY = "/api/CloudParkingPay/";

    interface HouseHandler {
        Object handle(StandInServer.Request req, String houseId) throws Exception;
    }

    static void register(final StandInServer s) {
        s.route(CP + "SearchParkingLotByMap", req -> withHouse(s, req, (r, house) -> {
            double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
            double radius = Double.parseDouble(r.get("radius"));
            JsonArray found = new JsonArray();
            for (JsonElement e : matching(arr(s, "lots"), r.get("keyWord"))) {
                JsonObject lot = e.getAsJsonObject();
                if (metres(lat, lng, lot.get("Lat").getAsDouble(), lot.get("Lng").getAsDouble()) <= radius) found.add(lot);
            }
            return ok(found);
        }));
        s.route(CP + "SearchParkingLot", req -> withHouse(s, req, (r, house) -> page(matching(arr(s, "lots"), r.get("keyWord")), r)));
        s.route(CP + "GetMyCarList", req -> withHouse(s, req, (r, house) -> ok(where(arr(s, "cars"), "HouseID", house))));
        s.route(CP + "AddHouseCar", req -> withHouse(s, req, (r, house) -> {
            JsonObject car = JsonParser.parseString(r.body).getAsJsonObject();
            String no = str(car, "CarNo");
            if (no.length() < 2) return fail("plate number is missing");
            if (!where(where(arr(s, "cars"), "HouseID", house), "CarNo", no).isEmpty()) return fail("this car is already added");
            car.addProperty("ID", "car-" + next(s));
            car.addProperty("HouseID", house);
            car.addProperty("IsLock", 0);
            arr(s, "cars").add(car);
            return ok(car);
        }));
        s.route(CP + "UpdateHouseCar", req -> withHouse(s, req, (r, house) -> {
            JsonObject edit = JsonParser.parseString(r.body).getAsJsonObject();
            JsonObject car = find(where(arr(s, "cars"), "HouseID", house), str(edit, "ID"));
            if (car == null) return fail("no such car");
            if (str(edit, "CarNo").length() < 2) return fail("plate number is missing");
            car.addProperty("CarNo", str(edit, "CarNo"));
            return ok(car);
        }));
        s.route(CP + "DelHouseCarById", req -> withHouse(s, req, (r, house) -> {
            JsonObject car = find(where(arr(s, "cars"), "HouseID", house), r.get("carId"));
            if (car == null) return fail("no such car");
            arr(s, "cars").remove(car);
            return ok(JsonNull.INSTANCE);
        }));
        s.route(CP + "UpdateCarLock", req -> withHouse(s, req, (r, house) -> {
            JsonObject car = find(where(arr(s, "cars"), "HouseID", house), r.get("carId"));
            if (car == null) return fail("no such car");
            car.addProperty("IsLock", 1 - car.get("IsLock").getAsInt());
            return ok(JsonNull.INSTANCE);
        }));
        s.route(CP + "SearchForespeak", req -> withHouse(s, req, (r, house) -> {
            // newest first
            JsonArray mine = where(arr(s, "bookings"), "HouseID", house), list = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) list.add(mine.get(i));
            return page(list, r);
        }));
        s.route(CP + "AddForespeak", req -> withHouse(s, req, (r, house) -> {
            JsonObject b = JsonParser.parseString(r.body).getAsJsonObject();
            JsonObject car = find(where(arr(s, "cars"), "HouseID", house), str(b, "CarID"));
            JsonObject lot = find(arr(s, "lots"), str(b, "StandID"));
            if (car == null) return fail("no such car");
            if (lot == null) return fail("no such parking lot");
            if (lot.get("NowTotalTemp").getAsInt() < 1) return fail("no free place in this parking lot");
            b.addProperty("ID", "fs-" + next(s));
            b.addProperty("HouseID", house);
            b.add("CarNo", car.get("CarNo"));
            b.add("StandName", lot.get("Name"));
            b.addProperty("IsState", 1);
            arr(s, "bookings").add(b);
            return ok(b);
        }));
        s.route(CP + "CancelForespeak", req -> withHouse(s, req, (r, house) -> {
            JsonObject b = find(where(arr(s, "bookings"), "HouseID", house), r.get("id"));
            if (b == null) return fail("no such booking");
            int state = b.get("IsState").getAsInt();
            if (state != 1 && state != 4) return fail("this booking can no longer be cancelled");
            b.addProperty("IsState", 2);
            return ok(JsonNull.INSTANCE);
        }));
        s.route(CP + "AddOrderByForespeak", req -> withHouse(s, req, (r, house) -> {
            JsonObject b = find(where(arr(s, "bookings"), "HouseID", house), r.get("forespeakId"));
            if (b == null || b.get("IsState").getAsInt() != 1) return fail("this booking has nothing to pay");
            for (JsonElement e : where(arr(s, "orders"), "ForespeakID", str(b, "ID"))) {
                if (e.getAsJsonObject().get("IsPay").getAsInt() == 0) return ok(e);
            }
            double fee = parking(s).get("bookingFee").getAsDouble();
            JsonObject o = order(s, "Booking " + str(b, "StandName") + " " + str(b, "CarNo"), fee);
            o.add("ForespeakID", b.get("ID"));
            arr(s, "orders").add(o);
            return ok(o);
        }));
        s.route(CP + "SearchParkingRecord", req -> withHouse(s, req, (r, house) -> page(where(arr(s, "records"), "HouseID", house), r)));
        s.route(CP + "GetParkingRecordById", req -> withHouse(s, req, (r, house) -> {
            JsonObject rec = find(where(arr(s, "records"), "HouseID", house), r.get("recordId"));
            if (rec == null) return fail("no such parking record");
            JsonObject data = new JsonObject();
            data.add("ParkingRecord", rec);
            data.add("OrderList", where(arr(s, "orders"), "RecordID", str(rec, "ID")));
            return ok(data);
        }));
        s.route(CP + "CheckPayOrder", req -> withHouse(s, req, (r, house) -> {
            JsonObject rec = find(where(arr(s, "records"), "HouseID", house), r.get("recordId"));
            if (rec == null) return fail("no such parking record");
            for (JsonElement e : where(arr(s, "orders"), "RecordID", str(rec, "ID"))) {
                if (e.getAsJsonObject().get("IsPay").getAsInt() == 0) return ok(e);
            }
            return fail("nothing to pay for this record");
        }));
        s.route(PAY + "GetPayType", req -> {
            JsonElement types = parking(s).getAsJsonObject("payTypes").get(req.get("merchantId"));
            return types == null ? fail("unknown merchant") : ok(types);
        });
        s.route(PAY + "GetAliPayInfo", req -> {
            JsonObject o = payable(s, req);
            if (o == null) return fail("no such unpaid order");
            JsonObject info = new JsonObject();
            info.addProperty("OrderInfo", "out_trade_no=\"" + str(o, "No") + "\"&subject=\"" + str(o, "Name")
                    + "\"&total_fee=\"" + o.get("Fee").getAsString() + "\"&seller_id=\"" + req.get("MerchantsID") + "\"");
            return ok(info);
        });
        s.route(PAY + "GetWxPayInfo", req -> {
            JsonObject o = payable(s, req);
            if (o == null) return fail("no such unpaid order");
            JsonObject info = new JsonObject();
            info.addProperty("appid", "wx-standin");
            info.addProperty("partnerid", req.get("MerchantsID"));
            info.addProperty("prepayid", "prepay-" + str(o, "No"));
            info.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("sign", "standin");
            return ok(info);
        });
    }

    private static Object withHouse(StandInServer s, StandInServer.Request req, HouseHandler h) throws Exception {
        JsonObject acc = s.accountByToken(req.get("token"));
        if (acc == null) return fail("token is invalid, please log in again");
        return h.handle(req, str(acc.getAsJsonObject("house"), "ID"));
    }

    /** The unpaid order the pay fields name, when its fee is the one asked. */
    private static JsonObject payable(StandInServer s, StandInServer.Request req) {
        JsonObject o = find(arr(s, "orders"), req.get("ID"));
        if (o == null || o.get("IsPay").getAsInt() != 0 || req.get("Fee") == null
                || Double.parseDouble(req.get("Fee")) != o.get("Fee").getAsDouble()) return null;
        return o;
    }

    private static JsonObject order(StandInServer s, String name, double fee) {
        int n = next(s);
        JsonObject o = new JsonObject();
        o.addProperty("ID", "ord-" + n);
        o.addProperty("No", "PL" + (100000 + n));
        o.addProperty("Name", name);
        o.addProperty("OrderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        o.addProperty("Fee", fee);
        o.addProperty("SingleFee", fee);
        o.addProperty("GoodsNum", 1);
        o.addProperty("IsPay", 0);
        return o;
    }

    private static JsonObject parking(StandInServer s) {
        return s.data.getAsJsonObject("parking");
    }

    private static JsonArray arr(StandInServer s, String name) {
        return parking(s).getAsJsonArray(name);
    }

    private static int next(StandInServer s) {
        int n = parking(s).get("nextId").getAsInt();
        parking(s).addProperty("nextId", n + 1);
        return n;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }


    /** The lots whose name or address holds the keyword; all of them for no keyword. */
    private static JsonArray matching(JsonArray lots, String keyWord) {
        if (keyWord == null || keyWord.isEmpty()) return lots;
        JsonArray found = new JsonArray();
        for (JsonElement e : lots) {
            JsonObject lot = e.getAsJsonObject();
            if (str(lot, "Name").contains(keyWord) || str(lot, "Address").contains(keyWord)) found.add(lot);
        }
        return found;
    }

    /** Page pageIndex (from 0) of pageSize items, with the count of all. */
    private static JsonObject page(JsonArray all, StandInServer.Request req) {
        int index = Integer.parseInt(req.get("pageIndex")), size = Integer.parseInt(req.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) list.add(all.get(i));
        JsonObject packet = new JsonObject();
        packet.addProperty("count", all.size());
        packet.add("list", list);
        return ok(packet);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }


    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        o.addProperty("msg", msg);
        return o;
    }
}
