/*
 * Stand-in server: training. On the REST API, the training classes of a student (with the time
 * learnt, which a report never lowers, and the score of the class's online exam) and the two
 * ratings of a class by its reviewers; on the question bank service, the training classes (pxb)
 * with their courses, sign-up by class code, sign-ins to courses, ratings of lecturers, and the
 * training surveys with their votes counted.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class Training {
    private static final String API = "/hnxny/";
    private static final String SERVICE = "/qbank/";

    static void register() {
        registerClasses();
        registerCourses();
        registerSurveys();
    }

    /** The REST API: a student's classes, the time learnt, the reviewers' ratings. */
    private static void registerClasses() {
        route(API + "trainingClass/findStudentTrainingClass", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : rows("trainingUsers", row -> is(row, "userId", request.get("userId")))) {
                JSONObject row = classRow(request, find("trainingClasses", "trainingClassId", user.get("trainingClassId")));
                row.put("trainingUserId", user.get("trainingUserId"));
                row.put("userLearnTime", user.get("learnTime"));
                row.put("learnStatus", user.get("learnStatus"));
                row.put("examStatus", user.get("examStatus"));
                row.put("examGoal", score(row, user.get("userId")));
                rows.add(row);
            }
            return result(0, "", page(rows, request));
        });
        route(API + "traingUser/findTrainingUserById", request -> {
            JSONObject user = find("trainingUsers", "trainingUserId", request.get("trainingUserId"));
            return user == null ? result(1, "学员不存在", null) : result(0, "", user);
        });
        route(API + "traingUser/userLearn", request -> {
            JSONObject user = find("trainingUsers", "trainingUserId", request.get("trainingUserId"));
            if (user == null) {
                return result(1, "学员不存在", null);
            }
            // The app sends the running total: a report sent again, or late, changes nothing.
            user.put("learnTime", Math.max(user.getIntValue("learnTime"), request.getInt("learnTime", 0)));
            return result(0, "", user.get("learnTime"));
        });
        // The class's exam is an online exam (OnlineExams): the user's entry, as the exam lists show one.
        route(API + "onlineExamUser/findOnlineExamUser", request -> {
            JSONObject trainingClass = find("trainingClasses", "trainingClassId", request.get("trainingClassId"));
            JSONObject entry = trainingClass == null ? null : examUser(trainingClass.get("examId"), request.get("userId"));
            if (entry == null) {
                return result(1, "该培训班没有考试", null);
            }
            JSONObject exam = find("onlineExams", "onlineExamId", entry.get("examId"));
            JSONObject dto = (JSONObject) entry.clone();
            for (String field : new String[]{"examName", "startTime", "endTime", "examTime"}) {
                dto.put(field, exam.get(field));
            }
            dto.put("totalScore", totalScore(exam));
            return result(0, "", dto);
        });
        for (String n : new String[]{"1", "2"}) {
            String comment = "comment" + n;
            route(API + "trainingClass/findComment" + n + "TrainingClass", request -> reviewed(request, comment, false));
            route(API + "trainingClass/findComment" + n + "edTrainingClass", request -> reviewed(request, comment, true));
            route(API + "trainingClass/" + comment, request -> {
                JSONObject trainingClass = find("trainingClasses", "trainingClassId", request.get("triningClassId"));
                if (trainingClass == null) {
                    return result(1, "培训班不存在", null);
                }
                if (request.text("comment").trim().isEmpty()) {
                    return result(1, "评价内容不能为空", null);
                }
                trainingClass.put(comment, request.get("comment"));
                return result(0, "评价成功", request.get("comment"));
            });
        }
    }

    /** The question bank service's classes: sign-up by code, courses, sign-ins, ratings of lecturers. */
    private static void registerCourses() {
        route(SERVICE + "getOutOfClass", request -> {
            JSONObject pxb = find("pxbClasses", "pxbID", request.get("pxbID"));
            return pxb == null ? result(10001, "暂无数据", null) : result(10000, "", new JSONArray().fluentAdd(pxb));
        });
        route(SERVICE + "studentRegistration", request -> {
            JSONObject pxb = find("pxbClasses", "classCode", request.get("classcode"));
            if (pxb == null) {
                return result(10000, "", "未找到该培训班");
            }
            if (!rows("pxbStudents", row -> is(row, "pxbID", pxb.get("pxbID")) && is(row, "uid", request.get("osid"))).isEmpty()) {
                return result(10000, "", "您已登记过该培训班");
            }
            tableRows("pxbStudents").add(row("pxbID", pxb.get("pxbID"), "uid", request.getInt("osid", 0)));
            return result(10000, "", "登记成功：" + pxb.getString("pxName"));
        });
        route(SERVICE + "inquireOfClassCourses", request ->
                listed(new JSONObject(), rows("pxbCourses", row -> is(row, "pxbID", request.get("pxbID")))));
        route(SERVICE + "courseCheck", request -> {
            JSONObject course = find("pxbCourses", "kcID", request.get("kcID"));
            if (course == null || !is(course, "pxbID", request.get("pxbID"))) {
                return result(10001, "课程不存在", null);
            }
            if (rows("pxbStudents", row -> mine(row, request)).isEmpty()) {
                return result(10000, "", "您未登记该培训班，不能签到");
            }
            if (!rows("pxbSignIns", row -> mine(row, request) && is(row, "kcID", course.get("kcID"))).isEmpty()) {
                return result(10000, "", "您已签到过该课程");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            tableRows("pxbSignIns").add(row("pxbID", course.get("pxbID"), "kcID", course.get("kcID"),
                    "uid", request.getInt("uid", 0), "qdDate", now));
            return result(10000, "", "签到成功：" + course.getString("kcmc"));
        });
        route(SERVICE + "getTheClassSignToRecord", request -> {
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject signIn : rows("pxbSignIns", row -> mine(row, request))) {
                records.add(row("qdDate", signIn.get("qdDate"), "kcmc", find("pxbCourses", "kcID", signIn.get("kcID")).get("kcmc")));
            }
            return listed(new JSONObject(), window(records, request));
        });
        route(SERVICE + "displayCourseEvaluationList", request -> {
            JSONObject course = find("pxbCourses", "kcID", request.get("kcID"));
            if (course == null) {
                return result(10001, "暂无数据", null);
            }
            JSONArray lecture = new JSONArray().fluentAdd(row("lecturerID", course.get("lecturerID")));
            return listed(row("lecture", lecture), tableRows("evaluationItems"));
        });
        // A rating of an item replaces the user's earlier rating of it for that lecturer.
        route(SERVICE + "classTeacherEvaluation", request -> {
            JSONObject rating = JSON.parseObject(request.text("json"));
            for (Object item : rating.getJSONArray("result")) {
                JSONObject score = (JSONObject) item;
                JSONObject evaluation = row("pxbID", rating.get("pxbID"), "lecturerID", rating.get("lecturerid"),
                        "uid", rating.get("saccount"), "valueID", score.get("valueID"),
                        "score", score.get("score"), "describe", score.get("describe"));
                tableRows("pxbEvaluations").removeIf(row -> is((JSONObject) row, "uid", evaluation.get("uid"))
                        && is((JSONObject) row, "lecturerID", evaluation.get("lecturerID"))
                        && is((JSONObject) row, "valueID", evaluation.get("valueID")));
                tableRows("pxbEvaluations").add(evaluation);
            }
            return result(10000, "", row("result", "评价成功"));
        });
        route(SERVICE + "acquisitionOfClassEvaluationRecords", request -> {
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject evaluation : rows("pxbEvaluations", row -> mine(row, request))) {
                Object lecturerName = find("lecturers", "lecturerID", evaluation.get("lecturerID")).get("CName");
                records.add(row("CName", lecturerName, "pjfenzhi", evaluation.get("score"), "pjMemo", evaluation.get("describe")));
            }
            return listed(new JSONObject(), window(records, request));
        });
    }

    /** The training surveys: listed by whether the user voted, shown with the user's answer, answered. */
    private static void registerSurveys() {
        route(SERVICE + "getAllTrainingRequestionVote", request -> {
            List<JSONObject> votes = new ArrayList<>();
            for (JSONObject vote : rows("votes", row -> true)) {
                boolean voted = !rows("voteAnswers", row -> is(row, "voteId", vote.get("id"))
                        && is(row, "uid", request.get("uid"))).isEmpty();
                if (request.text("type").equals("2") || request.text("type").equals(voted ? "1" : "0")) {
                    votes.add(row("id", vote.get("id"), "title", vote.get("title"), "voteETime", vote.get("voteETime")));
                }
            }
            JSONArray shown = window(votes, request);
            return shown.isEmpty() ? result(10001, "没有更多问题", null) : result(10000, "", shown);
        });
        route(SERVICE + "getDetailsOfTheInvestigation", request -> {
            JSONObject vote = find("votes", "id", request.get("voteid"));
            if (vote == null) {
                return result(10001, "没有更多问题", null);
            }
            JSONArray questions = new JSONArray();
            for (JSONObject question : rows("voteQuestions", row -> is(row, "voteId", vote.get("id")))) {
                List<JSONObject> answers = rows("voteAnswers", row -> is(row, "MxID", question.get("MxID"))
                        && is(row, "uid", request.get("uid")));
                JSONArray options = question.getJSONArray("options");
                JSONArray problem = new JSONArray();
                for (int i = 0; i < options.size(); i++) {
                    int chosen = answers.isEmpty() ? 0 : answers.get(0).getJSONArray("S").getIntValue(i);
                    problem.add(row("X", options.getJSONObject(i).get("X"), "S", chosen));
                }
                questions.add(row("MxID", question.get("MxID"), "content", question.get("content"), "problem", problem));
            }
            JSONObject header = row("title", vote.get("title"), "memo", vote.get("memo"));
            return result(10000, "", row("header", new JSONArray().fluentAdd(header), "result", questions));
        });
        // An answer replaces the user's earlier one; each option's votes are counted again from all answers.
        route(SERVICE + "insetreDetailsOfTheInvestigation", request -> {
            JSONObject sent = JSON.parseObject(request.text("json"));
            Object voteId = sent.get("voteid");
            Object uid = sent.get("saccount");
            if (find("votes", "id", voteId) == null) {
                return result(10001, "没有更多问题", null);
            }
            tableRows("voteAnswers").removeIf(row -> is((JSONObject) row, "voteId", voteId) && is((JSONObject) row, "uid", uid));
            for (Object item : sent.getJSONArray("votedetail")) {
                JSONArray chosen = (JSONArray) item;
                Object question = chosen.remove(chosen.size() - 1);
                tableRows("voteAnswers").add(row("voteId", sent.getIntValue("voteid"), "uid", sent.getIntValue("saccount"),
                        "MxID", question, "S", chosen));
            }
            for (JSONObject question : rows("voteQuestions", row -> is(row, "voteId", voteId))) {
                JSONArray options = question.getJSONArray("options");
                for (int i = 0; i < options.size(); i++) {
                    int votes = 0;
                    for (JSONObject answer : rows("voteAnswers", row -> is(row, "MxID", question.get("MxID")))) {
                        votes += answer.getJSONArray("S").getIntValue(i);
                    }
                    options.getJSONObject(i).put("votes", votes);
                }
            }
            return result(10000, "", "提交成功");
        });
    }

    /** A class of the REST API as the lists show it: its fields, its files as addresses, its achievement rate. */
    private static JSONObject classRow(StandInServer.Request request, JSONObject trainingClass) {
        JSONObject row = (JSONObject) trainingClass.clone();
        JSONArray files = new JSONArray();
        JSONArray names = JSON.parseArray(trainingClass.getString("fileList"));
        for (Object name : names == null ? new JSONArray() : names) {
            files.add(request.base() + API + Files.PREFIX + name);
        }
        // A list that the data leaves blank ("" or "null") goes out as it is.
        row.put("fileList", names == null ? trainingClass.get("fileList") : files.toJSONString());
        JSONObject exam = find("onlineExams", "onlineExamId", trainingClass.get("examId"));
        row.put("totalScore", exam == null ? null : totalScore(exam));
        List<JSONObject> joined = rows("trainingUsers", user -> is(user, "trainingClassId", trainingClass.get("trainingClassId")));
        int done = 0;
        for (JSONObject user : joined) {
            Integer score = score(row, user.get("userId"));
            if (user.getIntValue("learnTime") >= trainingClass.getIntValue("learnTime") * 60
                    && score != null && score >= row.getIntValue("totalScore") * 0.9) {
                done++;
            }
        }
        row.put("joinTotal", joined.size());
        row.put("cent", joined.isEmpty() ? "0%" : done * 100 / joined.size() + "%");
        return row;
    }

    /** The user's entry in an online exam, or null. */
    private static JSONObject examUser(Object examId, Object userId) {
        List<JSONObject> entries = rows("onlineExamUsers", row -> is(row, "examId", examId) && is(row, "userId", userId));
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** The user's score in the exam of a class, or null before it is taken. */
    private static Integer score(JSONObject trainingClass, Object userId) {
        JSONObject entry = examUser(trainingClass.get("examId"), userId);
        return entry == null ? null : entry.getInteger("correctScore");
    }

    /** What an exam's questions are worth together. */
    private static int totalScore(JSONObject exam) {
        return OnlineExams.mark(exam.getJSONArray("questionIds"), null, exam).getIntValue("totalScore");
    }

    /** The classes that the user reviews, with the rating given (rated) or not yet. */
    private static Object reviewed(StandInServer.Request request, String comment, boolean rated) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject trainingClass : rows("trainingClasses", row -> is(row, comment + "UserId", request.get("userId")))) {
            if ((trainingClass.getString(comment) != null && !trainingClass.getString(comment).isEmpty()) == rated) {
                rows.add(classRow(request, trainingClass));
            }
        }
        return result(0, "", page(rows, request));
    }

    /** A row of the names and values given in turn. */
    private static JSONObject row(Object... namesAndValues) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private static List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : tableRows(table)) {
            if (filter.test((JSONObject) row)) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static boolean is(JSONObject row, String field, Object value) {
        return String.valueOf(row.get(field)).equals(String.valueOf(value));
    }

    /** A row of the user (uid) and the class (pxbID) that the request names. */
    private static boolean mine(JSONObject row, StandInServer.Request request) {
        return is(row, "uid", request.get("uid")) && is(row, "pxbID", request.get("pxbID"));
    }

    /** The page pageNum of pageSize rows that the request asks for. */
    private static JSONArray page(List<JSONObject> rows, StandInServer.Request request) {
        int size = request.getInt("pageSize", 10);
        return slice(rows, (request.getInt("pageNum", 1) - 1) * size, request.getInt("pageNum", 1) * size);
    }

    /** Rows start to end of the request, counted from 1. */
    private static JSONArray window(List<JSONObject> rows, StandInServer.Request request) {
        return slice(rows, request.getInt("start", 1) - 1, request.getInt("end", 10));
    }

    private static JSONArray slice(List<JSONObject> rows, int from, int to) {
        JSONArray part = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(to, rows.size()); i++) {
            part.add(rows.get(i));
        }
        return part;
    }

    /** A reply of the service whose "result" holds the rows, or 10001 when there are none. */
    private static Object listed(JSONObject body, List<?> rows) {
        return rows.isEmpty() ? result(10001, "暂无数据", null) : result(10000, "", body.fluentPut("result", rows));
    }
}
