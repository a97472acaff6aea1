// Stand-in for the app's server: hellos, messages, photo asks and the drift bottle.
package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static appserver.AppServer.id;
import static appserver.AppServer.obj;
import static appserver.AppServer.str;

/** Stand-in for the app's server: the message api paths. */
class MsgApi {

    private final AppServer s;

    MsgApi(AppServer s) {
        this.s = s;
        s.route("/msg/sayHello", this::sayHello);
        s.route("/msg/sendMessage", this::sendMessage);
        s.route("/msg/askForPhotos", this::askForPhotos);
        s.route("/bottle/openBottle", this::openBottle);
        s.route("/bottle/sendDirectMsg", this::sendDirectMsg);
        s.route("/bottle/throwBottle", this::throwBottle);
    }

    private JsonObject sayHello(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject to = s.mustMember(c.str("userId"));
        String link = id(me) + ">" + id(to);
        if (s.hellos.containsKey(link)) {
            return obj("isSucceed", 0, "msg", "已打招呼过了");
        }
        s.hellos.put(link, obj("type", c.num("type", 0), "helloCount", c.num("helloCount", 0)));
        JsonObject answer = obj("isSucceed", 1, "msg", "打招呼成功", "hasHeadImage", AppServer.hasHead(me) ? 1 : 0);
        if (to.has("contactMsg")) {
            answer.addProperty("contactMsg", str(to, "contactMsg"));
        }
        return answer;
    }

    /** sendUid names the member the message goes to. */
    private JsonObject sendMessage(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject to = s.mustMember(c.str("sendUid"));
        s.messages.add(id(me) + ">" + id(to) + ": " + (c.str("content") == null ? "" : c.str("content")));
        return obj("isSucceed", 1);
    }

    private JsonObject askForPhotos(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject to = s.mustMember(c.str("userId"));
        if (!AppServer.hasHead(me)) {
            return obj("isSucceed", 0, "errType", 1, "msg", "请先上传头像");
        }
        s.photoAsks.add(id(me) + ">" + id(to));
        return obj("isSucceed", 1, "msg", "索要请求已发送");
    }

    private JsonObject openBottle(AppServer.Call c) {
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonObject m : s.pick(s.others(c.me, true), 3)) {
            users.add(s.base(m, c.me));
        }
        return obj("listBottleUser", AppServer.array(users));
    }

    /** Sends the bottle's greeting from the caller to a member picked at random. */
    private JsonObject sendDirectMsg(AppServer.Call c) {
        JsonObject me = c.me();
        JsonObject to = s.pick(s.others(me, true), 1).get(0);
        s.messages.add(id(me) + ">" + id(to) + ": 你好，我捡到了你的漂流瓶");
        return obj("isSucceed", 1);
    }

    /** Keeps the caller's bottle; an empty one is refused. */
    private JsonObject throwBottle(AppServer.Call c) {
        JsonObject me = c.me();
        String content = c.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new AppServer.ApiError(-19, "请写下你想说的话");
        }
        s.bottles.add(id(me) + ": " + content);
        return obj("isSucceed", 1, "msg", "瓶子已扔出");
    }
}
