/*
 * Collects one exam attempt's outcome in a mutable holder: a total score, several counters, start
 * and end times, the question list, the answer list and a result id. Every getter returns exactly
 * what was last set; nothing is summed, checked or derived here.
 */
package com.exam.hnxny.enterprise.model;

import com.exam.hnxny.enterprise.exam.QuestionModel;

import java.util.List;

public class ExamScore {

    /**
     * Counters start at 0 and change only through their setters; the class never keeps them
     * consistent with each other or with total_question.
     */
    private int total_score = 0;
    private int correct_count = 0;//正确个数
    private int error_count = 0;
    private int no_score_count = 0;
    private int normal_count = 0;
    private int question_total_score = 0;
    private int total_question = 0;
    /**
     * No unit is fixed here, and nothing checks that endTime follows startTime or computes a
     * duration.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until set; the setters keep the list passed in, not a copy, so later changes to it show
     * through.
     */
    private List<QuestionModel> examData;
    private List<String> answerList;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int RESULT_ID;

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public int getCorrect_count() {
        return correct_count;
    }

    public void setCorrect_count(int correct_count) {
        this.correct_count = correct_count;
    }

    public int getError_count() {
        return error_count;
    }

    public void setError_count(int error_count) {
        this.error_count = error_count;
    }

    public int getNo_score_count() {
        return no_score_count;
    }

    public void setNo_score_count(int no_score_count) {
        this.no_score_count = no_score_count;
    }

    public int getNormal_count() {
        return normal_count;
    }

    public void setNormal_count(int normal_count) {
        this.normal_count = normal_count;
    }

    public int getQuestion_total_score() {
        return question_total_score;
    }

    public void setQuestion_total_score(int question_total_score) {
        this.question_total_score = question_total_score;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<QuestionModel> getExamData() {
        return examData;
    }

    public void setExamData(List<QuestionModel> examData) {
        this.examData = examData;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public int getRESULT_ID() {
        return RESULT_ID;
    }

    public void setRESULT_ID(int RESULT_ID) {
        this.RESULT_ID = RESULT_ID;
    }
}
