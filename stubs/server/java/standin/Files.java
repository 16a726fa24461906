/*
 * Stand-in server: files. Uploads (fileUpload/uploadFile and uploadFiles) are kept in memory and
 * answered with the path under which they are served back; /hnxny/file/<name> serves an upload,
 * or a file of stubs/server/data/files (PDFs, pictures and videos of the data).
 */
package standin;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.result;
import static standin.StandInServer.route;

class Files {
    static final String PREFIX = "file/";
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static int count;

    static void register() {
        route("/hnxny/fileUpload/uploadFile", request -> {
            List<StandInServer.Upload> files = request.files.get("file");
            if (files == null || files.isEmpty()) {
                return result(1, "没有文件", null);
            }
            return result(0, "上传成功", keep(files.get(0)));
        });
        route("/hnxny/fileUpload/uploadFiles", request -> {
            List<StandInServer.Upload> files = request.files.get("files");
            if (files == null || files.isEmpty()) {
                return result(1, "没有文件", null);
            }
            JSONArray paths = new JSONArray();
            for (StandInServer.Upload file : files) {
                paths.add(keep(file));
            }
            return result(0, "上传成功", paths);
        });
        route("/hnxny/" + PREFIX, request -> read(request.path.substring(request.path.lastIndexOf('/') + 1)));
    }

    /** Keeps an upload and answers the path, relative to the REST API, that serves it. */
    private static String keep(StandInServer.Upload file) {
        String name = (++count) + "_" + file.name;
        uploads.put(name, file.content);
        return PREFIX + name;
    }

    /** An uploaded file, or a file of the data, or null. */
    static byte[] read(String name) {
        byte[] upload = uploads.get(name);
        if (upload != null) {
            return upload;
        }
        try (InputStream in = Files.class.getResourceAsStream("/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
