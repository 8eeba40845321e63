// Backend stand-in: patrol and gate duty. The current task (made from the user's post and time
// slot, or published by a manager), clock-ins, sign-ins, track uploads, submission, per-floor
// progress, the gate round (today's score, current round end), gates and pass records, location reports,
// task publishing and coupon write-off.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.Auth.USER;

final class PatrolRoutes {
    private static final int OPEN = 0, RUNNING = 1, DONE = 2, CANCELLED = 3;

    private PatrolRoutes() {}

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("GET", "patrol/task/current", USER, c -> {
            String community = c.query("communityKey");
            if (community == null || community.isEmpty()) community = c.community(null);
            if (!st.communities.containsKey(community)) throw new Call.Fail(404, "项目不存在");
            JsonObject post = AccountRoutes.boundPost(st, c.user, community);
            if (post != null) ensureSlotTask(st, c.user, post);
            JsonObject task = currentTask(st, c.user, community);
            return Json.obj("curTask", task == null ? null : st.curTask(task),
                    "useCount", post != null && "mg".equals(Json.str(post, "workType")),
                    "passNumber", String.valueOf(passesToday(st, c.user, community)));
        });

        s.route("GET", "patrol/round", USER, c -> {
            String community = c.query("communityKey");
            if (community == null || community.isEmpty()) community = c.community(null);
            if (!st.communities.containsKey(community)) throw new Call.Fail(404, "项目不存在");
            JsonObject post = AccountRoutes.boundPost(st, c.user, community);
            if (post != null) ensureSlotTask(st, c.user, post);
            String userKey = Json.str(c.user, "key");
            long from = Store.startOfToday();
            int score = 0;
            for (JsonObject t : st.tasks.values()) {
                if (!community.equals(Json.str(t, "communityKey"))) continue;
                for (java.util.Map.Entry<String, JsonElement> e : t.getAsJsonObject("scans").entrySet()) {
                    JsonObject scan = e.getValue().getAsJsonObject();
                    if (userKey.equals(Json.str(scan, "userKey")) && Json.lng(scan, "time", 0) >= from) score++;
                }
            }
            JsonObject task = currentTask(st, c.user, community);
            return Json.obj("day_round", String.valueOf(score),
                    "all_round", Json.obj("key", community, "patrol_time", task == null ? 0L : Json.lng(task, "planEndTime", 0)));
        });

        s.route("POST", "patrol/task/clock-in", USER, c -> {

            JsonObject task = openTask(st, c);
            String qr = c.need("qrCodeKey");
            JsonObject point = null;
            for (String k : Json.strings(task, "pointKeys")) {
                JsonObject p = st.points.get(k);
                if (p != null && Json.bool(p, "enabled", true) && qr.equals(Json.str(p, "qrCodeKey"))) point = p;
            }
            if (point == null) throw new Call.Fail(400, "该二维码不是本次任务的巡更点");
            JsonObject scans = task.getAsJsonObject("scans");
            boolean first = scans.size() == 0;
            double lat = Json.dbl(c.json(), "latitude", Json.dbl(point, "latitude", 0));
            double lng = Json.dbl(c.json(), "longitude", Json.dbl(point, "longitude", 0));
            long now = System.currentTimeMillis();
            if (!scans.has(Json.str(point, "key"))) {
                scans.add(Json.str(point, "key"), Json.obj("time", now, "latitude", lat, "longitude", lng, "userKey", Json.str(c.user, "key")));
            }
            start(task, now);
            task.addProperty("inSideKey", Json.str(point, "buildKey", ""));
            int total = Json.strings(task, "pointKeys").size();
            return Json.obj("isFirst", first, "isEnd", scans.size() >= total, "queryWork", false,
                    "taskKey", Json.str(task, "primaryKey"), "latitude", lat, "longitude", lng,
                    "buildKey", Json.str(point, "buildKey", ""), "unitKey", Json.str(point, "unitKey", ""),
                    "floorKey", Json.str(point, "floorKey", ""), "pointKey", Json.str(point, "key"), "qrCodeKey", qr,
                    "success", true, "totalNum", total, "scanTotalNum", scans.size());
        });

        s.route("POST", "patrol/task/sign-in", USER, c -> {
            JsonObject task = openTask(st, c);
            long now = System.currentTimeMillis();
            start(task, now);
            task.getAsJsonArray("signIns").add(Json.obj("time", now, "userKey", Json.str(c.user, "key"),
                    "latitude", c.json().get("latitude"), "longitude", c.json().get("longitude")));
            return st.curTask(task);
        });

        s.route("POST", "patrol/task/track", USER, c -> {
            JsonObject task = ownTask(st, c, c.need("taskKey"));
            JsonArray pts = new JsonArray();
            for (String pair : Json.str(c.json(), "points", "").split(";")) {
                String[] ll = pair.split(",");
                if (ll.length == 2) pts.add(Json.obj("latitude", Double.parseDouble(ll[0].trim()), "longitude", Double.parseDouble(ll[1].trim())));
            }
            JsonObject track = Json.obj("startTime", Json.lng(c.json(), "startTime", 0), "endTime", Json.lng(c.json(), "endTime", 0),
                    "kilometre", Json.dbl(c.json(), "kilometre", 0), "points", pts, "userKey", Json.str(c.user, "key"));
            task.getAsJsonArray("tracks").add(track);
            double km = 0;
            for (JsonElement t : task.getAsJsonArray("tracks")) km += Json.dbl(t.getAsJsonObject(), "kilometre", 0);
            return Json.obj("taskKey", Json.str(task, "primaryKey"), "trackCount", task.getAsJsonArray("tracks").size(), "kilometre", km);
        });

        s.route("POST", "patrol/task/submit", USER, c -> {
            JsonObject task = openTask(st, c);
            long now = System.currentTimeMillis();
            String build = Json.str(c.json(), "buildKey", "");
            int scanned = task.getAsJsonObject("scans").size();
            int total = Json.strings(task, "pointKeys").size();
            if (Json.has(c.json(), "remark")) task.addProperty("remark", Json.str(c.json(), "remark"));
            task.getAsJsonArray("submissions").add(Json.obj("time", now, "buildKey", build,
                    "unitKey", Json.str(c.json(), "unitKey", ""), "userKey", Json.str(c.user, "key")));
            start(task, now);
            if (build.isEmpty() || scanned >= total) {
                task.addProperty("status", DONE);
                task.addProperty("executeEndTime", now);
            }
            return Json.obj("taskKey", Json.str(task, "primaryKey"), "status", Json.lng(task, "status", 0),
                    "placeName", st.communityName(Json.str(task, "communityKey")), "score", scanned);
        });

        s.route("POST", "patrol/task/cancel", USER, c -> {
            JsonObject task = openTask(st, c);
            task.addProperty("status", CANCELLED);
            return null;
        });

        s.route("POST", "patrol/tasks/delete", USER, c -> {
            JsonObject task = ownTask(st, c, c.need("primaryKey"));
            task.addProperty("status", CANCELLED);
            task.addProperty("deleted", true);
            return null;
        });

        s.route("POST", "user/post/delete", USER, c -> {
            String community = c.community(null);
            JsonObject post = AccountRoutes.boundPost(st, c.user, community);
            if (post == null) throw new Call.Fail(404, "当前没有岗位");
            c.user.remove("postKey");
            for (JsonObject t : st.tasks.values()) {
                if (Json.str(post, "pathKey").equals(Json.str(t, "postKey")) && Json.strings(t, "userKeys").contains(Json.str(c.user, "key"))
                        && Json.lng(t, "status", 0) <= RUNNING) {
                    t.addProperty("status", CANCELLED);
                    t.addProperty("deleted", true);
                }
            }
            return null;
        });

        s.route("POST", "patrol/task/stairs", USER, c -> {
            JsonObject unit = st.units.get(c.need("unitKey"));
            if (unit == null) throw new Call.Fail(404, "单元不存在");
            JsonObject building = st.buildings.get(Json.str(unit, "buildingKey"));
            String taskKey = Json.str(c.json(), "taskKey", "");
            JsonObject task = taskKey.isEmpty() ? null : ownTask(st, c, taskKey);
            List<String> keys = task != null ? Json.strings(task, "pointKeys") : new ArrayList<>(st.points.keySet());
            JsonObject scans = task != null ? task.getAsJsonObject("scans") : new JsonObject();
            JsonArray floorsOut = new JsonArray();
            for (JsonObject floor : st.floors.values()) {
                if (!Json.str(unit, "primaryKey").equals(Json.str(floor, "unitKey"))) continue;
                JsonArray scansOut = new JsonArray();
                int n = 0, done = 0;
                for (String k : keys) {
                    JsonObject p = st.points.get(k);
                    if (p == null || !Json.bool(p, "enabled", true) || !Json.str(floor, "primaryKey").equals(Json.str(p, "floorKey"))) continue;
                    n++;
                    if (scans.has(k)) done++;
                    scansOut.add(Json.obj("floorKey", Json.str(floor, "primaryKey"), "name", Json.str(floor, "floorName"), "scanned", scans.has(k)));
                }
                floorsOut.add(Json.obj("floorKey", Json.str(floor, "primaryKey"), "floorName", Json.str(floor, "floorName"),
                        "floorPointScan", scansOut, "scanNum", done, "totalNum", n));
            }
            return Json.obj("buildPointList", floorsOut, "bulidKey", Json.str(building, "primaryKey"),
                    "bulidName", Json.str(building, "buildingName"), "floorNum", floorsOut.size(), "key", taskKey,
                    "message", "", "success", true, "unitKey", Json.str(unit, "primaryKey"), "unitName", Json.str(unit, "unitName"));
        });

        s.route("GET", "gates", USER, c -> {
            String community = c.community(null);
            JsonArray out = new JsonArray();
            for (JsonObject g : st.gates.values()) {
                if (community.equals(Json.str(g, "communityKey"))) {
                    out.add(Json.obj("gatePointKey", Json.str(g, "gatePointKey"), "name", Json.str(g, "name"), "qrCodeKey", Json.str(g, "qrCodeKey")));
                }
            }
            return out;
        });

        s.route("POST", "gates/passes", USER, c -> {
            String community = c.community(null);
            JsonObject gate = st.gates.get(c.need("patrolPointKey"));
            if (gate == null || !community.equals(Json.str(gate, "communityKey"))) throw new Call.Fail(404, "小区门不存在");
            st.passes.add(Json.obj("gatePointKey", Json.str(gate, "gatePointKey"), "communityKey", community,
                    "userKey", Json.str(c.user, "key"), "time", System.currentTimeMillis()));
            return Json.obj("passNumber", passesToday(st, c.user, community));
        });

        s.route("POST", "location", USER, c -> {
            st.locations.add(Json.obj("userKey", Json.str(c.user, "key"), "time", System.currentTimeMillis(),
                    "latitude", Json.dbl(c.json(), "latitude", 0), "longitude", Json.dbl(c.json(), "longitude", 0),
                    "address", Json.str(c.json(), "address"), "taskKey", Json.str(c.json(), "taskKey")));
            if (st.locations.size() > 1000) st.locations.remove(0);
            return null;
        });

        s.route("POST", "patrol/tasks", USER, c -> {
            String community = c.community("communityKey");
            long begin = Json.lng(c.json(), "planStartTime", -1), end = Json.lng(c.json(), "planEndTime", -1);
            if (begin < 0 || end < begin) throw new Call.Fail(400, "任务时间不正确");
            List<String> userKeys = Json.strings(c.json(), "userKeys");
            if (userKeys.isEmpty()) throw new Call.Fail(400, "请选择执行人");
            for (String u : userKeys) {
                JsonObject x = st.users.get(u);
                if (x == null || !Json.strings(x, "projects").contains(community)) throw new Call.Fail(404, "执行人不存在: " + u);
            }
            List<String> lineKeys = Json.strings(c.json(), "patrolPathKeys");
            Set<String> pointKeys = new LinkedHashSet<>();
            for (String lk : lineKeys) {
                JsonObject line = st.lines.get(lk);
                if (line == null || Json.bool(line, "deleted", false) || !community.equals(Json.str(line, "communityKey"))) {
                    throw new Call.Fail(404, "巡更线路不存在: " + lk);
                }
                pointKeys.addAll(enabledPoints(st, line));
            }
            JsonObject task = newTask(st, community, userKeys, lineKeys, new ArrayList<>(pointKeys), begin, end,
                    (int) Json.lng(c.json(), "patrolType", 0), (int) Json.lng(c.json(), "patrolModel", 0), Json.str(c.user, "key"));
            task.addProperty("remark", Json.str(c.json(), "remark", ""));
            task.addProperty("taskName", lineKeys.isEmpty() ? "巡更任务" : Json.str(st.lines.get(lineKeys.get(0)), "pathName"));
            return Json.obj("primaryKey", Json.str(task, "primaryKey"));
        });

        s.route("POST", "coupons/write-off", USER, c -> {
            String text = c.need("primaryKey");
            JsonObject coupon = null;
            for (JsonObject cp : st.coupons.values()) if (text.contains(Json.str(cp, "key"))) coupon = cp;
            if (coupon == null) throw new Call.Fail(404, "优惠券不存在");
            if (Json.has(coupon, "usedTime")) throw new Call.Fail(409, "该优惠券已核销");
            coupon.addProperty("usedTime", System.currentTimeMillis());
            coupon.addProperty("usedUserKey", Json.str(c.user, "key"));
            return coupon;
        });
    }

    static List<String> enabledPoints(Store st, JsonObject line) {
        List<String> out = new ArrayList<>();
        for (String k : Json.strings(line, "pointKeys")) {
            JsonObject p = st.points.get(k);
            if (p != null && Json.bool(p, "enabled", true)) out.add(k);
        }
        return out;
    }

    private static JsonObject newTask(Store st, String community, List<String> userKeys, List<String> lineKeys, List<String> pointKeys,
                                      long begin, long end, int type, int model, String creator) {
        String key = st.newKey("task");
        long now = System.currentTimeMillis();
        JsonObject t = Json.obj("primaryKey", key, "communityKey", community, "userKeys", Json.array(userKeys),
                "lineKeys", Json.array(lineKeys), "pointKeys", Json.array(pointKeys), "planStartTime", begin, "planEndTime", end,
                "patrolType", type, "patrolModel", model, "createdUserKey", creator, "createdDate", now, "executeDate", begin,
                "status", OPEN, "scans", new JsonObject(), "tracks", new JsonArray(), "signIns", new JsonArray(),
                "submissions", new JsonArray());
        st.tasks.put(key, t);
        return t;
    }

    /** Makes the task of the post's time slot now running (or next), unless that slot's task exists. */
    private static void ensureSlotTask(Store st, JsonObject user, JsonObject post) {
        long now = System.currentTimeMillis();
        for (int day = 0; day < 2; day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            for (JsonElement e : post.getAsJsonArray("timeList")) {
                long begin = Store.dayAt(date, Json.str(e.getAsJsonObject(), "beginTime"));
                long end = Store.dayAt(date, Json.str(e.getAsJsonObject(), "endTime"));
                if (end <= now) continue;
                JsonObject existing = null;
                for (JsonObject t : st.tasks.values()) {
                    if (Json.str(post, "pathKey").equals(Json.str(t, "postKey")) && Json.lng(t, "planStartTime", 0) == begin
                            && Json.strings(t, "userKeys").contains(Json.str(user, "key"))) existing = t;
                }
                if (existing != null && Json.lng(existing, "status", 0) >= DONE) continue;
                if (existing == null) {
                    JsonObject line = st.lines.get(Json.str(post, "lineKey"));
                    List<String> lineKeys = new ArrayList<>();
                    List<String> pointKeys = new ArrayList<>();
                    if (line != null && !Json.bool(line, "deleted", false)) {
                        lineKeys.add(Json.str(line, "primaryKey"));
                        pointKeys = enabledPoints(st, line);
                    }
                    JsonObject t = newTask(st, Json.str(post, "communityKey"), java.util.Collections.singletonList(Json.str(user, "key")),
                            lineKeys, pointKeys, begin, end, line == null ? 0 : (int) Json.lng(line, "patrolType", 0),
                            line == null ? 0 : (int) Json.lng(line, "patrolModel", 0), "");
                    t.addProperty("postKey", Json.str(post, "pathKey"));
                    t.addProperty("taskName", Json.str(post, "name"));
                }
                return;
            }
        }
    }

    /** The user's earliest open task in the community (overdue ones first, so they get submitted). */
    private static JsonObject currentTask(Store st, JsonObject user, String community) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject t : st.tasks.values()) {
            if (community.equals(Json.str(t, "communityKey")) && Json.strings(t, "userKeys").contains(Json.str(user, "key"))
                    && Json.lng(t, "status", 0) <= RUNNING) open.add(t);
        }
        open.sort(Comparator.comparingLong(t -> Json.lng(t, "planStartTime", 0)));
        return open.isEmpty() ? null : open.get(0);
    }

    private static JsonObject ownTask(Store st, Call c, String key) {
        JsonObject task = st.tasks.get(key);
        if (task == null || Json.bool(task, "deleted", false)) throw new Call.Fail(404, "任务不存在");
        if (!Json.strings(task, "userKeys").contains(Json.str(c.user, "key")) && !Json.str(c.user, "key").equals(Json.str(task, "createdUserKey"))) {
            throw new Call.Fail(403, "不是您的任务");
        }
        return task;
    }

    private static JsonObject openTask(Store st, Call c) {
        JsonObject task = ownTask(st, c, c.need("taskKey"));
        if (Json.lng(task, "status", 0) > RUNNING) throw new Call.Fail(409, "任务已结束");
        return task;
    }

    private static void start(JsonObject task, long now) {
        if (Json.lng(task, "status", 0) == OPEN) task.addProperty("status", RUNNING);
        if (!Json.has(task, "executeStartTime")) task.addProperty("executeStartTime", now);
    }

    private static int passesToday(Store st, JsonObject user, String community) {
        long from = Store.startOfToday();
        int n = 0;
        for (JsonObject p : st.passes) {
            if (community.equals(Json.str(p, "communityKey")) && Json.str(user, "key").equals(Json.str(p, "userKey"))
                    && Json.lng(p, "time", 0) >= from) n++;
        }
        return n;
    }
}
