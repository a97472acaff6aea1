// Stand-in for the app's server: login, config, password, phone binding and photo upload.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import static appserver.AppServer.obj;
import static appserver.AppServer.str;

/** Stand-in for the app's server: the account api paths. */
class AccountApi {

    private final AppServer s;

    AccountApi(AppServer s) {
        this.s = s;
        s.route("/user/login", this::login);
        s.route("/setting/getConfigInfo", c -> s.config.deepCopy());
        s.route("/setting/modifyPwd", this::modifyPwd);
        s.route("/setting/getVerifyCode", this::getVerifyCode);
        s.route("/setting/verifyPhone", this::verifyPhone);
        s.route("/setting/findBindNum", this::findBindNum);
        s.route("/photo/uploadImg", this::uploadImg);
    }

    private JsonObject login(AppServer.Call c) {
        String account = c.str("account");
        for (JsonObject m : s.members.values()) {
            boolean named = account != null && (account.equals(str(m, "account"))
                    || account.equals(str(m, "mobile")) && AppServer.num(m, "isVerifyMobile") == 1);
            if (named && str(m, "password").equals(c.str("password"))) {
                return obj("isSucceed", 1, "msg", "登录成功", "user", s.user(m, m),
                        "token", "token-" + AppServer.id(m) + "-" + Integer.toHexString(s.random.nextInt()));
            }
        }
        return obj("isSucceed", 0, "msg", "账号或密码错误");
    }

    /** A wrong old password is refused with isSucceed 0, an empty new one with an errorCode; each with its message. */
    private JsonObject modifyPwd(AppServer.Call c) {
        JsonObject me = c.me();
        if (!str(me, "password").equals(c.str("oldPassword"))) {
            return obj("isSucceed", 0, "msg", "原密码错误");
        }
        String password = c.str("newPassword");
        if (password == null || password.isEmpty()) {
            throw new AppServer.ApiError(-5, "新密码不能为空");
        }
        me.addProperty("password", password);
        return obj("isSucceed", 1, "msg", "密码修改成功");
    }

    private JsonObject getVerifyCode(AppServer.Call c) {
        String phone = c.str("phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new AppServer.ApiError(-18, "请输入正确的手机号码");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return obj("isSucceed", 1, "msg", "验证码已发送");
    }

    /** Binds the number to the caller; cmd 1 first takes it from the member it is bound to. */
    private JsonObject verifyPhone(AppServer.Call c) {
        JsonObject me = c.me();
        String phone = c.str("phone");
        if (phone == null || !phone.matches("\\d+")) {
            throw new AppServer.ApiError(-18, "号码不是数字");
        }
        if (!s.codes.containsKey(phone) || !s.codes.get(phone).equals(c.str("code"))) {
            throw new AppServer.ApiError(-15, "验证码有误");
        }
        JsonObject owner = boundTo(phone);
        if (owner != null && owner != me) {
            if (c.num("cmd", 0) != 1) {
                throw new AppServer.ApiError(-17, "该号码已被其他账号绑定");
            }
            owner.addProperty("mobile", "");
            owner.addProperty("isVerifyMobile", 0);
        }
        me.addProperty("mobile", phone);
        me.addProperty("isVerifyMobile", 1);
        s.codes.remove(phone);
        return obj("isSucceed", 1, "msg", "绑定成功");
    }

    private JsonObject findBindNum(AppServer.Call c) {
        JsonObject owner = boundTo(c.str("phone"));
        if (owner == null) {
            return obj("isSucceed", 0, "msg", "该号码未绑定");
        }
        if (owner == c.me) {
            return obj("isSucceed", 0, "msg", "该号码已绑定当前账号");
        }
        return obj("isSucceed", 1, "msg", "该号码已绑定会员“" + str(owner, "nickName") + "”，再次验证即可改绑到当前账号");
    }

    private JsonObject boundTo(String phone) {
        for (JsonObject m : s.members.values()) {
            if (phone != null && phone.equals(str(m, "mobile")) && AppServer.num(m, "isVerifyMobile") == 1) {
                return m;
            }
        }
        return null;
    }

    /** Stores the image under a new URL; type 1 makes it the caller's head image. */
    private JsonObject uploadImg(AppServer.Call c) {
        JsonObject me = c.me();
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(c.str("image") == null ? "" : c.str("image"));
        } catch (IllegalArgumentException e) {
            throw new AppServer.ApiError(-4, "图片数据有误");
        }
        if (bytes.length == 0) {
            throw new AppServer.ApiError(-4, "图片数据有误");
        }
        String url = "/images/upload_" + (s.uploads.size() + 1) + ".png";
        s.uploads.put(url, bytes);
        boolean head = c.num("type", 1) == 1;
        JsonObject image = obj("imageUrl", url, "thumbnailUrl", url, "isMain", head ? 1 : 0);
        if (head) {
            me.add("image", image.deepCopy());
        }
        JsonArray list = new JsonArray();
        list.add(image.deepCopy());
        if (me.has("listImage") && me.get("listImage").isJsonArray()) {
            for (JsonElement e : me.getAsJsonArray("listImage")) {
                if (head) {
                    e.getAsJsonObject().addProperty("isMain", 0);
                }
                list.add(e);
            }
        }
        me.add("listImage", list);
        return obj("image", image);
    }
}
