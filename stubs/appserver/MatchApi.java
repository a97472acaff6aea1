// Stand-in for the app's server: search, nearby and video lists, fate matching and voice calls.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static appserver.AppServer.id;
import static appserver.AppServer.num;
import static appserver.AppServer.obj;
import static appserver.AppServer.str;

/** Stand-in for the app's server: the search and online dating api paths. */
class MatchApi {

    private final AppServer s;
    /** The last phone match of each caller. */
    private final Map<String, String> lastMatch = new HashMap<String, String>();

    MatchApi(AppServer s) {
        this.s = s;
        s.route("/search/searchUser", this::searchUser);
        s.route("/search/nearbyUsers", this::nearbyUsers);
        s.route("/onlineDating/videoGirls", this::videoGirls);
        s.route("/onlineDating/seekFate", this::seekFate);
        s.route("/onlineDating/sponsorVideo", this::sponsorVideo);
        s.route("/onlineDating/sponsorChat", this::sponsorChat);
        s.route("/onlineDating/cancelVideo", this::cancelVideo);
    }

    /** Members of the other gender meeting the matcher conditions (0 or "" = any) and having one of the labels. */
    private JsonObject searchUser(AppServer.Call c) {
        JsonObject mi = c.req.has("matcherInfo") && c.req.get("matcherInfo").isJsonObject()
                ? c.req.getAsJsonObject("matcherInfo") : new JsonObject();
        List<String> labels = new ArrayList<String>();
        if (c.req.has("labelList") && c.req.get("labelList").isJsonArray()) {
            for (JsonElement e : c.req.getAsJsonArray("labelList")) {
                labels.add(e.getAsString());
            }
        }
        String area = str(mi, "area");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : s.others(c.me, true)) {
            JsonObject where = m.getAsJsonObject("area");
            if (!inRange(num(m, "age"), num(mi, "minAge"), num(mi, "maxAge"))
                    || !inRange(num(m, "height"), num(mi, "minHeight"), num(mi, "maxHeight"))
                    || area != null && !area.isEmpty() && !area.contains(str(where, "provinceName"))
                    && !area.contains(str(where, "cityName"))) {
                continue;
            }
            List<String> own = new ArrayList<String>();
            for (JsonElement e : m.getAsJsonArray("listLable")) {
                own.add(e.getAsString());
            }
            if (labels.isEmpty() || !Collections.disjoint(own, labels)) {
                found.add(m);
            }
        }
        s.searchPages.add(c.num("pageNum", 1));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : AppServer.page(found, c.num("pageNum", 1), c.num("pageSize", 10))) {
            list.add(obj("userBase", s.base(m, c.me), "listLabel", m.get("listLable").deepCopy()));
        }
        return obj("listSearch", AppServer.array(list));
    }

    private static boolean inRange(int value, int min, int max) {
        return (min <= 0 || value >= min) && (max <= 0 || value <= max);
    }

    /** Members of the other gender, nearest first, with their distance from the caller in km. */
    private JsonObject nearbyUsers(AppServer.Call c) {
        final JsonObject here = c.me().getAsJsonObject("location");
        final Map<JsonObject, Double> km = new HashMap<JsonObject, Double>();
        List<JsonObject> all = s.others(c.me, true);
        for (JsonObject m : all) {
            km.put(m, distance(here, m.getAsJsonObject("location")));
        }
        Collections.sort(all, Comparator.comparing(km::get));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : AppServer.page(all, c.num("pageNum", 1), c.num("pageSize", 20))) {
            list.add(obj("userBase", s.base(m, c.me), "distance", String.format("%.1fkm", km.get(m))));
        }
        return obj("listUser", AppServer.array(list));
    }

    /** Great-circle distance in km. */
    private static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Members who take voice or video calls. */
    private JsonObject videoGirls(AppServer.Call c) {
        List<JsonObject> callable = new ArrayList<JsonObject>();
        for (JsonObject m : s.others(c.me, true)) {
            if (num(m, "showVoice") == 1 || num(m, "videoOnLine") > 0) {
                callable.add(m);
            }
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : AppServer.page(callable, c.num("pageNum", 1), c.num("pageSize", 10))) {
            list.add(obj("userBase", s.base(m, c.me)));
        }
        return obj("listUser", AppServer.array(list));
    }

    /**
     * Picks a member for the phone match, preferring ones who are online and not the caller's previous
     * match; times are in seconds. isSign and blankFlag are the caller's, as setSigned/setBlankFlag left them.
     */
    private JsonObject seekFate(AppServer.Call c) {
        List<JsonObject> online = new ArrayList<JsonObject>();
        for (JsonObject m : s.others(c.me, true)) {
            if (num(m, "videoOnLine") > 0) {
                online.add(m);
            }
        }
        List<JsonObject> pool = online.isEmpty() ? s.others(c.me, true) : online;
        if (pool.size() > 1) {
            pool.remove(s.members.get(lastMatch.get(id(c.me()))));
        }
        JsonObject m = s.pick(pool, 1).get(0);
        lastMatch.put(id(c.me), id(m));
        return obj("allTime", 180, "randomTime", 5, "fixedTime", 10, "isPay", s.isPaid(c.me) ? 1 : 0,
                "blankFlag", s.blank.contains(id(c.me)) ? 1 : 0, "isSign", s.signed.contains(id(c.me)) ? 2 : 0,
                "user", s.base(m, c.me));
    }

    /**
     * Invites friendId (or userId) to a call: a caller who has paid is connected to an idle member
     * (videoOnLine 2) and gets the call url (state 1); otherwise the invitation waits (state 6). Either way
     * the member's voice answer comes along.
     */
    private JsonObject sponsorVideo(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject to = s.mustMember(c.str("friendId") != null ? c.str("friendId") : c.str("userId"));
        boolean paid = s.isPaid(me);
        boolean connect = paid && num(to, "videoOnLine") == 2;
        int videoId = s.nextVideoId++;
        s.invitations.put(id(me) + ">" + id(to), obj("from", id(me), "to", id(to), "videoId", videoId,
                "state", connect ? 1 : 6, "type", c.num("type", 0), "callType", c.num("callType", 0),
                "source", c.num("source", 0), "active", true));
        JsonObject answer = voiceAnswer(to);
        answer.addProperty("state", connect ? 1 : 6);
        answer.addProperty("videoId", videoId);
        if (connect) {
            answer.addProperty("url", "/call/" + videoId);
        } else if (!paid && num(to, "showVideo") == 1) {
            answer.addProperty("weChatPayUrl", "/pay/weChatPay.gy");
        }
        answer.addProperty("usableTime", paid ? 1800 : 0);
        answer.addProperty("noPwdState", 0);
        answer.addProperty("continueBuyUrl", "/pay/continueBuy.gy");
        return answer;
    }

    private JsonObject sponsorChat(AppServer.Call c) {
        c.me();
        JsonObject to = s.mustMember(c.str("userId"));
        if (num(to, "videoOnLine") == 0) {
            return obj("isSucceed", 0, "msg", "对方暂时无法接听");
        }
        JsonObject answer = voiceAnswer(to);
        answer.addProperty("isSucceed", 1);
        return answer;
    }

    /** The member's recorded voice greeting (a full URL, which the player opens as given) with the texts the call screen shows. */
    private JsonObject voiceAnswer(JsonObject m) {
        JsonObject reply = s.data.getAsJsonObject("voiceReply");
        return obj("voicePath", s.url() + "/media/voice.mp3", "sysMsg", str(m, "nickName") + str(reply, "sysMsg"),
                "content", str(reply, "content"), "btnMsg", num(m, "gender") == 1 ? "回复她" : "回复他");
    }

    /** Ends the caller's invitation to userId (of that videoId when one is given). */
    private JsonObject cancelVideo(AppServer.Call c) {
        JsonObject inv = s.invitations.get(id(c.me()) + ">" + c.str("userId"));
        int videoId = c.num("videoId", 0);
        if (inv == null || !inv.get("active").getAsBoolean() || videoId != 0 && videoId != num(inv, "videoId")) {
            return obj("isSucceed", 0, "msg", "没有进行中的邀请");
        }
        inv.addProperty("active", false);
        inv.addProperty("cancelType", c.num("type", 0));
        return obj("isSucceed", 1);
    }
}
