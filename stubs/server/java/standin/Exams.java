/*
 * Stand-in server: the exams of the question bank tab. At the second address (GB2312, "StatusCode"):
 * the job ticket types and the user's choice of them, and the detail of an exam taken, marked
 * against the questions of the data. In the question bank service: the user's exams to take and
 * taken, and the submission of an exam's answers. In the REST API: the user's wrongly answered
 * questions, to redo and to delete.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import static standin.Directory.second;
import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class Exams {
    static void register() {
        route("/second/GetJobTicketTypeList", request -> second(10000, tableRows("jobTicketTypes")));
        route("/second/AddJobTicket", request -> {
            JSONArray chosen = new JSONArray();
            for (String id : request.text("joblxIdList").split(",")) {
                if (find("jobTicketTypes", "JoblxID", id) == null) {
                    return second(10001, "工作票类型不存在");
                }
                chosen.add(Integer.parseInt(id));
            }
            return keepTickets(request, chosen);
        });
        route("/second/AddJobSubTicket", request -> keepTickets(request, JSON.parseArray(request.text("jobIdListJson"))));
        route("/second/GetExamDetail", request -> {
            JSONObject exam = find("examResults", "RESULT_ID", request.get("RESULT_ID"));
            if (exam == null || !exam.containsKey("answers")) {
                return second(10001, null);
            }
            JSONArray details = new JSONArray();
            JSONObject answers = exam.getJSONObject("answers");
            for (String qid : answers.keySet()) {
                details.add(detail(exam, find("qbQuestions", "qid", qid), answers.getString(qid)));
            }
            JSONObject result = new JSONObject(true);
            result.put("ds", details);
            result.put("Score", score(exam));
            return second(10000, result);
        });

        QuestionBank.service("submissionOfTest", (request, service) -> {
            JSONObject submitted = JSON.parseObject(request.text("json"), Feature.OrderedField);
            JSONObject exam = submitted == null ? null : find("examResults", "RESULT_ID", submitted.get("RESULT_ID"));
            if (exam == null) {
                return result(10001, "考试不存在", null);
            }
            exam.put("answers", submitted.getJSONObject("result"));
            exam.put("startTime", submitted.get("BTime"));
            exam.put("endTime", submitted.get("ETime"));
            return result(10000, "", score(exam));
        });
        QuestionBank.service("getListOfTestsToBeTested", (request, service) -> tests(request.text("uid"), false));
        QuestionBank.service("getTheListOfExams", (request, service) -> tests(request.text("uid"), true));

        route("/hnxny/error/requestAll", request -> {
            JSONObject user = request.user();
            if (user == null || !user.getString("userId").equals(request.get("userId"))) {
                return result(1, "请先登录", null);
            }
            JSONArray errors = new JSONArray();
            for (Object row : tableRows("userErrors")) {
                if (((JSONObject) row).getString("userId").equals(request.get("userId"))) {
                    errors.add(row);
                }
            }
            return result(0, "", errors);
        });
        route("/hnxny/error/deleteError", request -> {
            JSONObject user = request.user();
            JSONObject error = find("userErrors", "id", request.get("id"));
            if (user == null || error == null || error.getIntValue("userId") != user.getIntValue("userId")) {
                return result(1, "错题不存在", null);
            }
            tableRows("userErrors").remove(error);
            return result(0, "", null);
        });
    }

    /** Keeps the job ticket types a user chose for an exam. */
    private static JSONObject keepTickets(StandInServer.Request request, JSONArray chosen) {
        if (find("users", "userId", request.get("saaccount")) == null) {
            return second(10001, "用户不存在");
        }
        JSONObject kept = new JSONObject(true);
        kept.put("Kaoshi_id", request.getInt("Kaoshi_id", 0));
        kept.put("saaccount", request.getInt("saaccount", 0));
        kept.put("chosen", chosen);
        tableRows("jobTickets").add(kept);
        return second(10000, null);
    }

    /** The user's exams to take (no answers yet) or taken (with their score), with the exam's paper and times. */
    private static JSONObject tests(String uid, boolean taken) {
        JSONArray found = new JSONArray();
        for (Object row : tableRows("examResults")) {
            JSONObject exam = (JSONObject) row;
            if (exam.getString("userId").equals(uid) && exam.containsKey("answers") == taken) {
                JSONObject item = (JSONObject) find("exams", "Kaoshi_ID", exam.get("Kaoshi_ID")).clone();
                item.put("RESULT_ID", exam.get("RESULT_ID"));
                if (taken) {
                    item.put("Score", score(exam));
                }
                found.add(item);
            }
        }
        if (found.isEmpty()) {
            return result(10001, "暂无数据", null);
        }
        JSONObject list = new JSONObject(true);
        list.put("result", found);
        return result(10000, "", list);
    }

    private static boolean right(JSONObject question, String answer) {
        return question.getString("answer").equals(answer);
    }

    /** The points of the questions answered right. */
    private static int score(JSONObject exam) {
        int score = 0;
        JSONObject answers = exam.getJSONObject("answers");
        for (String qid : answers.keySet()) {
            JSONObject question = find("qbQuestions", "qid", qid);
            if (question != null && right(question, answers.getString(qid))) {
                score += question.getIntValue("score");
            }
        }
        return score;
    }

    /** One answered question as the answer sheet reads it: the options right (A..F) and chosen (A1..F1), the mark. */
    private static JSONObject detail(JSONObject exam, JSONObject question, String answer) {
        boolean right = right(question, answer);
        JSONObject tx = null;
        for (Object row : tableRows("qbTx")) {
            JSONObject type = (JSONObject) row;
            if (type.getIntValue("cid") == question.getIntValue("cid") && type.getIntValue("tx") == question.getIntValue("type")) {
                tx = type;
            }
        }
        JSONObject detail = new JSONObject(true);
        detail.put("RESULT_ID", exam.get("RESULT_ID"));
        detail.put("Kaoshi_id", exam.get("Kaoshi_ID"));
        detail.put("SAccount", exam.get("userId"));
        detail.put("COURSE_ID", question.get("cid"));
        detail.put("ST_ID", question.get("qid"));
        detail.put("TX", question.get("type"));
        detail.put("Txname", tx == null ? "" : tx.get("name"));
        detail.put("NrText", question.get("text"));
        detail.put("FENZHI", question.get("score"));
        detail.put("Defen", right ? question.getIntValue("score") : 0);
        detail.put("YuejuanResult", right ? "√" : "×");
        if (question.getIntValue("type") == 1) {
            detail.put("TORFANSWER", "正确".equals(question.getString("answer")));
            detail.put("TORFANSWER1", answer.isEmpty() ? null : "正确".equals(answer));
        } else {
            for (char option = 'A'; option <= 'F'; option++) {
                detail.put(String.valueOf(option), question.getString("answer").indexOf(option) >= 0);
                detail.put(option + "1", answer.indexOf(option) >= 0);
            }
        }
        return detail;
    }
}
