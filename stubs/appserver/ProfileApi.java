// Stand-in for the app's server: member spaces, follows, blacklist and reports.
package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static appserver.AppServer.id;
import static appserver.AppServer.obj;

/** Stand-in for the app's server: the member space api paths. */
class ProfileApi {

    private final AppServer s;

    ProfileApi(AppServer s) {
        this.s = s;
        s.route("/space/userInfo", this::userInfo);
        s.route("/space/follow", c -> follow(c, true));
        s.route("/space/canFollow", c -> follow(c, false));
        s.route("/space/dragBlackList", c -> block(c, true));
        s.route("/space/cancelBlackList", c -> block(c, false));
        s.route("/space/report", this::report);
        s.route("/space/nextUsers", this::nextUsers);
    }

    private JsonObject userInfo(AppServer.Call c) {
        JsonObject m = s.mustMember(c.str("userId"));
        JsonObject answer = obj("user", s.user(m, c.me));
        if (m.has("location")) {
            answer.add("mapLocation", m.get("location").deepCopy());
        }
        return answer;
    }

    private JsonObject follow(AppServer.Call c, boolean on) {
        String link = link(c);
        if (on) {
            s.follows.add(link);
        } else {
            s.follows.remove(link);
        }
        return obj("isSucceed", 1, "msg", on ? "关注成功" : "已取消关注");
    }

    private JsonObject block(AppServer.Call c, boolean on) {
        String link = link(c);
        if (on) {
            s.blocks.add(link);
        } else {
            s.blocks.remove(link);
        }
        return obj("isSucceed", 1);
    }

    private JsonObject report(AppServer.Call c) {
        s.reports.add(link(c) + " " + c.num("type", 0) + ": " + (c.str("content") == null ? "" : c.str("content")));
        return new JsonObject();
    }

    /** "caller>member" for the member named by userId; the member must exist and not be the caller. */
    private String link(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject m = s.mustMember(c.str("userId"));
        if (m == me) {
            throw new AppServer.ApiError(-3, "不能对自己操作");
        }
        return id(me) + ">" + id(m);
    }

    private JsonObject nextUsers(AppServer.Call c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : AppServer.page(s.others(c.me, true), c.num("pageIndex", 1), c.num("pageSize", 5))) {
            list.add(s.user(m, c.me));
        }
        return obj("listUser", AppServer.array(list));
    }
}
