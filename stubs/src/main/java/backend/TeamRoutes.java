// Backend stand-in: team lists of a project, the people of a work order, IM group creation,
// team member edits and removals, work-order handling, join-team audits, and the work orders as a task list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.Auth.USER;

final class TeamRoutes {
    private TeamRoutes() {}

    static void register(BackendServer s) {
        Store st = s.store;

        s.route("GET", "communities/{key}/team", USER, c -> {
            String community = community(st, c.var("key"));
            JsonArray rows = new JsonArray();
            for (JsonObject u : members(st, community)) rows.add(st.teamBean(u, c.baseUrl()));
            return Json.obj("rows", rows, "total", rows.size(), "memberInfo", null);
        });

        s.route("POST", "communities/{key}/team/query", USER, c -> {
            String community = community(st, c.var("key"));
            JsonObject order = workOrder(st, c.need("workOrderKey"));
            JsonObject handler = st.users.get(Json.str(order, "memberKey", ""));
            JsonArray rows = new JsonArray();
            for (JsonObject u : members(st, community)) if (u != handler) rows.add(st.teamBean(u, c.baseUrl()));
            return Json.obj("rows", rows, "total", rows.size(), "memberInfo", handler == null ? null : st.teamBean(handler, c.baseUrl()));
        });

        s.route("POST", "im/groups", USER, c -> {
            List<String> memberKeys = new ArrayList<>(Json.strings(c.json(), "memberKeys"));
            if (memberKeys.isEmpty()) throw new Call.Fail(400, "请选择成员");
            List<String> names = new ArrayList<>();
            for (String k : memberKeys) {
                JsonObject u = st.users.get(k);
                if (u == null) throw new Call.Fail(404, "成员不存在: " + k);
                names.add(Json.str(u, "nickname"));
            }
            if (!memberKeys.contains(Json.str(c.user, "key"))) memberKeys.add(0, Json.str(c.user, "key"));
            String orderKey = Json.str(c.json(), "orderKey", "");
            String name = orderKey.isEmpty() ? String.join("、", names) : Json.str(workOrder(st, orderKey), "title");
            String key = st.newKey("group");
            st.groups.put(key, Json.obj("key", key, "name", name, "orderKey", orderKey, "memberKeys", Json.array(memberKeys),
                    "ownerKey", Json.str(c.user, "key"), "createTime", System.currentTimeMillis()));
            return Json.obj("key", key, "name", name);
        });

        s.route("POST", "team/members/update", USER, c -> {
            JsonObject u = member(st, c, c.need("key"));
            if (Json.has(c.json(), "name")) u.addProperty("nickname", c.need("name"));
            if (Json.has(c.json(), "phone")) {
                String phone = c.need("phone");
                JsonObject other = st.userByPhone(phone);
                if (other != null && other != u) throw new Call.Fail(409, "手机号已被使用");
                u.addProperty("phone", phone);
            }
            return st.teamBean(u, c.baseUrl());
        });

        s.route("DELETE", "team/members/{key}", USER, c -> {
            remove(st, c, c.var("key"));
            return null;
        });

        s.route("POST", "team/members/remove", USER, c -> {
            List<String> keys = Json.strings(c.json(), "memberKeys");
            if (keys.isEmpty()) throw new Call.Fail(400, "请选择成员");
            for (String k : keys) member(st, c, k);
            for (String k : keys) remove(st, c, k);
            return null;
        });

        s.route("GET", "tasks", USER, c -> {
            String community = c.community(null);
            JsonArray rows = new JsonArray();
            for (JsonObject order : st.workOrders.values()) {
                if (!community.equals(Json.str(order, "communityKey"))) continue;
                JsonObject from = st.users.get(Json.str(order, "fromUserKey", ""));
                long status = Json.lng(order, "status", 0);
                long type = Json.lng(order, "taskType", 1);
                rows.add(Json.obj("key", Json.str(order, "key"), "title", Json.str(order, "title"),
                        "taskDesc", Json.str(order, "taskDesc", ""), "taskType", type, "taskTag", type == 2 ? "沟通" : "工单",
                        "taskStatus", status, "processStatus", status,
                        "statusName", status == 2 ? "已完成" : status == 1 ? "处理中" : "待处理",
                        "updateTime", Json.lng(order, "updateTime", 0), "formKey", "", "fromAccount", Json.str(order, "fromUserKey", ""),
                        "userName", from == null ? "" : Json.str(from, "nickname"), "userPhone", from == null ? "" : Json.str(from, "phone"),
                        "fromUserType", 1));
            }
            return Json.obj("rows", rows, "total", rows.size());
        });

        s.route("POST", "team/join/audit", USER, c -> {
            JsonObject order = workOrder(st, c.need("key"));
            if (Json.lng(order, "taskType", 1) != 0 || Json.lng(order, "status", 0) != 1) throw new Call.Fail(409, "申请已处理");
            boolean agree = Json.bool(c.json(), "agree", false);
            order.addProperty("status", agree ? 2 : 3);
            order.addProperty("updateTime", System.currentTimeMillis());
            JsonObject u = st.users.get(Json.str(order, "fromUserKey", ""));
            String community = Json.str(order, "communityKey");
            List<String> projects = u == null ? new ArrayList<>() : Json.strings(u, "projects");
            if (agree && u != null && !projects.contains(community)) {
                projects.add(community);
                u.add("projects", Json.array(projects));
                if (Json.str(u, "currentProject") == null) u.addProperty("currentProject", community);
            }
            return Json.obj("key", Json.str(order, "key"), "status", Json.lng(order, "status", 0));
        });

        s.route("POST", "work-orders/handle", USER, c -> {
            JsonObject order = workOrder(st, c.need("key"));
            String result = c.need("result");
            String remark = c.need("remark");
            long now = System.currentTimeMillis();
            JsonArray pictures = new JsonArray();
            for (String p : Json.strings(c.json(), "pictures")) pictures.add(st.files.containsKey(p) ? st.fileUrl(c.baseUrl(), p) : p);
            String video = Json.str(c.json(), "video", "");
            order.getAsJsonArray("nodes").add(Json.obj("result", result, "remark", remark, "pictures", pictures,
                    "videoUrl", st.files.containsKey(video) ? st.fileUrl(c.baseUrl(), video) : video.isEmpty() ? null : video,
                    "reportTime", now, "userKey", Json.str(c.user, "key"), "userName", Json.str(c.user, "nickname")));
            boolean end = Json.bool(c.json(), "end", false);
            order.addProperty("status", end ? 2 : 1);
            if ("2".equals(result)) order.addProperty("memberKey", Json.str(order, "fromUserKey"));
            order.addProperty("updateTime", now);
            return Json.obj("key", Json.str(order, "key"), "status", Json.lng(order, "status", 0));
        });
    }

    private static String community(Store st, String key) {
        if (!st.communities.containsKey(key)) throw new Call.Fail(404, "项目不存在");
        return key;
    }

    private static List<JsonObject> members(Store st, String community) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.users.values()) if (Json.strings(u, "projects").contains(community)) out.add(u);
        return out;
    }

    private static JsonObject workOrder(Store st, String key) {
        JsonObject order = st.workOrders.get(key);
        if (order == null) throw new Call.Fail(404, "工单不存在");
        return order;
    }

    /** A member of the caller's current project. */
    private static JsonObject member(Store st, Call c, String key) {
        JsonObject u = st.users.get(key);
        if (u == null || !Json.strings(u, "projects").contains(c.community(null))) throw new Call.Fail(404, "成员不存在: " + key);
        return u;
    }

    private static void remove(Store st, Call c, String key) {
        String community = c.community(null);
        JsonObject u = member(st, c, key);
        List<String> projects = Json.strings(u, "projects");
        projects.remove(community);
        u.add("projects", Json.array(projects));
        if (community.equals(Json.str(u, "currentProject"))) u.addProperty("currentProject", projects.isEmpty() ? null : projects.get(0));
        if (AccountRoutes.boundPost(st, u, community) != null) u.remove("postKey");
    }
}
