// Backend stand-in: patrol points (created from a scanned QR code, renamed, re-bound, disabled),
// patrol lines (created, edited, published, deleted) and the building, unit and floor lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.BackendServer.Auth.USER;

final class PointRoutes {
    private PointRoutes() {}

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("POST", "patrol/points/query", USER, c -> {
            String community = c.community("communityKey");
            int queryType = (int) Json.lng(c.json(), "queryType", 0);
            JsonArray out = new JsonArray();
            for (JsonObject p : st.points.values()) {
                if (!community.equals(Json.str(p, "communityKey"))) continue;
                if (Json.has(c.json(), "enabled") && Json.bool(c.json(), "enabled", true) != Json.bool(p, "enabled", true)) continue;
                if (queryType != 0 && !String.valueOf(queryType).equals(Json.str(p, "code"))) continue;
                out.add(st.mapMarkerVO(p));
            }
            return out;
        });

        s.route("POST", "patrol/points", USER, c -> {
            String community = c.community("communityKey");
            String qr = c.need("qrCodeKey");
            checkQrFree(st, qr, null);
            String code = Json.str(c.json(), "code", "0");
            String floor = Json.str(c.json(), "floorKey", "");
            if ("1".equals(code) && !st.floors.containsKey(floor)) throw new Call.Fail(400, "请选择楼层");
            long now = System.currentTimeMillis();
            String key = st.newKey("point");
            JsonObject p = Json.obj("key", key, "code", code, "name", c.need("name"), "description", Json.str(c.json(), "description", ""),
                    "communityKey", community, "latitude", Json.dbl(c.json(), "latitude", 0), "longitude", Json.dbl(c.json(), "longitude", 0),
                    "qrCodeKey", qr, "enabled", Json.bool(c.json(), "enabled", true), "buildKey", Json.str(c.json(), "bulidKey", ""),
                    "unitKey", Json.str(c.json(), "unitKey", ""), "floorKey", floor, "patrolType", Json.lng(c.json(), "patrolType", 0),
                    "createTime", now, "coordSetTime", now, "createUserKey", Json.str(c.user, "key"));
            st.points.put(key, p);
            return st.mapMarkerVO(p);
        });

        s.route("POST", "patrol/points/update", USER, c -> {
            JsonObject p = st.points.get(c.need("primaryKey"));
            if (p == null) throw new Call.Fail(404, "巡更点不存在");
            JsonObject in = c.json();
            if (Json.has(in, "qrCodeKey")) {
                checkQrFree(st, Json.str(in, "qrCodeKey"), Json.str(p, "key"));
                p.addProperty("qrCodeKey", Json.str(in, "qrCodeKey"));
            }
            if (Json.has(in, "name")) {
                String name = Json.str(in, "name").trim();
                if (name.isEmpty()) throw new Call.Fail(400, "名称不能为空");
                p.addProperty("name", name);
            }
            if (Json.has(in, "enabled")) p.addProperty("enabled", Json.bool(in, "enabled", true));
            if (Json.has(in, "latitude") && Json.has(in, "longitude")) {
                p.addProperty("latitude", Json.dbl(in, "latitude", 0));
                p.addProperty("longitude", Json.dbl(in, "longitude", 0));
                p.addProperty("coordSetTime", System.currentTimeMillis());
            }
            return st.mapMarkerVO(p);
        });

        s.route("POST", "patrol/lines/query", USER, c -> {
            String community = c.community("communityKey");
            JsonObject in = c.json();
            JsonArray out = new JsonArray();
            for (JsonObject line : st.lines.values()) {
                if (!community.equals(Json.str(line, "communityKey"))) continue;
                // status asks for lines in force (true) or deleted ones (false)
                if (Json.has(in, "status") && Json.bool(in, "status", true) == Json.bool(line, "deleted", false)) continue;
                if (Json.has(in, "patrolType") && Json.lng(in, "patrolType", 0) != Json.lng(line, "patrolType", 0)) continue;
                if (Json.has(in, "patrolModel") && Json.lng(in, "patrolModel", 0) != Json.lng(line, "patrolModel", 0)) continue;
                out.add(st.patrolLineVO(line));
            }
            return out;
        });

        s.route("POST", "patrol/lines", USER, c -> {
            String community = c.community("communityKey");
            String key = st.newKey("line");
            JsonObject line = Json.obj("primaryKey", key, "communityKey", community, "pathName", c.need("pathName"),
                    "pointKeys", Json.array(checkPoints(st, c, community)), "planStartTime", Json.lng(c.json(), "planStartTime", 0),
                    "planEndTime", Json.lng(c.json(), "planEndTime", 0), "patrolType", Json.lng(c.json(), "patrolType", 0),
                    "patrolModel", Json.lng(c.json(), "patrolModel", 0), "remark", Json.str(c.json(), "remark", ""),
                    "published", false, "deleted", false, "createdDate", System.currentTimeMillis(), "createdUserKey", Json.str(c.user, "key"));
            st.lines.put(key, line);
            return st.patrolLineVO(line);
        });

        s.route("POST", "patrol/lines/update", USER, c -> {
            JsonObject line = line(st, c.need("primaryKey"));
            JsonObject in = c.json();
            if (Json.has(in, "pathName")) line.addProperty("pathName", c.need("pathName"));
            if (Json.has(in, "pointKeys")) line.add("pointKeys", Json.array(checkPoints(st, c, Json.str(line, "communityKey"))));
            for (String f : new String[]{"planStartTime", "planEndTime", "patrolType", "patrolModel"}) {
                if (Json.has(in, f)) line.addProperty(f, Json.lng(in, f, 0));
            }
            if (Json.has(in, "remark")) line.addProperty("remark", Json.str(in, "remark"));
            line.addProperty("modifiedDate", System.currentTimeMillis());
            line.addProperty("modifiedUserKey", Json.str(c.user, "key"));
            return st.patrolLineVO(line);
        });

        s.route("GET", "patrol/lines/{key}", USER, c -> {
            JsonObject line = line(st, c.var("key"));
            JsonObject vo = st.patrolLineVO(line);
            vo.add("pointList", vo.remove("borderPointKeys"));
            vo.remove("isShow");
            vo.remove("isChecked");
            vo.addProperty("modifiedDate", Json.lng(line, "modifiedDate", Json.lng(line, "createdDate", 0)));
            vo.addProperty("modifiedUserKey", Json.str(line, "modifiedUserKey", ""));
            return vo;
        });

        s.route("POST", "patrol/lines/{key}/publish", USER, c -> {
            JsonObject line = line(st, c.var("key"));
            if (Json.strings(line, "pointKeys").isEmpty()) throw new Call.Fail(400, "线路没有巡更点");
            line.addProperty("published", true);
            return st.patrolLineVO(line);
        });

        s.route("DELETE", "patrol/lines/{key}", USER, c -> {
            JsonObject line = line(st, c.var("key"));
            line.addProperty("deleted", true);
            line.addProperty("published", false);
            return null;
        });

        s.route("POST", "buildings/query", USER, c -> {
            String community = c.community("projectKey");
            JsonArray out = new JsonArray();
            for (JsonObject b : st.buildings.values()) {
                if (community.equals(Json.str(b, "communityKey"))) {
                    out.add(Json.obj("buildingName", Json.str(b, "buildingName"), "primaryKey", Json.str(b, "primaryKey"), "isSelected", false));
                }
            }
            return out;
        });

        s.route("POST", "units/query", USER, c -> {
            String building = c.need("buildingKey");
            if (!st.buildings.containsKey(building)) throw new Call.Fail(404, "楼栋不存在");
            JsonArray out = new JsonArray();
            for (JsonObject u : st.units.values()) {
                if (building.equals(Json.str(u, "buildingKey"))) out.add(Json.obj("unitName", Json.str(u, "unitName"), "primaryKey", Json.str(u, "primaryKey")));
            }
            return out;
        });

        s.route("POST", "floors/query", USER, c -> {
            String unit = c.need("unitKey");
            if (!st.units.containsKey(unit)) throw new Call.Fail(404, "单元不存在");
            JsonArray out = new JsonArray();
            for (JsonObject f : st.floors.values()) {
                if (!unit.equals(Json.str(f, "unitKey"))) continue;
                JsonArray pts = new JsonArray();
                for (JsonObject p : st.points.values()) {
                    if (Json.bool(p, "enabled", true) && Json.str(f, "primaryKey").equals(Json.str(p, "floorKey"))) {
                        pts.add(Json.obj("key", Json.str(p, "key"), "name", Json.str(p, "name")));
                    }
                }
                out.add(Json.obj("floorName", Json.str(f, "floorName"), "primaryKey", Json.str(f, "primaryKey"), "floorPoints", pts));
            }
            return out;
        });
    }

    private static JsonObject line(Store st, String key) {
        JsonObject line = st.lines.get(key);
        if (line == null || Json.bool(line, "deleted", false)) throw new Call.Fail(404, "线路不存在");
        return line;
    }

    private static List<String> checkPoints(Store st, Call c, String community) {
        List<String> keys = Json.strings(c.json(), "pointKeys");
        for (String k : keys) {
            JsonObject p = st.points.get(k);
            if (p == null || !community.equals(Json.str(p, "communityKey"))) throw new Call.Fail(404, "巡更点不存在: " + k);
        }
        return keys;
    }

    private static void checkQrFree(Store st, String qr, String exceptPoint) {
        for (JsonObject p : st.points.values()) {
            if (qr.equals(Json.str(p, "qrCodeKey")) && Json.bool(p, "enabled", true) && !Json.str(p, "key").equals(exceptPoint)) {
                throw new Call.Fail(409, "该二维码已绑定巡更点 " + Json.str(p, "name"));
            }
        }
    }
}
