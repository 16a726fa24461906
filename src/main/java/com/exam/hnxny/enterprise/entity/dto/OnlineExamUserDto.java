package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.OnlineExamUser;

import java.util.Date;

/**
 * An OnlineExamUser with the exam it belongs to: name, time window, length in minutes and the
 * paper's total score.
 */
public class OnlineExamUserDto extends OnlineExamUser {
    //考试名称
    private String examName;
    //考试开始时间
    private Date startTime;
    //考试结束时间
    private Date endTime;
    //考试时长(分钟)
    private Integer examTime;
    //试卷总分
    private Integer totalScore;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public void setExamTime(Integer examTime) {
        this.examTime = examTime;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }
}
