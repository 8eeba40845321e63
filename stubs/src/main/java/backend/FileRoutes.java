// Backend stand-in: file uploads (multipart "file" parts) kept in memory and served back by URL,
// the upgrade check and the APK download, both downloads honouring Range: bytes=N- and N-M.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.BackendServer.Auth.NONE;
import static backend.BackendServer.Auth.SESSION;

final class FileRoutes {
    private FileRoutes() {}

    static void register(BackendServer s) {
        Store st = s.store;
        long started = System.currentTimeMillis();
        JsonObject upgrade = st.seed.getAsJsonObject("upgrade");
        byte[] apk = apk(upgrade);

        s.route("POST", "files", SESSION, c -> {
            JsonArray rows = new JsonArray();
            long now = System.currentTimeMillis();
            for (Call.Part part : c.parts()) {
                if (!"file".equals(part.name)) continue;
                String original = part.fileName == null ? "file" : part.fileName;
                int dot = original.lastIndexOf('.');
                String key = st.newKey("file");
                String name = key + (dot >= 0 ? original.substring(dot) : "");
                JsonObject f = Json.obj("key", key, "name", name, "originalName", original,
                        "contentType", part.contentType == null ? "application/octet-stream" : part.contentType,
                        "createTime", now, "createUserKey", c.user == null ? "" : Json.str(c.user, "key"), "size", part.data.length);
                st.files.put(key, f);
                st.fileData.put(key, part.data);
                String url = st.fileUrl(c.baseUrl(), key);
                rows.add(Json.obj("createTime", now, "createUserKey", Json.str(f, "createUserKey"), "key", key, "name", name,
                        "originalName", original, "sourceUrl", url, "url", url));
            }
            if (rows.size() == 0) throw new Call.Fail(400, "没有名为 file 的文件");
            return Json.obj("rows", rows, "total", rows.size());
        });

        s.route("GET", "files/{key}/{name}", NONE, c -> {
            JsonObject f = st.files.get(c.var("key"));
            if (f == null || !Json.str(f, "name").equals(c.var("name"))) throw new Call.Fail(404, "文件不存在", true);
            return ranged(c, st.fileData.get(c.var("key")), Json.str(f, "contentType"));
        });

        s.route("GET", "app/version", NONE, c -> {
            String version = Json.str(upgrade, "version");
            return Json.obj("version", version, "updateTime", started,
                    "downloadUrl", c.baseUrl() + "/app/apk/" + Json.str(upgrade, "apkName"),
                    "remark", Json.str(upgrade, "remark", ""), "content", Json.str(upgrade, "content", ""),
                    "isForceUpgrade", Json.bool(upgrade, "isForceUpgrade", false), "code", Integer.parseInt(version),
                    "apkUrl", "", "apkName", Json.str(upgrade, "apkName"));
        });

        s.route("GET", "app/apk/{name}", NONE, c -> {
            if (!Json.str(upgrade, "apkName").equals(c.var("name"))) throw new Call.Fail(404, "安装包不存在", true);
            return ranged(c, apk, "application/vnd.android.package-archive");
        });
    }

    /** The whole body, or the part a Range header asks for (206), or 416 past the end. */
    private static Call.Raw ranged(Call c, byte[] data, String type) {
        String range = c.header("Range");
        Call.Raw raw;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            long from = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
            long to = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), data.length - 1) : data.length - 1;
            if (from >= data.length || to < from) {
                raw = new Call.Raw(416, type, new byte[0]);
                raw.headers.put("Content-Range", "bytes */" + data.length);
                return raw;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(data, (int) from, part, 0, part.length);
            raw = new Call.Raw(206, type, part);
            raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            raw = new Call.Raw(200, type, data);
        }
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    /** The APK: the file named by -Dbackend.apk, else a small archive made here that names the version. */
    private static byte[] apk(JsonObject upgrade) {
        try {
            String path = System.getProperty("backend.apk");
            if (path != null && !path.isEmpty()) return Files.readAllBytes(Paths.get(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
                String text = "package=com.elvitra.newmanager\nversionCode=" + Json.str(upgrade, "version") + "\n"
                        + Json.str(upgrade, "content", "") + "\n";
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
