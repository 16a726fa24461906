/*
 * Stand-in server: online exams (waiting and taken exams of a user, papers built from the exam's
 * questions, papers handed in and scored against the questions' solutions, records and ranks) and
 * the daily practice (a paper of the daily questions once a day, its result after that).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class OnlineExams {
    static void register() {
        signedIn("/hnxny/onlineExamUser/findWaitingExamList", (request, user) -> examList(request, user, false));
        signedIn("/hnxny/onlineExamUser/findExamedList", (request, user) -> examList(request, user, true));
        signedIn("/hnxny/onlineExam/findOnlineExamPaper", (request, user) -> {
            JSONObject row = examUser(request.get("examId"), user);
            if (row == null) {
                return result(1, "您不在本次考试名单中", null);
            }
            JSONObject exam = find("onlineExams", "onlineExamId", row.get("examId"));
            LocalDateTime now = LocalDateTime.now();
            if (row.getIntValue("examStatus") == 99) {
                return result(1, "您已参加过本次考试", null);
            }
            if (now.isBefore(time(exam, "startTime")) || now.isAfter(time(exam, "endTime"))) {
                return result(1, "不在考试时间内", null);
            }
            JSONObject paper = new JSONObject(true);
            paper.put("examId", exam.get("onlineExamId"));
            paper.put("paperIndex", 0);
            paper.put("questionList", paperQuestions(exam.getJSONArray("questionIds"), exam));
            return result(0, "", paper);
        });
        signedIn("/hnxny/onlineExam/submitOnlineExamPaper", (request, user) -> {
            JSONObject row = find("onlineExamUsers", "onlineExamUserId", request.get("onlineExamUserId"));
            if (row == null || row.getIntValue("userId") != user.getIntValue("userId")) {
                return result(1, "考试不存在", null);
            }
            if (row.getIntValue("examStatus") == 99) {
                return result(1, "您已交卷", null);
            }
            JSONObject answers = answers(request);
            if (answers == null) {
                return result(1, "试卷为空", null);
            }
            JSONObject exam = find("onlineExams", "onlineExamId", row.get("examId"));
            JSONObject record = new JSONObject(true);
            record.put("answerUUId", UUID.randomUUID().toString());
            record.put("onlineExamUserId", row.get("onlineExamUserId"));
            record.put("testStartTime", request.get("testStartTime"));
            record.put("testEndTime", request.get("testEndTime"));
            record.put("answers", answers);
            tableRows("onlineExamRecords").add(record);
            JSONObject marks = mark(exam.getJSONArray("questionIds"), answers, exam);
            row.putAll(marks);
            row.put("examStatus", 99);
            return result(0, "交卷成功", marks);
        });
        signedIn("/hnxny/onlineExam/findOnlineRecordList", (request, user) -> {
            JSONObject row = find("onlineExamUsers", "onlineExamUserId", request.get("onlineExamUserId"));
            JSONArray list = new JSONArray();
            for (Object item : tableRows("onlineExamRecords")) {
                JSONObject record = (JSONObject) item;
                if (row != null && record.get("onlineExamUserId").equals(row.get("onlineExamUserId"))) {
                    JSONObject exam = find("onlineExams", "onlineExamId", row.get("examId"));
                    JSONObject dto = mark(exam.getJSONArray("questionIds"), record.getJSONObject("answers"), exam);
                    dto.put("onlineExamUserId", row.get("onlineExamUserId"));
                    dto.put("examId", row.get("examId"));
                    dto.put("answerUUId", record.get("answerUUId"));
                    list.add(dto);
                }
            }
            return result(0, "", list);
        });
        signedIn("/hnxny/onlineExam/findOnlineQuestionList", (request, user) -> {
            JSONObject record = find("onlineExamRecords", "answerUUId", request.get("answerUUID"));
            if (record == null) {
                return result(1, "答题记录不存在", null);
            }
            JSONObject row = find("onlineExamUsers", "onlineExamUserId", record.get("onlineExamUserId"));
            JSONObject exam = find("onlineExams", "onlineExamId", row.get("examId"));
            return result(0, "", answeredQuestions(exam.getJSONArray("questionIds"), record.getJSONObject("answers")));
        });
        signedIn("/hnxny/onlineExamUser/findOnlineExamUserRank", (request, user) -> {
            List<JSONObject> rank = new ArrayList<>();
            for (Object item : tableRows("onlineExamUsers")) {
                JSONObject row = (JSONObject) item;
                if (String.valueOf(row.get("examId")).equals(request.get("onlineExamId"))) {
                    JSONObject who = find("users", "userId", row.get("userId"));
                    JSONObject department = find("departments", "departmentId", who.get("departmentId"));
                    JSONObject dto = (JSONObject) row.clone();
                    dto.put("userName", who.get("userName"));
                    dto.put("departmentName", department == null ? null : department.get("departmentName"));
                    rank.add(dto);
                }
            }
            rank.sort(Comparator.comparingInt((JSONObject dto) -> dto.getInteger("correctScore") == null ? -1 : dto.getIntValue("correctScore")).reversed());
            return result(0, "", page(rank, request));
        });

        signedIn("/hnxny/exam/findDayPaper", (request, user) -> {
            JSONObject done = dayPaper(user);
            if (done != null) {
                JSONArray ids = done.getJSONArray("questionIds");
                JSONObject paper = mark(ids, done.getJSONObject("answers"), null);
                paper.put("testTimes", done.get("testTimes"));
                paper.put("questionList", answeredQuestions(ids, done.getJSONObject("answers")));
                return result(1101, "今日已练习", paper);
            }
            JSONArray ids = new JSONArray();
            for (Object item : tableRows("examQuestions")) {
                if (((JSONObject) item).getBooleanValue("daily")) {
                    ids.add(((JSONObject) item).get("questionId"));
                }
            }
            JSONObject paper = new JSONObject(true);
            paper.put("paperIndex", 0);
            paper.put("questionList", paperQuestions(ids, null));
            return result(1102, "", paper);
        });
        signedIn("/hnxny/studentExam/submitUserPaper", (request, user) -> {
            if (dayPaper(user) != null) {
                return result(1, "今日已练习", null);
            }
            JSONObject answers = answers(request);
            if (answers == null) {
                return result(1, "试卷为空", null);
            }
            JSONObject paper = JSON.parseObject(request.get("examPaperRedisDto"));
            JSONArray ids = new JSONArray();
            for (Object question : paper.getJSONArray("questionList")) {
                ids.add(((JSONObject) question).get("questionId"));
            }
            JSONObject done = new JSONObject(true);
            done.put("userId", user.get("userId"));
            done.put("day", LocalDate.now().toString());
            done.put("examType", request.get("examType"));
            done.put("testTimes", paper.get("testTimes"));
            done.put("questionIds", ids);
            done.put("answers", answers);
            tableRows("dayPapers").add(done);
            return result(0, "交卷成功", mark(ids, answers, null));
        });
    }

    /** An endpoint for a signed-in user only: the token sent must be one that a sign-in gave. */
    private static void signedIn(String path, java.util.function.BiFunction<StandInServer.Request, JSONObject, Object> handler) {
        route(path, request -> {
            JSONObject user = request.user();
            return user == null ? result(1, "请重新登录", null) : handler.apply(request, user);
        });
    }

    /** The user's exams, waiting (not handed in, not over) or taken (handed in or over), paged. */
    private static JSONObject examList(StandInServer.Request request, JSONObject user, boolean taken) {
        List<JSONObject> list = new ArrayList<>();
        for (Object item : tableRows("onlineExamUsers")) {
            JSONObject row = (JSONObject) item;
            if (row.getIntValue("userId") != user.getIntValue("userId")) {
                continue;
            }
            JSONObject exam = find("onlineExams", "onlineExamId", row.get("examId"));
            boolean over = row.getIntValue("examStatus") == 99 || LocalDateTime.now().isAfter(time(exam, "endTime"));
            if (over == taken) {
                JSONObject dto = (JSONObject) row.clone();
                dto.put("examName", exam.get("examName"));
                dto.put("startTime", exam.get("startTime"));
                dto.put("endTime", exam.get("endTime"));
                dto.put("examTime", exam.get("examTime"));
                dto.put("total", exam.getJSONArray("questionIds").size());
                dto.put("totalScore", mark(exam.getJSONArray("questionIds"), null, exam).get("totalScore"));
                list.add(dto);
            }
        }
        list.sort(Comparator.comparing((JSONObject dto) -> dto.getString("startTime")));
        return result(0, "", page(list, request));
    }

    /** The page that pageNum and pageSize ask for (from 1), or the whole list when none is asked. */
    private static List<JSONObject> page(List<JSONObject> list, StandInServer.Request request) {
        int size = request.getInt("pageSize", list.size());
        int from = Math.min((request.getInt("pageNum", 1) - 1) * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    private static JSONObject examUser(Object examId, JSONObject user) {
        for (Object item : tableRows("onlineExamUsers")) {
            JSONObject row = (JSONObject) item;
            if (String.valueOf(row.get("examId")).equals(String.valueOf(examId)) && row.getIntValue("userId") == user.getIntValue("userId")) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject dayPaper(JSONObject user) {
        for (Object item : tableRows("dayPapers")) {
            JSONObject done = (JSONObject) item;
            if (done.getIntValue("userId") == user.getIntValue("userId") && LocalDate.now().toString().equals(done.getString("day"))) {
                return done;
            }
        }
        return null;
    }

    private static LocalDateTime time(JSONObject exam, String field) {
        return LocalDateTime.parse(exam.getString(field).replace(' ', 'T'));
    }

    /** A question's score: the exam's value for its type, or 1 in the daily practice. */
    private static int value(JSONObject question, JSONObject exam) {
        return exam == null ? 1 : exam.getIntValue("scoreValue" + question.getIntValue("questionType"));
    }

    /** The questions of a paper as the app answers them, nothing selected. */
    private static JSONArray paperQuestions(JSONArray ids, JSONObject exam) {
        return questions(ids, question -> {
            JSONObject dto = base(question);
            dto.put("questionId", question.get("questionId"));
            dto.put("soreValue", value(question, exam));
            for (Object answer : dto.getJSONArray("answerList")) {
                ((JSONObject) answer).put("selected", false);
            }
            return dto;
        });
    }

    /** The questions of a handed-in paper with the user's answers, each marked 0 unanswered, 1 wrong, 2 right. */
    private static JSONArray answeredQuestions(JSONArray ids, JSONObject answers) {
        return questions(ids, question -> {
            JSONObject dto = base(question);
            dto.put("examPaperQuestionId", question.get("questionId"));
            String answer = answers.getString(question.getString("questionId"));
            dto.put("userAnswer", answer == null ? "" : answer);
            dto.put("status", status(question, answer));
            return dto;
        });
    }

    private static JSONArray questions(JSONArray ids, Function<JSONObject, JSONObject> form) {
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            JSONObject question = find("examQuestions", "questionId", id);
            if (question != null) {
                list.add(form.apply(question));
            }
        }
        return list;
    }

    private static JSONObject base(JSONObject question) {
        JSONObject dto = new JSONObject(true);
        for (String field : new String[]{"questionType", "questionContent", "solution"}) {
            dto.put(field, question.get(field));
        }
        dto.put("answerList", JSON.parseArray(question.getJSONArray("answers").toJSONString()));
        return dto;
    }

    /** 0 unanswered, 1 wrong, 2 right; spaces do not count, a blank's answer is its first answer's content. */
    private static int status(JSONObject question, String answer) {
        String given = answer == null ? "" : answer.replace(" ", "");
        if (given.isEmpty()) {
            return 0;
        }
        String solution = question.getString("solution");
        if (solution.isEmpty()) {
            solution = question.getJSONArray("answers").getJSONObject(0).getString("answerContent");
        }
        return given.equals(solution.replace(" ", "")) ? 2 : 1;
    }

    /** The counts and the score of the answers (none: all unanswered) to the questions. */
    static JSONObject mark(JSONArray ids, JSONObject answers, JSONObject exam) {
        int[] counts = new int[3];
        int score = 0;
        int totalScore = 0;
        for (Object id : ids) {
            JSONObject question = find("examQuestions", "questionId", id);
            int status = status(question, answers == null ? null : answers.getString(String.valueOf(id)));
            counts[status]++;
            totalScore += value(question, exam);
            score += status == 2 ? value(question, exam) : 0;
        }
        JSONObject marks = new JSONObject(true);
        marks.put("total", ids.size());
        marks.put("correct", counts[2]);
        marks.put("uncorrect", counts[1]);
        marks.put("unanswer", counts[0]);
        marks.put("correctScore", score);
        marks.put("totalScore", totalScore);
        return marks;
    }

    /** The answers of a handed-in paper by question id, or null when it holds no questions. */
    private static JSONObject answers(StandInServer.Request request) {
        JSONObject paper = JSON.parseObject(request.text("examPaperRedisDto").isEmpty() ? "{}" : request.get("examPaperRedisDto"));
        JSONArray list = paper.getJSONArray("questionList");
        if (list == null || list.isEmpty()) {
            return null;
        }
        JSONObject answers = new JSONObject(true);
        for (Object item : list) {
            JSONObject question = (JSONObject) item;
            answers.put(question.getString("questionId"), question.getString("userAnswer"));
        }
        return answers;
    }
}
