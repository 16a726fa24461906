/*
 * Stand-in server: the question bank service (/qbank/, replies {"code", "msg", "data"}, 10000 is
 * success): the catalogue of courses, subjects and question types with its version, each subject's
 * question pack as a zip built from the questions of the data, and the study counts users send.
 * Beside it, in the REST API, the time users spend browsing questions.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

/**
 * Routes question-bank requests to handlers that read and change the shared tables through
 * tableRows. Each /qbank/ method goes through service, which looks up the request's "sid" in
 * "services" and answers 10001 for an unknown one. shakeHands answers 70001 when the service's
 * subjectVersion is above the version sent, and 10000 otherwise. downloadSubject returns the bytes
 * that pack zips from questions(cid, sid), and null when the service or the course and subject
 * pair is not found. Each study-count method parses the "counts" array and adds each count onto
 * the row that matches uid, method name, cid and sid, making that row first if none matches.
 */
class QuestionBank {
    static void register() {
        service("shakeHands", (request, service) -> service.getIntValue("subjectVersion") > request.getInt("version", 0)
                ? result(70001, "题库有更新", null) : result(10000, "", null));
        service("getSubjectInfo", (request, service) -> {
            JSONArray courses = new JSONArray();
            for (Object row : tableRows("qbCourses")) {
                JSONObject course = (JSONObject) ((JSONObject) row).clone();
                JSONArray subjects = new JSONArray();
                for (Object item : tableRows("qbSubjects")) {
                    JSONObject subject = (JSONObject) item;
                    if (subject.getIntValue("course_id") == course.getIntValue("course_id")) {
                        JSONObject entry = new JSONObject(true);
                        entry.put("sid", subject.get("sid"));
                        entry.put("psid", subject.get("psid"));
                        entry.put("name", subject.get("name"));
                        entry.put("size", questions(subject.getIntValue("course_id"), subject.getIntValue("sid")).size());
                        subjects.add(entry);
                    }
                }
                course.put("subjects", subjects);
                courses.add(course);
            }
            JSONObject catalogue = new JSONObject(true);
            catalogue.put("version", service.getIntValue("subjectVersion"));
            catalogue.put("subjects", courses);
            return result(10000, "", catalogue);
        });
        service("getAllTxInfo", (request, service) -> result(10000, "", tableRows("qbTx")));
        route("/qbank/downloadSubject", request -> {
            int cid = request.getInt("cid", 0);
            int sid = request.getInt("subject", 0);
            if (find("services", "codeId", request.get("sid")) == null || !hasSubject(cid, sid)) {
                return null;
            }
            return pack(questions(cid, sid));
        });
        route("/hnxny/questionBrowse/findUserLearnTime", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return result(1, "请先登录", null);
            }
            int seconds = 0;
            for (Object row : tableRows("browseRecords")) {
                if (((JSONObject) row).getIntValue("userId") == user.getIntValue("userId")) {
                    seconds += ((JSONObject) row).getIntValue("viewTime");
                }
            }
            return result(0, "", seconds);
        });
        route("/hnxny/questionBrowse/addBrowseRecord", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return result(1, "请先登录", null);
            }
            JSONObject record = new JSONObject(true);
            record.put("userId", user.getIntValue("userId"));
            record.put("viewTime", request.getInt("viewTime", 0));
            tableRows("browseRecords").add(record);
            return result(0, "", null);
        });
        for (String method : new String[]{"updateBrowseQuestionsCount", "updateMockCount", "updateCheckPointsCount", "updateLibraryCount"}) {
            service(method, (request, service) -> {
                if (find("users", "userId", request.get("uid")) == null) {
                    return result(10001, "用户不存在", null);
                }
                for (Object item : JSON.parseArray(request.text("counts"))) {
                    JSONObject count = (JSONObject) item;
                    JSONObject kept = null;
                    for (Object row : tableRows("studyCounts")) {
                        JSONObject old = (JSONObject) row;
                        if (old.getString("uid").equals(request.get("uid")) && old.getString("kind").equals(method)
                                && old.getIntValue("cid") == count.getIntValue("cid") && old.getIntValue("sid") == count.getIntValue("sid")) {
                            kept = old;
                        }
                    }
                    if (kept == null) {
                        kept = new JSONObject(true);
                        kept.put("uid", request.get("uid"));
                        kept.put("kind", method);
                        kept.put("cid", count.getIntValue("cid"));
                        kept.put("sid", count.getIntValue("sid"));
                        tableRows("studyCounts").add(kept);
                    }
                    kept.put("count", kept.getIntValue("count") + count.getIntValue("count"));
                }
                return result(10000, "", null);
            });
        }
    }

    interface Method {
        Object answer(StandInServer.Request request, JSONObject service);
    }

    /** A method of the service, answered only for a known service id ("sid"). */
    static void service(String name, Method method) {
        route("/qbank/" + name, request -> {
            JSONObject service = find("services", "codeId", request.get("sid"));
            return service == null ? result(10001, "服务不存在", null) : method.answer(request, service);
        });
    }

    private static boolean hasSubject(int cid, int sid) {
        for (Object row : tableRows("qbSubjects")) {
            JSONObject subject = (JSONObject) row;
            if (subject.getIntValue("course_id") == cid && subject.getIntValue("sid") == sid) {
                return true;
            }
        }
        return false;
    }

    static JSONArray questions(int cid, int sid) {
        JSONArray found = new JSONArray();
        for (Object row : tableRows("qbQuestions")) {
            JSONObject question = (JSONObject) row;
            if (question.getIntValue("cid") == cid && question.getIntValue("sid") == sid) {
                found.add(question);
            }
        }
        return found;
    }

    /** The pack: questions.json (qid, type, answerCount, answer), <qid>_01.html and, for answers in text, <qid>_02.html. */
    private static byte[] pack(JSONArray questions) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONArray index = new JSONArray();
            for (Object row : questions) {
                JSONObject question = (JSONObject) row;
                JSONArray options = question.getJSONArray("options");
                JSONObject entry = new JSONObject(true);
                entry.put("qid", question.get("qid"));
                entry.put("type", question.get("type"));
                entry.put("answerCount", options == null ? 0 : options.size());
                entry.put("answer", question.get("answer"));
                index.add(entry);
                StringBuilder html = new StringBuilder(question.getString("text"));
                for (int i = 0; options != null && i < options.size(); i++) {
                    html.append("<br/>").append((char) ('A' + i)).append(". ").append(options.getString(i));
                }
                put(zip, question.get("qid") + "_01.html", html.toString());
                if (question.containsKey("analysis")) {
                    put(zip, question.get("qid") + "_02.html", question.getString("analysis"));
                }
            }
            put(zip, "questions.json", index.toJSONString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
