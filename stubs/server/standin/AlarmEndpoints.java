/*
 * Answers the alarm web service's SOAP calls from the seeded "alarm" data. Only SearchWarLog is
 * served, picked by whether the body contains its element name, and any other call gets a client
 * fault.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server endpoints: the smart-home web service over SOAP (SearchWarLog: the alarms of the account whose
 * token is sent; an unknown token is refused with isOk false). Data: section "alarm" ({"alarms": {account: [...]}}),
 * accounts and tokens from section "core".
 */
class AlarmEndpoints {
    static final String WS_PATH = "/SmartHomeService.asmx";
    static final String NAMESPACE = "http://smarthome.beltevia.com/";

    static void register(final StandInServer s) {
        s.route(WS_PATH, req -> {
            String method = req.body.contains("<SearchWarLog") ? "SearchWarLog" : null;
            if (method == null) return fault("unknown method");
            String account = accountOf(s, element(req.body, "token"));
            StringBuilder result = new StringBuilder();
            if (account == null) {
                result.append("<isOk>false</isOk><message>").append(esc(alarm(s).get("refusal").getAsString()))
                        .append("</message><tag/>");
            } else {
                result.append("<isOk>true</isOk><message>ok</message><tag>");
                JsonElement list = alarm(s).getAsJsonObject("alarms").get(account);
                if (list != null) {
                    for (JsonElement e : list.getAsJsonArray()) result.append(record(s, e.getAsJsonObject()));
                }
                result.append("</tag>");
            }
            return envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>");
        });
    }

    private static JsonObject alarm(StandInServer s) {
        return s.data.getAsJsonObject("alarm");
    }

    private static String accountOf(StandInServer s, String token) {
        JsonObject acc = s.accountByToken(token);
        return acc == null ? null : acc.getAsJsonObject("house").get("Account").getAsString();
    }

    /** One alarm; a media path starting with "/" becomes an address on this server (which serves no media). */
    private static String record(StandInServer s, JsonObject a) {
        StringBuilder sb = new StringBuilder("<AlarmRecord>");
        for (Map.Entry<String, JsonElement> f : a.entrySet()) {
            sb.append('<').append(f.getKey()).append('>');
            if (f.getValue().isJsonArray()) {
                for (JsonElement p : (JsonArray) f.getValue()) sb.append("<string>").append(esc(media(s, p.getAsString()))).append("</string>");
            } else {
                sb.append(esc(media(s, f.getValue().getAsString())));
            }
            sb.append("</").append(f.getKey()).append('>');
        }
        return sb.append("</AlarmRecord>").toString();
    }

    private static String media(StandInServer s, String path) {
        return path.startsWith("/") ? s.base() + path.substring(1) : path;
    }

    /**
     * Takes the first matching element by regular expression rather than an XML parser, so a value
     * in CDATA or one holding markup comes back null.
     */
    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    private static String fault(String text) {
        return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
