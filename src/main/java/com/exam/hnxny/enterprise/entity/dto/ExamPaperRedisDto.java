/*
 * Carries one exam attempt as a whole: the paper and exam ids, the list of question entries with
 * the user's answers, and tallies of total, correct, wrong and unanswered questions. It also holds
 * the attempt count and a serial number string. It is a plain bean whose accessors pass values
 * through unchanged.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

public class ExamPaperRedisDto {
    private Integer examPaperId;
    //题目
    private List<ExamQuetionRedisDto> questionList;
    //本次考试总题数
    private Integer total;
    //答对题数
    private Integer correct;
    //答错题数
    private Integer uncorrect;
    //未答题数
    private Integer unanswer;
    //考试次数
    private Integer testTimes;
    //流水号
    private String tradeId;
    //考试id
    private Integer examId;

    public Integer getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(Integer examPaperId) {
        this.examPaperId = examPaperId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<ExamQuetionRedisDto> getQuestionList() {
        return questionList;
    }

    public Integer getExamId() {
        return examId;
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    public void setQuestionList(List<ExamQuetionRedisDto> questionList) {
        this.questionList = questionList;
    }

    /**
     * Nothing here keeps correct plus uncorrect plus unanswer equal to total. For a 20-question
     * paper with 15 right and 3 wrong, the code that fills this object must set unanswer to 2
     * itself.
     */
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getCorrect() {
        return correct;
    }

    public void setCorrect(Integer correct) {
        this.correct = correct;
    }

    public Integer getUncorrect() {
        return uncorrect;
    }

    public void setUncorrect(Integer uncorrect) {
        this.uncorrect = uncorrect;
    }

    public Integer getUnanswer() {
        return unanswer;
    }

    public void setUnanswer(Integer unanswer) {
        this.unanswer = unanswer;
    }

    public Integer getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(Integer testTimes) {
        this.testTimes = testTimes;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
