/*
 * Stand-in server: safety behaviour records ("records": a person recorded, the uploader, the
 * reviewer and the photos' paths) and area records ("recordAreas": the same with a department as
 * what is recorded). A record is added or, given its recordId, changed; its first review is by
 * the reviewer it names, its second by a user whose recordLevel is 2 once the first has passed;
 * each review is given once. The lists answer newest first, filtered by the user's part, the
 * first review's state (statusId, -1 or none for all) and a keyword, and paged. Also the user
 * picker (departments and their users) and the departments a user may keep area records for.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class Records {
    static void register() {
        register("record", "records", "JL", "users");
        register("recordArea", "recordAreas", "DQ", "departments");
        route("/hnxny/user/findChooseUserList", Records::chooseUsers);
        route("/hnxny/recordDepartment/findRecordDepartment", request -> {
            JSONArray departments = new JSONArray();
            for (Object row : tableRows("recordDepartments")) {
                JSONObject allowed = (JSONObject) row;
                if (allowed.getString("userId").equals(request.get("userId"))) {
                    departments.add(find("departments", "departmentId", allowed.get("departmentId")));
                }
            }
            return result(0, "", page(departments, request));
        });
    }

    /** The endpoints of one kind of record: its path, its table, its number's prefix, where its subject is named. */
    private static void register(String path, String table, String prefix, String subjects) {
        String base = "/hnxny/" + path + "/";
        route(base + "addRecord", request -> add(request, table, prefix));
        route(base + "comment1Record", request -> comment(request, table, 1));
        route(base + "comment2Record", request -> comment(request, table, 2));
        Function<JSONObject, String> subject = row -> name(subjects, row.get("userId"));
        route(base + "findUploadRecordList", request -> list(request, table, subject,
                row -> row.getString("uploadUserId").equals(request.get("userId"))));
        route(base + "findCommentRecordList", request -> list(request, table, subject, row -> {
            if ("2".equals(request.get("level"))) {
                JSONObject user = find("users", "userId", request.get("userId"));
                return user != null && user.getIntValue("recordLevel") == 2 && row.getIntValue("comment1Status") == 1;
            }
            return row.getString("comment1UserId").equals(request.get("userId"));
        }));
        route(base + "findStudentRecordList", request -> list(request, table, subject, row -> {
            if (subjects.equals("users")) {
                return row.getString("userId").equals(request.get("userId"));
            }
            // An area record's subject is a department: the records of the user's department.
            JSONObject user = find("users", "userId", request.get("userId"));
            return user != null && row.getString("userId").equals(user.getString("departmentId"));
        }));
        route(base + "deleteRecord", request -> {
            JSONObject row = find(table, "recordId", request.get("recordId"));
            if (row == null) {
                return result(1, "记录不存在", null);
            }
            tableRows(table).remove(row);
            return result(0, "删除成功", null);
        });
    }

    private static Object add(StandInServer.Request request, String table, String prefix) {
        if (request.text("userId").isEmpty()) {
            return result(1, "请选择记录对象", null);
        }
        if (request.text("comment1UserId").isEmpty()) {
            return result(1, "请选择审核人", null);
        }
        if (request.text("recordName").isEmpty() || request.text("recordContent").isEmpty()) {
            return result(1, "请输入行为表现名称和内容", null);
        }
        JSONObject row;
        if (request.text("recordId").isEmpty()) {
            int id = 1;
            for (Object other : tableRows(table)) {
                id = Math.max(id, ((JSONObject) other).getIntValue("recordId") + 1);
            }
            row = new JSONObject(true);
            row.put("recordId", id);
            row.put("recordNo", prefix + String.format("%05d", id));
            row.put("comment1Status", 0);
            row.put("comment2Status", 0);
            row.put("createTime", System.currentTimeMillis());
            tableRows(table).add(row);
        } else {
            row = find(table, "recordId", request.get("recordId"));
            if (row == null) {
                return result(1, "记录不存在", null);
            }
        }
        for (String field : new String[]{"userId", "recordType", "uploadUserId", "comment1UserId", "recordPoint"}) {
            row.put(field, request.getInt(field, 0));
        }
        for (String field : new String[]{"recordName", "recordContent", "recordImage"}) {
            row.put(field, request.text(field));
        }
        return result(0, "保存成功", row.get("recordId"));
    }

    /** A review of the given level: 1 passes, 2 rejects; the reviewer may change the points. */
    private static Object comment(StandInServer.Request request, String table, int level) {
        JSONObject row = find(table, "recordId", request.get("recordId"));
        if (row == null) {
            return result(1, "记录不存在", null);
        }
        if (level == 1 && !row.getString("comment1UserId").equals(request.get("commentUserId"))) {
            return result(1, "您不是该记录的审核人", null);
        }
        if (level == 2 && row.getIntValue("comment1Status") != 1) {
            return result(1, "该记录未通过初审", null);
        }
        if (row.getIntValue("comment" + level + "Status") != 0) {
            return result(1, "该记录已审核", null);
        }
        row.put("comment" + level + "Status", request.getInt("commentStatus", 0));
        row.put("comment" + level + "UserId", request.getInt("commentUserId", 0));
        row.put("recordPoint", request.getInt("recordPoint", row.getIntValue("recordPoint")));
        return result(0, "审核成功", null);
    }

    private static Object list(StandInServer.Request request, String table, Function<JSONObject, String> subject,
                               Predicate<JSONObject> mine) {
        int status = request.getInt("statusId", -1);
        String keyword = request.text("keyword");
        List<JSONObject> found = new ArrayList<>();
        for (Object item : tableRows(table)) {
            JSONObject row = (JSONObject) item;
            if (!mine.test(row) || (status != -1 && row.getIntValue("comment1Status") != status)) {
                continue;
            }
            JSONObject shown = (JSONObject) row.clone();
            shown.put("userName", subject.apply(row));
            shown.put("uploadUserName", name("users", row.get("uploadUserId")));
            shown.put("commentUser1Name", name("users", row.get("comment1UserId")));
            shown.put("commentUser2Name", name("users", row.get("comment2UserId")));
            if ((shown.getString("recordName") + shown.getString("recordContent") + shown.getString("recordNo")
                    + shown.getString("userName")).contains(keyword)) {
                found.add(shown);
            }
        }
        found.sort((a, b) -> b.getIntValue("recordId") - a.getIntValue("recordId"));
        return result(0, "", page(found, request));
    }

    /** The name of a user or of a department, or null. */
    private static String name(String table, Object id) {
        String key = table.equals("users") ? "userId" : "departmentId";
        JSONObject row = id == null ? null : find(table, key, id);
        return row == null ? null : row.getString(table.equals("users") ? "userName" : "departmentName");
    }

    /** Units (departments without a parent), their departments and the users of each, by a part of the name. */
    private static Object chooseUsers(StandInServer.Request request) {
        JSONArray units = new JSONArray();
        for (Object unitRow : tableRows("departments")) {
            JSONObject unit = (JSONObject) unitRow;
            if (unit.getIntValue("parentId") != 0) {
                continue;
            }
            JSONArray departments = new JSONArray();
            for (Object departmentRow : tableRows("departments")) {
                JSONObject department = (JSONObject) departmentRow;
                if (department.getIntValue("parentId") != unit.getIntValue("departmentId")) {
                    continue;
                }
                JSONArray users = new JSONArray();
                for (Object userRow : tableRows("users")) {
                    JSONObject user = (JSONObject) userRow;
                    if (user.getIntValue("departmentId") == department.getIntValue("departmentId")
                            && user.getString("userName").contains(request.text("userName"))) {
                        JSONObject shown = new JSONObject(true);
                        shown.put("userId", user.get("userId"));
                        shown.put("userName", user.get("userName"));
                        users.add(shown);
                    }
                }
                if (!users.isEmpty()) {
                    JSONObject shown = new JSONObject(true);
                    shown.put("departmentName", department.get("departmentName"));
                    shown.put("userList", users);
                    departments.add(shown);
                }
            }
            if (!departments.isEmpty()) {
                JSONObject shown = new JSONObject(true);
                shown.put("parentDepartmentName", unit.get("departmentName"));
                shown.put("departmentList", departments);
                units.add(shown);
            }
        }
        return result(0, "", units);
    }

    /** The page of a list that pageNum and pageSize name (the first, of ten, when not sent). */
    private static List<?> page(List<?> rows, StandInServer.Request request) {
        int size = request.getInt("pageSize", 10);
        int from = Math.min(rows.size(), (request.getInt("pageNum", 1) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
