/*
 * Stand-in server: points, ranks and certificates. Points are the entries of the table "points"
 * (user, rule of "rankConfigs", points, time); each table and rank sums them per user, department
 * or company over a month, a year or all time, sorted by points (equal points share a place, the
 * lower id first) and paged. The area rank sums the reviewed area records ("recordAreas").
 * Certificates are kept per user in "certificates" and split into valid and invalid by their end
 * and review dates. "Today" is the system property standin.today
 * (yyyy-MM-dd) when it is set, else the date of the machine.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class Points {
    /** The rule whose points are the safety behaviour points, with no daily limit. */
    private static final int SAFETY_RULE = 9;

    static void register() {
        route("/hnxny/userRank/findUserRankInfo", signedIn(Points::rankInfo));
        route("/hnxny/userPoint/findUserPoint", signedIn(Points::monthPoint));
        route("/hnxny/userPoint/findUserRank", signedIn((r, user) -> mine(userRanks(company(user), month()), user)));
        route("/hnxny/userPoint/findUserYearRank", signedIn((r, user) -> mine(userRanks(company(user), year()), user)));
        route("/hnxny/userPoint/findUserRankList", signedIn((r, user) -> page(r, userRanks(company(user), month()))));
        route("/hnxny/userPoint/findUserYearRankList", signedIn((r, user) -> page(r, userRanks(company(user), year()))));
        route("/hnxny/userPoint/findUserMonthPoint", signedIn((r, user) -> page(r, history(user, 7))));
        route("/hnxny/userPoint/findUserYearPoint", signedIn((r, user) -> page(r, history(user, 4))));
        String[] periods = {"", "Year", "Month"};
        for (String period : periods) {
            table("findJinneng" + period + "RankByPage", user -> userRanks(u -> true, period(period)));
            table("finUserInCompany" + period + "RankByPage", user -> userRanks(company(user), period(period)));
            table("finUserInDepartment" + period + "RankByPage", user -> userRanks(u -> same(u, user, "departmentId"), period(period)));
            table("findDepartment" + period + "RankByPage", user -> departmentRanks(user, period(period)));
        }
        route("/hnxny/recordArea/findAreaRank", signedIn((r, user) -> {
            for (JSONObject row : areaRanks()) {
                if (same(row, user, "departmentId")) {
                    return row;
                }
            }
            return null;
        }));
        route("/hnxny/recordArea/findAreaRankList", signedIn((r, user) -> page(r, areaRanks())));

        route("/hnxny/certificateType/findTypeList", signedIn((r, user) -> tableRows("certificateTypes")));
        route("/hnxny/certificateType/findCerInfo", signedIn(Points::recognise));
        route("/hnxny/certificate/findUserValidCertificate", signedIn((r, user) -> certificates(r, user, true)));
        route("/hnxny/certificate/findUserInvalidCertificate", signedIn((r, user) -> certificates(r, user, false)));
        route("/hnxny/certificate/delCertificate", signedIn(Points::deleteCertificate));
        route("/hnxny/certificate/addCertificate", signedIn(Points::saveCertificate));
    }

    /** What a signed-in user asks: the user of the request's token and the request. */
    interface Handler {
        Object reply(StandInServer.Request request, JSONObject user);
    }

    /** Answers for the user whose token the request carries; data null is a reply too. */
    private static Function<StandInServer.Request, Object> signedIn(Handler handler) {
        return request -> {
            JSONObject user = request.user();
            if (user == null) {
                return result(1, "请先登录", null);
            }
            Object reply = handler.reply(request, user);
            return reply instanceof JSONObject && ((JSONObject) reply).containsKey("code") ? reply : result(0, "", reply);
        };
    }

    /** A table of UserPointActivity, for the user that it names. */
    private static void table(String name, Function<JSONObject, List<JSONObject>> rows) {
        route("/hnxny/userPoint/" + name, request -> {
            JSONObject user = find("users", "userId", request.get("userId"));
            return user == null ? result(1, "用户不存在", null) : page(request, rows.apply(user));
        });
    }

    private static LocalDate today() {
        String today = System.getProperty("standin.today");
        return today == null ? LocalDate.now() : LocalDate.parse(today);
    }

    /** The prefix of the entries' times ("yyyy-MM-dd HH:mm:ss") that a period takes. */
    private static String period(String name) {
        return name.equals("Month") ? month() : name.equals("Year") ? year() : "";
    }

    private static String month() {
        return today().toString().substring(0, 7);
    }

    private static String year() {
        return today().toString().substring(0, 4);
    }

    private static boolean same(JSONObject a, JSONObject b, String field) {
        return String.valueOf(a.get(field)).equals(String.valueOf(b.get(field)));
    }

    private static Predicate<JSONObject> company(JSONObject user) {
        return u -> same(u, user, "businessCompanyId");
    }

    /** The entries whose time starts with the prefix and that the test keeps. */
    private static List<JSONObject> entries(String prefix, Predicate<JSONObject> entry) {
        List<JSONObject> entries = new ArrayList<>();
        for (Object row : tableRows("points")) {
            JSONObject item = (JSONObject) row;
            if (item.getString("createTime").startsWith(prefix) && entry.test(item)) {
                entries.add(item);
            }
        }
        return entries;
    }

    private static int sum(String prefix, Predicate<JSONObject> entry) {
        int sum = 0;
        for (JSONObject item : entries(prefix, entry)) {
            sum += item.getIntValue("point");
        }
        return sum;
    }

    private static boolean has(String prefix, Predicate<JSONObject> entry) {
        return !entries(prefix, entry).isEmpty();
    }

    private static Predicate<JSONObject> of(JSONObject user) {
        return entry -> same(entry, user, "userId");
    }

    private static Object rankInfo(StandInServer.Request request, JSONObject user) {
        String day = today().toString();
        JSONArray rules = new JSONArray();
        for (Object row : tableRows("rankConfigs")) {
            JSONObject rule = (JSONObject) ((JSONObject) row).clone();
            rule.put("rankScore", sum(day, of(user).and(entry -> same(entry, rule, "rankConfigId"))));
            rules.add(rule);
        }
        JSONObject info = new JSONObject(true);
        info.put("rankList", rules);
        info.put("dayScore", sum(day, of(user)));
        info.put("totalScore", sum("", of(user)));
        return info;
    }

    /** This month's points, the most the rules' daily limits allow in it, and the safety points. */
    private static Object monthPoint(StandInServer.Request request, JSONObject user) {
        if (!has(month(), of(user))) {
            return null;
        }
        int daily = 0;
        for (Object row : tableRows("rankConfigs")) {
            daily += ((JSONObject) row).getIntValue("rankConfigLimit");
        }
        JSONObject point = new JSONObject(true);
        point.put("point", String.valueOf(sum(month(), of(user))));
        point.put("fullPoint", daily * today().lengthOfMonth());
        point.put("safePoint", String.valueOf(sum(month(), of(user).and(e -> e.getIntValue("rankConfigId") == SAFETY_RULE))));
        return point;
    }

    /** The users of the scope with points in the period, ranked. */
    private static List<JSONObject> userRanks(Predicate<JSONObject> scope, String prefix) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : tableRows("users")) {
            JSONObject user = (JSONObject) row;
            if (scope.test(user) && has(prefix, of(user))) {
                JSONObject department = find("departments", "departmentId", user.get("departmentId"));
                JSONObject item = new JSONObject(true);
                item.put("userId", user.get("userId"));
                item.put("userName", user.get("userName"));
                item.put("departmentName", department == null ? "" : department.get("departmentName"));
                item.put("score", sum(prefix, of(user)));
                rows.add(item);
            }
        }
        return ranked(rows);
    }

    /** The departments with points of users of the asking user's company in the period, ranked by their sum. */
    private static List<JSONObject> departmentRanks(JSONObject asking, String prefix) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : tableRows("departments")) {
            JSONObject department = (JSONObject) row;
            Predicate<JSONObject> inIt = entry -> {
                JSONObject user = find("users", "userId", entry.get("userId"));
                return user != null && same(user, department, "departmentId") && same(user, asking, "businessCompanyId");
            };
            if (has(prefix, inIt)) {
                JSONObject item = new JSONObject(true);
                item.put("departmentId", department.get("departmentId"));
                item.put("departmentName", department.get("departmentName"));
                item.put("score", sum(prefix, inIt));
                rows.add(item);
            }
        }
        return ranked(rows);
    }

    /**
     * The areas (the departments that area records are kept for), by the points of their records
     * that passed the first review and were not refused at the second: a reward (type 1) adds its
     * points, a penalty (type 2) takes them off. The area's name goes as userName, as the app shows it.
     */
    private static List<JSONObject> areaRanks() {
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (Object row : tableRows("recordAreas")) {
            JSONObject record = (JSONObject) row;
            if (record.getIntValue("comment1Status") == 1 && record.getIntValue("comment2Status") != 2) {
                int point = record.getIntValue("recordPoint") * (record.getIntValue("recordType") == 2 ? -1 : 1);
                sums.merge(record.getIntValue("userId"), point, Integer::sum);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> area : sums.entrySet()) {
            JSONObject department = find("departments", "departmentId", area.getKey());
            JSONObject item = new JSONObject(true);
            item.put("departmentId", area.getKey());
            item.put("userName", department == null ? "" : department.get("departmentName"));
            item.put("score", area.getValue());
            rows.add(item);
        }
        return ranked(rows);
    }

    /**
     * Sorts by points, most first (equal points: the lower id first), and numbers the places so
     * that equal points share one and the next place skips: 30, 20, 20, 10 are 1, 2, 2, 4. The
     * points go out as text, as the app shows them.
     */
    static List<JSONObject> ranked(List<JSONObject> rows) {
        rows.sort((a, b) -> a.getIntValue("score") != b.getIntValue("score")
                ? b.getIntValue("score") - a.getIntValue("score") : id(a) - id(b));
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            boolean tie = i > 0 && rows.get(i - 1).getIntValue("score") == row.getIntValue("score");
            row.put("rank", tie ? rows.get(i - 1).getIntValue("rank") : i + 1);
        }
        for (JSONObject row : rows) {
            row.put("score", row.getString("score"));
        }
        return rows;
    }

    /** A row's user id, or its department's for a row of departments. */
    private static int id(JSONObject row) {
        return row.containsKey("userId") ? row.getIntValue("userId") : row.getIntValue("departmentId");
    }

    /** The user's row of a rank, or null when the user has no points in it. */
    private static JSONObject mine(List<JSONObject> rows, JSONObject user) {
        for (JSONObject row : rows) {
            if (same(row, user, "userId")) {
                return row;
            }
        }
        return null;
    }

    /**
     * The user's months (prefix length 7) or years (4) with points, newest first, each with the
     * user's points and place among the users of the company in it.
     */
    private static List<JSONObject> history(JSONObject user, int length) {
        Map<String, JSONObject> periods = new LinkedHashMap<>();
        for (Object row : tableRows("points")) {
            JSONObject entry = (JSONObject) row;
            String prefix = entry.getString("createTime").substring(0, length);
            if (same(entry, user, "userId") && !periods.containsKey(prefix)) {
                JSONObject mine = mine(userRanks(company(user), prefix), user);
                mine.put(length == 7 ? "month" : "year", prefix);
                periods.put(prefix, mine);
            }
        }
        List<JSONObject> rows = new ArrayList<>(periods.values());
        rows.sort((a, b) -> b.getString(length == 7 ? "month" : "year").compareTo(a.getString(length == 7 ? "month" : "year")));
        return rows;
    }

    /** The page that pageNum and pageSize (1-based, 10 when not sent) ask for. */
    private static JSONObject page(StandInServer.Request request, List<JSONObject> rows) {
        int size = request.getInt("pageSize", 10);
        int from = Math.min(rows.size(), (request.getInt("pageNum", 1) - 1) * size);
        return result(0, "", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)))));
    }

    // Certificates

    /** Reads a photo of a known certificate: the uploaded file's name is looked up in "certificateScans". */
    private static Object recognise(StandInServer.Request request, JSONObject user) {
        String url = request.text("imgUrl");
        String name = url.substring(url.lastIndexOf('/') + 1).replaceFirst("^\\d+_", "");
        for (Object row : tableRows("certificateScans")) {
            JSONObject scan = (JSONObject) row;
            if (scan.getString("image").equals(name) && scan.getString("typeId").equals(request.get("typeId"))) {
                return scan;
            }
        }
        return result(1, "无法识别证书", null);
    }

    /** Valid: neither the end date (when there is one) nor the review date is before today. */
    private static boolean valid(JSONObject certificate) {
        String today = today().toString();
        String end = certificate.getString("endDate");
        return (end == null || end.compareTo(today) >= 0) && certificate.getString("verifyDate").compareTo(today) >= 0;
    }

    private static Object certificates(StandInServer.Request request, JSONObject user, boolean valid) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : tableRows("certificates")) {
            JSONObject certificate = (JSONObject) row;
            if (same(certificate, user, "userId") && valid(certificate) == valid) {
                JSONObject item = (JSONObject) certificate.clone();
                JSONObject type = find("certificateTypes", "certificateTypeId", certificate.get("certificateType"));
                item.put("typeName", type == null ? "" : type.get("certificateTypeName"));
                rows.add(0, item);
            }
        }
        return page(request, rows);
    }

    private static JSONObject own(StandInServer.Request request, JSONObject user) {
        JSONObject certificate = find("certificates", "certificateId", request.get("certificateId"));
        return certificate != null && same(certificate, user, "userId") ? certificate : null;
    }

    private static Object deleteCertificate(StandInServer.Request request, JSONObject user) {
        JSONObject certificate = own(request, user);
        if (certificate == null) {
            return result(1, "证书不存在", null);
        }
        tableRows("certificates").remove(certificate);
        return null;
    }

    /** Adds a certificate, or replaces the one of certificateId; either waits for review (status 0). */
    private static Object saveCertificate(StandInServer.Request request, JSONObject user) {
        JSONObject certificate = new JSONObject(true);
        if (request.get("certificateId") != null) {
            certificate = own(request, user);
            if (certificate == null) {
                return result(1, "证书不存在", null);
            }
        } else {
            int id = 0;
            for (Object row : tableRows("certificates")) {
                id = Math.max(id, ((JSONObject) row).getIntValue("certificateId"));
            }
            certificate.put("certificateId", id + 1);
            certificate.put("userId", user.get("userId"));
            tableRows("certificates").add(certificate);
        }
        for (String field : new String[]{"certificateName", "certificateNo", "certificateImage"}) {
            certificate.put(field, request.get(field));
        }
        certificate.put("certificateType", request.getInt("certificateType", 1));
        certificate.put("certificateStatus", 0);
        for (String field : new String[]{"startDate", "endDate", "verifyDate"}) {
            certificate.put(field, day(request.get(field)));
        }
        return null;
    }

    /** A date as the app sends it (its JSON: milliseconds), as yyyy-MM-dd; null stays null. */
    private static String day(String sent) {
        return sent == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(sent)));
    }
}
