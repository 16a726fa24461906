/*
 * Stand-in server: training. On the REST API, the training classes of a student (with the time
 * learnt, which a report never lowers) and the two ratings of a class by its reviewers; on the
 * question bank service, the training classes (pxb) with their courses, sign-up by class code,
 * sign-ins to courses, ratings of lecturers, and the training surveys with their votes counted.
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
import static standin.StandInServer.table2;

class Training {
    private static final String API = "/hnxny/";
    private static final String SERVICE = "/qbank/";

    static void register() {
        route(API + "trainingClass/findStudentTrainingClass", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject user : rows("trainingUsers", row -> row.getString("userId").equals(request.get("userId")))) {
                JSONObject row = classRow(request, find("trainingClasses", "trainingClassId", user.get("trainingClassId")));
                row.put("trainingUserId", user.get("trainingUserId"));
                row.put("userLearnTime", user.get("learnTime"));
                for (String field : new String[]{"learnStatus", "examStatus", "examGoal"}) {
                    row.put(field, user.get(field));
                }
                rows.add(row);
            }
            return result(0, "", page(rows, request.getInt("pageNum", 1), request.getInt("pageSize", 10)));
        });
        // The app asks for these two with a doubled slash (Resource.url + "/traingUser/...").
        route(API + "/traingUser/findTrainingUserById", request -> {
            JSONObject user = find("trainingUsers", "trainingUserId", request.get("trainingUserId"));
            return user == null ? result(1, "学员不存在", null) : result(0, "", user);
        });
        route(API + "/traingUser/userLearn", request -> {
            JSONObject user = find("trainingUsers", "trainingUserId", request.get("trainingUserId"));
            if (user == null) {
                return result(1, "学员不存在", null);
            }
            user.put("learnTime", Math.max(user.getIntValue("learnTime"), request.getInt("learnTime", 0)));
            return result(0, "", user.get("learnTime"));
        });
        for (String n : new String[]{"1", "2"}) {
            String comment = "comment" + n;
            route(API + "trainingClass/find" + "Comment" + n + "TrainingClass", request -> rated(request, comment, false));
            route(API + "trainingClass/find" + "Comment" + n + "edTrainingClass", request -> rated(request, comment, true));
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

        route(SERVICE + "getOutOfClass", request -> {
            JSONObject pxb = find("pxbClasses", "pxbID", request.get("pxbID"));
            return pxb == null ? result(10001, "暂无数据", null) : result(10000, "", new JSONArray().fluentAdd(pxb));
        });
        route(SERVICE + "studentRegistration", request -> {
            JSONObject pxb = find("pxbClasses", "classCode", request.get("classcode"));
            if (pxb == null) {
                return result(10000, "", "未找到该培训班");
            }
            if (!rows("pxbStudents", row -> same(row, pxb, "pxbID") && row.getString("uid").equals(request.get("osid"))).isEmpty()) {
                return result(10000, "", "您已登记过该培训班");
            }
            table2("pxbStudents").add(new JSONObject().fluentPut("pxbID", pxb.get("pxbID")).fluentPut("uid", request.getInt("osid", 0)));
            return result(10000, "", "登记成功：" + pxb.getString("pxName"));
        });
        route(SERVICE + "inquireOfClassCourses", request ->
                listed(new JSONObject(), rows("pxbCourses", row -> row.getString("pxbID").equals(request.get("pxbID")))));
        route(SERVICE + "courseCheck", request -> {
            JSONObject course = find("pxbCourses", "kcID", request.get("kcID"));
            if (course == null || !course.getString("pxbID").equals(request.get("pxbID"))) {
                return result(10001, "课程不存在", null);
            }
            Predicate<JSONObject> mine = row -> same(row, course, "pxbID") && row.getString("uid").equals(request.get("uid"));
            if (rows("pxbStudents", mine).isEmpty()) {
                return result(10000, "", "您未登记该培训班，不能签到");
            }
            if (!rows("pxbSignIns", mine.and(row -> same(row, course, "kcID"))).isEmpty()) {
                return result(10000, "", "您已签到过该课程");
            }
            table2("pxbSignIns").add(new JSONObject().fluentPut("pxbID", course.get("pxbID")).fluentPut("kcID", course.get("kcID"))
                    .fluentPut("uid", request.getInt("uid", 0)).fluentPut("qdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return result(10000, "", "签到成功：" + course.getString("kcmc"));
        });
        route(SERVICE + "getTheClassSignToRecord", request -> {
            JSONArray records = new JSONArray();
            for (JSONObject signIn : rows("pxbSignIns", row -> mine(row, request))) {
                records.add(new JSONObject().fluentPut("qdDate", signIn.get("qdDate"))
                        .fluentPut("kcmc", find("pxbCourses", "kcID", signIn.get("kcID")).get("kcmc")));
            }
            return listed(new JSONObject(), window(records, request));
        });
        route(SERVICE + "displayCourseEvaluationList", request -> {
            JSONObject course = find("pxbCourses", "kcID", request.get("kcID"));
            if (course == null) {
                return result(10001, "暂无数据", null);
            }
            JSONObject lecture = new JSONObject().fluentPut("lecturerID", course.get("lecturerID"));
            return listed(new JSONObject().fluentPut("lecture", new JSONArray().fluentAdd(lecture)), table2("evaluationItems"));
        });
        route(SERVICE + "classTeacherEvaluation", request -> {
            JSONObject rating = JSON.parseObject(request.text("json"));
            JSONArray evaluations = table2("pxbEvaluations");
            for (Object item : rating.getJSONArray("result")) {
                JSONObject score = (JSONObject) item;
                evaluations.removeIf(row -> same((JSONObject) row, score, "valueID")
                        && ((JSONObject) row).getString("lecturerID").equals(rating.getString("lecturerid"))
                        && ((JSONObject) row).getString("uid").equals(rating.getString("saccount")));
                evaluations.add(new JSONObject().fluentPut("pxbID", rating.get("pxbID")).fluentPut("lecturerID", rating.get("lecturerid"))
                        .fluentPut("uid", rating.get("saccount")).fluentPut("valueID", score.get("valueID"))
                        .fluentPut("score", score.get("score")).fluentPut("describe", score.get("describe")));
            }
            return result(10000, "", new JSONObject().fluentPut("result", "评价成功"));
        });
        route(SERVICE + "acquisitionOfClassEvaluationRecords", request -> {
            JSONArray records = new JSONArray();
            for (JSONObject evaluation : rows("pxbEvaluations", row -> mine(row, request))) {
                records.add(new JSONObject().fluentPut("CName", find("lecturers", "lecturerID", evaluation.get("lecturerID")).get("CName"))
                        .fluentPut("pjfenzhi", evaluation.get("score")).fluentPut("pjMemo", evaluation.get("describe")));
            }
            return listed(new JSONObject(), window(records, request));
        });

        route(SERVICE + "getAllTrainingRequestionVote", request -> {
            String type = request.text("type");
            JSONArray votes = new JSONArray();
            for (Object row : table2("votes")) {
                JSONObject vote = (JSONObject) row;
                boolean voted = !rows("voteAnswers", answer -> same(answer, vote, "voteId", "id")
                        && answer.getString("uid").equals(request.get("uid"))).isEmpty();
                if (type.equals("2") || type.equals(voted ? "1" : "0")) {
                    votes.add(new JSONObject().fluentPut("id", vote.get("id")).fluentPut("title", vote.get("title"))
                            .fluentPut("voteETime", vote.get("voteETime")));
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
            for (JSONObject question : rows("voteQuestions", row -> row.getString("voteId").equals(request.get("voteid")))) {
                JSONArray chosen = answer(question, request.get("uid"));
                JSONArray problem = new JSONArray();
                JSONArray options = question.getJSONArray("options");
                for (int i = 0; i < options.size(); i++) {
                    problem.add(new JSONObject().fluentPut("X", options.getJSONObject(i).get("X"))
                            .fluentPut("S", chosen == null ? 0 : chosen.getIntValue(i)));
                }
                questions.add(new JSONObject().fluentPut("MxID", question.get("MxID")).fluentPut("content", question.get("content"))
                        .fluentPut("problem", problem));
            }
            JSONObject header = new JSONObject().fluentPut("title", vote.get("title")).fluentPut("memo", vote.get("memo"));
            return result(10000, "", new JSONObject().fluentPut("header", new JSONArray().fluentAdd(header)).fluentPut("result", questions));
        });
        // An answer replaces the user's earlier one; each option's votes are counted again from all answers.
        route(SERVICE + "insetreDetailsOfTheInvestigation", request -> {
            JSONObject sent = JSON.parseObject(request.text("json"));
            if (find("votes", "id", sent.get("voteid")) == null) {
                return result(10001, "没有更多问题", null);
            }
            JSONArray answers = table2("voteAnswers");
            answers.removeIf(row -> same((JSONObject) row, sent, "voteId", "voteid") && same((JSONObject) row, sent, "uid", "saccount"));
            for (Object item : sent.getJSONArray("votedetail")) {
                JSONArray detail = (JSONArray) item;
                answers.add(new JSONObject().fluentPut("voteId", sent.getIntValue("voteid")).fluentPut("uid", sent.getIntValue("saccount"))
                        .fluentPut("MxID", detail.remove(detail.size() - 1)).fluentPut("S", detail));
            }
            for (JSONObject question : rows("voteQuestions", row -> same(row, sent, "voteId", "voteid"))) {
                JSONArray options = question.getJSONArray("options");
                for (int i = 0; i < options.size(); i++) {
                    int votes = 0;
                    for (JSONObject answer : rows("voteAnswers", row -> same(row, question, "MxID"))) {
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
        for (Object name : JSON.parseArray(trainingClass.getString("fileList"))) {
            files.add(request.base() + API + Files.PREFIX + name);
        }
        row.put("fileList", files.toJSONString());
        List<JSONObject> joined = rows("trainingUsers", user -> same(user, trainingClass, "trainingClassId"));
        int done = 0;
        for (JSONObject user : joined) {
            if (user.getIntValue("learnTime") >= trainingClass.getIntValue("learnTime") * 60
                    && user.getIntValue("examGoal") >= trainingClass.getIntValue("totalScore") * 0.9) {
                done++;
            }
        }
        row.put("joinTotal", joined.size());
        row.put("cent", joined.isEmpty() ? "0%" : done * 100 / joined.size() + "%");
        return row;
    }

    /** The classes the user reviews, with the rating given (rated) or not yet. */
    private static Object rated(StandInServer.Request request, String comment, boolean rated) {
        JSONArray rows = new JSONArray();
        for (JSONObject trainingClass : rows("trainingClasses", row -> row.getString(comment + "UserId").equals(request.get("userId"))
                && (row.getString(comment) != null && !row.getString(comment).isEmpty()) == rated)) {
            rows.add(classRow(request, trainingClass));
        }
        return result(0, "", page(rows, request.getInt("pageNum", 1), request.getInt("pageSize", 10)));
    }

    /** The earlier answer of the user to a survey question: the S of each option, or null. */
    private static JSONArray answer(JSONObject question, String uid) {
        List<JSONObject> answers = rows("voteAnswers", row -> same(row, question, "MxID") && row.getString("uid").equals(uid));
        return answers.isEmpty() ? null : answers.get(0).getJSONArray("S");
    }

    private static List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : table2(table)) {
            if (filter.test((JSONObject) row)) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static boolean same(JSONObject a, JSONObject b, String field) {
        return same(a, b, field, field);
    }

    private static boolean same(JSONObject a, JSONObject b, String field, String other) {
        return String.valueOf(a.get(field)).equals(String.valueOf(b.get(other)));
    }

    /** A row of the user (uid) and the class (pxbID) that the request names. */
    private static boolean mine(JSONObject row, StandInServer.Request request) {
        return row.getString("uid").equals(request.get("uid")) && row.getString("pxbID").equals(request.get("pxbID"));
    }

    private static JSONArray page(JSONArray rows, int pageNum, int pageSize) {
        return slice(rows, (pageNum - 1) * pageSize, pageNum * pageSize);
    }

    /** Rows start to end of the request, counted from 1. */
    private static JSONArray window(JSONArray rows, StandInServer.Request request) {
        return slice(rows, request.getInt("start", 1) - 1, request.getInt("end", 10));
    }

    private static JSONArray slice(JSONArray rows, int from, int to) {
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
