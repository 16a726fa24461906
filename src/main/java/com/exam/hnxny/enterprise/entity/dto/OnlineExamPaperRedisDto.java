/*
 * Tracks one user's online exam session. It holds the exam id, a paper index flag, tallies of
 * total, correct, wrong and unanswered questions, an attempt count and the list of questions. It
 * also has fields for question type, score and whether a question was answered. It is a plain
 * bean: every accessor passes its value through unchanged, and no field has a default, so each
 * stays null until set.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

public class OnlineExamPaperRedisDto {
    //考试id
    private Integer examId;
    //抽题标识（0-不抽题，1-按比例抽题，2-按题目数量抽题，3-第一次考试，4-第二次考试，5-第三次考试）
    private Integer paperIndex;
    //考试总题数
    private Integer total;
    //答对题数
    private Integer correct;
    //答错题数
    private Integer uncorrect;
    //未答题数
    private Integer unanswer;
    //考试次数
    private Integer testTimes;
    //考题
    private List<UserExamQuestionAppDto> questionList;
    //题目类型
    private Integer questionType;
    //分值
    private Integer correctScore;
    //是否答题
    private Integer answered;

    public Integer getExamId() {
        return examId;
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    /**
     * paperIndex mixes two kinds of code in one range. Values 0 to 2 describe how questions were
     * drawn, and 3 to 5 name which of the three formal attempts this is, so a value of 4 means the
     * second exam rather than a drawing mode.
     */
    public Integer getPaperIndex() {
        return paperIndex;
    }

    public void setPaperIndex(Integer paperIndex) {
        this.paperIndex = paperIndex;
    }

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

    public List<UserExamQuestionAppDto> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<UserExamQuestionAppDto> questionList) {
        this.questionList = questionList;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public Integer getCorrectScore() {
        return correctScore;
    }

    public void setCorrectScore(Integer correctScore) {
        this.correctScore = correctScore;
    }

    public Integer getAnswered() {
        return answered;
    }

    public void setAnswered(Integer answered) {
        this.answered = answered;
    }
}
