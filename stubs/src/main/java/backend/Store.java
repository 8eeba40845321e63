// Backend stand-in: the in-memory state, seeded from backend/seed.json, and the views of it that
// the app's data classes read (user info, team members, map markers, patrol lines and tasks).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    final Rsa rsa = new Rsa();
    final SecureRandom random = new SecureRandom();
    final byte[] signSecret = new byte[32];
    final JsonObject seed;

    final Map<String, JsonObject> enterprises = new LinkedHashMap<>();
    final Map<String, JsonObject> communities = new LinkedHashMap<>();
    final Map<String, JsonObject> jobs = new LinkedHashMap<>();
    final Map<String, JsonObject> buildings = new LinkedHashMap<>();
    final Map<String, JsonObject> units = new LinkedHashMap<>();
    final Map<String, JsonObject> floors = new LinkedHashMap<>();
    final Map<String, JsonObject> gates = new LinkedHashMap<>();
    final Map<String, JsonObject> points = new LinkedHashMap<>();
    final Map<String, JsonObject> lines = new LinkedHashMap<>();
    final Map<String, JsonObject> posts = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> workOrders = new LinkedHashMap<>();
    final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> files = new LinkedHashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    final List<JsonObject> passes = new ArrayList<>();
    final List<JsonObject> locations = new ArrayList<>();
    /** Token to user key; "" while the token has not logged in. */
    final Map<String, String> sessions = new HashMap<>();
    /** Phone to {code, time} of the last SMS code sent. */
    final Map<String, JsonObject> smsCodes = new HashMap<>();
    private int counter = 1000;

    Store() {
        random.nextBytes(signSecret);
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        index("enterprises", "enterpriseKey", enterprises);
        index("communities", "key", communities);
        index("jobs", "primaryKey", jobs);
        index("gates", "gatePointKey", gates);
        index("points", "key", points);
        index("lines", "primaryKey", lines);
        index("posts", "pathKey", posts);
        index("users", "key", users);
        index("workOrders", "key", workOrders);
        index("coupons", "key", coupons);
        long now = System.currentTimeMillis();
        for (JsonElement b : seed.getAsJsonArray("buildings")) {
            JsonObject building = b.getAsJsonObject().deepCopy();
            JsonArray unitList = building.remove("units").getAsJsonArray();
            buildings.put(Json.str(building, "primaryKey"), building);
            for (JsonElement u : unitList) {
                JsonObject unit = u.getAsJsonObject().deepCopy();
                JsonArray floorList = unit.remove("floors").getAsJsonArray();
                unit.addProperty("buildingKey", Json.str(building, "primaryKey"));
                units.put(Json.str(unit, "primaryKey"), unit);
                for (JsonElement f : floorList) {
                    JsonObject floor = f.getAsJsonObject().deepCopy();
                    floor.addProperty("unitKey", Json.str(unit, "primaryKey"));
                    floors.put(Json.str(floor, "primaryKey"), floor);
                }
            }
        }
        for (JsonObject p : points.values()) {
            p.addProperty("createTime", now);
            p.addProperty("coordSetTime", now);
        }
        for (JsonObject line : lines.values()) {
            line.addProperty("planStartTime", todayAt(Json.str(line, "startTime")));
            line.addProperty("planEndTime", todayAt(Json.str(line, "endTime")));
            line.addProperty("createdDate", now);
            line.addProperty("deleted", false);
        }
        for (JsonObject wo : workOrders.values()) {
            wo.addProperty("status", Json.lng(wo, "status", 0));
            wo.addProperty("updateTime", now);
            wo.add("nodes", new JsonArray());
        }
    }

    private void index(String name, String keyField, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            into.put(Json.str(o, keyField), o);
        }
    }

    String newKey(String prefix) {
        return prefix + "-" + (++counter);
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Epoch millis of "HH:mm" today ("24:00" is the end of the day). */
    static long todayAt(String hhmm) {
        return dayAt(LocalDate.now(), hhmm);
    }

    static long dayAt(LocalDate day, String hhmm) {
        if (hhmm == null || hhmm.isEmpty()) hhmm = "00:00";
        if ("24:00".equals(hhmm)) return day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return day.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (phone != null && phone.equals(Json.str(u, "phone"))) return u;
        return null;
    }

    String roleName(String role) {
        return Json.str(seed.getAsJsonObject("roles"), role, role);
    }

    String patrolTypeName(int type) {
        return Json.str(seed.getAsJsonObject("patrolTypes"), String.valueOf(type), "");
    }

    String patrolModelName(int model) {
        return Json.str(seed.getAsJsonObject("patrolModels"), String.valueOf(model), "");
    }

    String communityName(String key) {
        JsonObject c = communities.get(key);
        return c == null ? "" : Json.str(c, "name");
    }

    String fileUrl(String base, String fileKey) {
        JsonObject f = files.get(fileKey);
        return f == null ? null : base + "/files/" + fileKey + "/" + Json.str(f, "name");
    }

    // ---- views read by the app's data classes ----

    JsonObject userInfoVO(JsonObject u, String base) {
        String avatar = Json.str(u, "avatarKey");
        return Json.obj("avatar", avatar == null ? null : fileUrl(base, avatar), "isRegister", true,
                "key", Json.str(u, "key"), "nickname", Json.str(u, "nickname"), "phone", Json.str(u, "phone"));
    }

    JsonObject teamBean(JsonObject u, String base) {
        String avatar = Json.str(u, "avatarKey");
        String url = avatar == null ? null : fileUrl(base, avatar);
        return Json.obj("phone", Json.str(u, "phone"), "key", Json.str(u, "key"), "name", Json.str(u, "nickname"),
                "typeName", roleName(Json.str(u, "role")), "workerKey", Json.str(u, "postKey"), "isSonLevel", false,
                "url", url, "sampleUrl", url, "type", Json.str(u, "role"), "isChecked", false);
    }

    JsonObject mapMarkerVO(JsonObject p) {
        return Json.obj("code", Json.str(p, "code", "0"), "pointKey", Json.str(p, "key"),
                "communityKey", Json.str(p, "communityKey"), "coordSetTime", Json.lng(p, "coordSetTime", 0),
                "createTime", Json.lng(p, "createTime", 0), "createUserKey", Json.str(p, "createUserKey", ""),
                "description", Json.str(p, "description", ""), "enabled", Json.bool(p, "enabled", true),
                "key", Json.str(p, "key"), "latitude", Json.dbl(p, "latitude", 0), "longitude", Json.dbl(p, "longitude", 0),
                "name", Json.str(p, "name", ""), "qrCodeKey", Json.str(p, "qrCodeKey", ""));
    }

    JsonArray pointList(List<String> pointKeys, String keyPrefix, JsonObject scans) {
        JsonArray out = new JsonArray();
        for (String k : pointKeys) {
            JsonObject p = points.get(k);
            if (p == null) continue;
            out.add(Json.obj("point", mapMarkerVO(p), "primaryKey", keyPrefix == null ? k : keyPrefix + ":" + k,
                    "scanned", scans != null && scans.has(k)));
        }
        return out;
    }

    JsonObject patrolLineVO(JsonObject line) {
        List<String> keys = Json.strings(line, "pointKeys");
        int type = (int) Json.lng(line, "patrolType", 0);
        int model = (int) Json.lng(line, "patrolModel", 0);
        return Json.obj("communityKey", Json.str(line, "communityKey"),
                "communityName", communityName(Json.str(line, "communityKey")),
                "createdDate", Json.lng(line, "createdDate", 0), "createdUserKey", Json.str(line, "createdUserKey"),
                "modifiedDate", Json.has(line, "modifiedDate") ? Json.lng(line, "modifiedDate", 0) : null,
                "modifiedUserKey", Json.str(line, "modifiedUserKey"),
                "patrolModel", model, "patrolModelName", patrolModelName(model),
                "patrolType", type, "patrolTypeName", patrolTypeName(type),
                "planEndTime", Json.lng(line, "planEndTime", 0), "planStartTime", Json.lng(line, "planStartTime", 0),
                "pointCount", keys.size(), "primaryKey", Json.str(line, "primaryKey"), "remark", Json.str(line, "remark", ""),
                "pathName", Json.str(line, "pathName", ""), "status", Json.bool(line, "published", false),
                "borderPointKeys", pointList(keys, null, null), "isShow", false, "isChecked", false);
    }

    static final String[] TASK_STATUS = {"未开始", "进行中", "已完成", "已取消"};

    JsonObject curTask(JsonObject task) {
        String key = Json.str(task, "primaryKey");
        JsonObject scans = task.getAsJsonObject("scans");
        List<String> pointKeys = Json.strings(task, "pointKeys");
        int type = (int) Json.lng(task, "patrolType", 0);
        int model = (int) Json.lng(task, "patrolModel", 0);
        int status = (int) Json.lng(task, "status", 0);
        JsonArray taskUsers = new JsonArray();
        for (String uk : Json.strings(task, "userKeys")) {
            JsonObject u = users.get(uk);
            taskUsers.add(Json.obj("primaryKey", key + ":" + uk, "taskKey", key, "userKey", uk,
                    "userName", u == null ? "" : Json.str(u, "nickname")));
        }
        List<String> lineKeys = Json.strings(task, "lineKeys");
        return Json.obj("communityKey", Json.str(task, "communityKey"),
                "communityName", communityName(Json.str(task, "communityKey")),
                "createdDate", Json.lng(task, "createdDate", 0), "createdUserKey", Json.str(task, "createdUserKey", ""),
                "executeDate", Json.lng(task, "executeDate", 0),
                "executeEndTime", task.get("executeEndTime"), "executePointCount", scans.size(),
                "executeStartTime", task.get("executeStartTime"), "inSideKey", Json.str(task, "inSideKey", ""),
                "patrolModel", model, "patrolModelName", patrolModelName(model),
                "patrolPathKey", lineKeys.isEmpty() ? null : lineKeys.get(0),
                "patrolType", type, "patrolTypeName", patrolTypeName(type),
                "planEndTime", Json.lng(task, "planEndTime", 0), "planStartTime", Json.lng(task, "planStartTime", 0),
                "pointCount", pointKeys.size(), "pointList", pointList(pointKeys, key, scans),
                "primaryKey", key, "remark", Json.str(task, "remark", ""), "status", status,
                "statusName", TASK_STATUS[status], "taskName", Json.str(task, "taskName", ""),
                "taskUserList", taskUsers, "trackList", task.get("tracks"));
    }
}
