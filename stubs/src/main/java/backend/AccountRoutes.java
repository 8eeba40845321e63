// Backend stand-in: token and RSA handshake, SMS codes (written to the log in place of a phone),
// register, login by password or code, password reset, IM sign, enterprises, projects and posts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static backend.BackendServer.Auth.NONE;
import static backend.BackendServer.Auth.SESSION;
import static backend.BackendServer.Auth.USER;

final class AccountRoutes {
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;

    private AccountRoutes() {}

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("GET", "auth/token", NONE, c -> {
            String token = st.newToken();
            st.sessions.put(token, "");
            c.replyHeaders.put("Token", token);
            return st.rsa.publicKeyBase64();
        });

        s.route("POST", "auth/sms", SESSION, c -> {
            String phone = c.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Call.Fail(400, "手机号格式不正确");
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.smsCodes.put(phone, Json.obj("code", code, "time", System.currentTimeMillis()));
            BackendServer.log("SMS to " + phone + ": 验证码 " + code);
            return "验证码已发送";
        });

        s.route("POST", "auth/login/password", SESSION, c -> {
            JsonObject u = st.userByPhone(c.need("account"));
            if (u == null || !c.need("password").equals(Json.str(u, "password"))) throw new Call.Fail(400, "账号或密码错误");
            return login(st, c, u);
        });

        s.route("POST", "auth/login/phone", SESSION, c -> {
            String phone = c.need("phone");
            checkCode(st, phone, c.need("code"));
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new Call.Fail(404, "该手机号未注册");
            return login(st, c, u);
        });

        s.route("POST", "auth/register", SESSION, c -> {
            String phone = c.need("phone");
            checkCode(st, phone, c.need("code"));
            if (st.userByPhone(phone) != null) throw new Call.Fail(409, "该手机号已注册");
            JsonObject job = st.jobs.get(c.need("postKey"));
            if (job == null) throw new Call.Fail(404, "岗位不存在");
            String enterprise = c.need("enterpriseKey");
            JsonObject community = st.communities.get(c.need("communityKey"));
            if (!st.enterprises.containsKey(enterprise) || community == null
                    || !enterprise.equals(Json.str(community, "enterpriseKey"))) throw new Call.Fail(404, "企业或项目不存在");
            String key = st.newKey("user");
            JsonObject u = Json.obj("key", key, "nickname", c.need("nickname"), "phone", phone, "password", null,
                    "role", Json.str(job, "role"), "enterpriseKey", enterprise,
                    "projects", Json.array(java.util.Collections.singletonList(Json.str(community, "key"))),
                    "currentProject", Json.str(community, "key"), "avatarKey", Json.str(c.json(), "personPhotoKey"),
                    "idCardFrontKey", Json.str(c.json(), "idCardFrontKey"), "idCardBackKey", Json.str(c.json(), "idCardBackKey"),
                    "deviceId", Json.str(c.json(), "deviceId"));
            st.users.put(key, u);
            return st.userInfoVO(u, c.baseUrl());
        });

        s.route("POST", "auth/password/reset", SESSION, c -> {
            String phone = c.need("phone");
            checkCode(st, phone, c.need("code"));
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new Call.Fail(404, "该手机号未注册");
            u.addProperty("password", c.need("password"));
            return null;
        });

        s.route("GET", "im/sign", USER, c -> {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(st.signSecret, "HmacSHA256"));
            byte[] sig = mac.doFinal(Json.str(c.user, "key").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig);
        });

        s.route("GET", "enterprises", SESSION, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : st.enterprises.values()) out.add(e);
            return out;
        });

        s.route("GET", "enterprises/{key}/communities", SESSION, c -> {
            if (!st.enterprises.containsKey(c.var("key"))) throw new Call.Fail(404, "企业不存在");
            JsonArray out = new JsonArray();
            for (JsonObject com : st.communities.values()) {
                if (c.var("key").equals(Json.str(com, "enterpriseKey"))) out.add(communityVO(com));
            }
            return out;
        });

        s.route("GET", "positions", SESSION, c -> {
            JsonObject com = st.communities.get(c.query("projectKey"));
            if (com == null || !Json.str(com, "enterpriseKey").equals(c.query("enterpriseKey"))) {
                throw new Call.Fail(404, "项目不属于该企业");
            }
            JsonArray out = new JsonArray();
            for (JsonObject j : st.jobs.values()) out.add(Json.obj("primaryKey", Json.str(j, "primaryKey"), "name", Json.str(j, "name")));
            return out;
        });

        s.route("GET", "user/communities", USER, c -> {
            JsonArray out = new JsonArray();
            for (String k : Json.strings(c.user, "projects")) out.add(communityVO(st.communities.get(k)));
            return out;
        });

        s.route("GET", "user/communities/addable", USER, c -> {
            List<String> mine = Json.strings(c.user, "projects");
            JsonArray out = new JsonArray();
            for (JsonObject com : st.communities.values()) {
                if (Json.str(c.user, "enterpriseKey").equals(Json.str(com, "enterpriseKey")) && !mine.contains(Json.str(com, "key"))) {
                    out.add(communityVO(com));
                }
            }
            return out;
        });

        s.route("POST", "user/communities", USER, c -> {
            String key = c.need("projectKey");
            JsonObject com = st.communities.get(key);
            if (com == null || !Json.str(c.user, "enterpriseKey").equals(Json.str(com, "enterpriseKey"))) throw new Call.Fail(404, "项目不存在");
            List<String> mine = Json.strings(c.user, "projects");
            if (mine.contains(key)) throw new Call.Fail(409, "已加入该项目");
            mine.add(key);
            c.user.add("projects", Json.array(mine));
            return communityVO(com);
        });

        s.route("POST", "user/communities/{key}/switch", USER, c -> {
            if (!Json.strings(c.user, "projects").contains(c.var("key"))) throw new Call.Fail(403, "未加入该项目");
            c.user.addProperty("currentProject", c.var("key"));
            return communityVO(st.communities.get(c.var("key")));
        });

        s.route("GET", "communities/{key}/posts", USER, c -> {
            if (!st.communities.containsKey(c.var("key"))) throw new Call.Fail(404, "项目不存在");
            JsonArray out = new JsonArray();
            for (JsonObject p : st.posts.values()) {
                if (!c.var("key").equals(Json.str(p, "communityKey"))) continue;
                JsonArray times = p.getAsJsonArray("timeList");
                out.add(Json.obj("beginTime", Json.str(times.get(0).getAsJsonObject(), "beginTime"),
                        "endTime", Json.str(times.get(times.size() - 1).getAsJsonObject(), "endTime"),
                        "name", Json.str(p, "name"), "timeList", times, "pathKey", Json.str(p, "pathKey"),
                        "workType", Json.str(p, "workType")));
            }
            return out;
        });

        s.route("POST", "user/post", USER, c -> {
            JsonObject post = st.posts.get(c.need("pathKey"));
            if (post == null || !Json.str(post, "communityKey").equals(c.community("communityKey"))) throw new Call.Fail(404, "岗位不存在");
            for (JsonObject other : st.users.values()) {
                if (other != c.user && Json.str(post, "pathKey").equals(Json.str(other, "postKey"))) {
                    throw new Call.Fail(409, "此岗位已被其它人选择，请选择其它岗位");
                }
            }
            c.user.addProperty("postKey", Json.str(post, "pathKey"));
            return Json.obj("pathKey", Json.str(post, "pathKey"), "workType", Json.str(post, "workType"));
        });

        s.route("GET", "user/community-info", USER, c -> {
            String current = Json.str(c.user, "currentProject");
            JsonObject com = current == null ? null : st.communities.get(current);
            JsonObject post = boundPost(st, c.user, current);
            boolean manager = "manager".equals(Json.str(c.user, "role"));
            JsonObject boss = null;
            for (JsonObject u : st.users.values()) {
                if (com != null && "manager".equals(Json.str(u, "role")) && Json.strings(u, "projects").contains(current)) {
                    String avatar = Json.str(u, "avatarKey");
                    boss = Json.obj("key", Json.str(u, "key"), "name", Json.str(u, "nickname"),
                            "headUrl", avatar == null ? null : st.fileUrl(c.baseUrl(), avatar), "phone", Json.str(u, "phone"));
                    break;
                }
            }
            return Json.obj("project", com == null ? null : Json.obj("key", current, "latitude", Json.str(com, "latitude"),
                            "longitude", Json.str(com, "longitude"), "name", Json.str(com, "name")),
                    "manager", manager, "boss", boss, "chooseWork", manager || post != null,
                    "workType", post == null ? "" : Json.str(post, "workType"));
        });
    }

    /** The user's post in this community, or null. */
    static JsonObject boundPost(Store st, JsonObject user, String community) {
        JsonObject post = st.posts.get(Json.str(user, "postKey", ""));
        return post != null && Json.str(post, "communityKey").equals(community) ? post : null;
    }

    private static JsonObject communityVO(JsonObject com) {
        return Json.obj("key", Json.str(com, "key"), "name", Json.str(com, "name"), "letters", "", "isChecked", false);
    }

    private static JsonObject login(Store st, Call c, JsonObject u) {
        st.sessions.put(c.token, Json.str(u, "key"));
        String device = Json.str(c.json(), "deviceId");
        if (device != null) u.addProperty("deviceId", device);
        return st.userInfoVO(u, c.baseUrl());
    }

    private static void checkCode(Store st, String phone, String code) {
        JsonObject sms = st.smsCodes.get(phone);
        if (sms == null || !code.equals(Json.str(sms, "code"))) throw new Call.Fail(400, "验证码错误");
        if (System.currentTimeMillis() - Json.lng(sms, "time", 0) > SMS_VALID_MS) throw new Call.Fail(400, "验证码已过期");
        st.smsCodes.remove(phone);
    }
}
