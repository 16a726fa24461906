/*
 * Carries one user's entry in one online exam: the exam, the user's state in it and, for a
 * handed-in paper, the score and the split of questions into right, wrong and unanswered.
 * OnlineExamUserDto and OnlineExamUserPageDto extend it with the exam's details and with the
 * user's name and department. Every field is a boxed Integer, so any may be null.
 */
package com.exam.hnxny.enterprise.entity;

/**
 * 在线考试人员(OnlineExamUser)表实体类: one user's place in one online exam, with the state and
 * the result of the paper handed in.
 */
public class OnlineExamUser {
    //主键
    private Integer onlineExamUserId;
    //考试id
    private Integer examId;
    //考试状态(0-未考，1-考试中，99-已交卷)
    private Integer examStatus;
    //得分
    private Integer correctScore;
    //试卷总题数
    private Integer total;
    //答对题数
    private Integer correct;
    //答错题数
    private Integer uncorrect;
    //未答题数
    private Integer unanswer;
    //是否补考(0-否，1-是)
    private Integer makeUpStatus;
    //培训考试状态(1-补考合格)
    private Integer traingExamStatus;

    public Integer getOnlineExamUserId() {
        return onlineExamUserId;
    }

    public void setOnlineExamUserId(Integer onlineExamUserId) {
        this.onlineExamUserId = onlineExamUserId;
    }

    public Integer getExamId() {
        return examId;
    }

    public void setExamId(Integer examId) {
        this.examId = examId;
    }

    /**
     * Returns the stored code as is; no value other than those listed on the field is rejected or
     * mapped here.
     */
    public Integer getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(Integer examStatus) {
        this.examStatus = examStatus;
    }

    public Integer getCorrectScore() {
        return correctScore;
    }

    public void setCorrectScore(Integer correctScore) {
        this.correctScore = correctScore;
    }

    /**
     * Nothing here ties total to correct + uncorrect + unanswer; a paper of 20 with 15 right, 3
     * wrong and 2 unanswered adds up only if the values are set that way.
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

    /**
     * A null here is not turned into 0, so callers must check for null before unboxing.
     */
    public Integer getMakeUpStatus() {
        return makeUpStatus;
    }

    public void setMakeUpStatus(Integer makeUpStatus) {
        this.makeUpStatus = makeUpStatus;
    }

    public Integer getTraingExamStatus() {
        return traingExamStatus;
    }

    public void setTraingExamStatus(Integer traingExamStatus) {
        this.traingExamStatus = traingExamStatus;
    }
}
