/*
 * Extends TrainingClass with one student's view of a class. It adds teacher and department names,
 * sign-in and sign-out flags, the training user id, an exam goal, a total score, learning time,
 * and learning and exam status. It also adds class-wide figures: a total, the enrolled count and
 * an attainment rate. Every added field is a boxed Integer or a String with a pass-through getter
 * and setter, so any of them may be null and must be checked before unboxing.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.TrainingClass;

public class TrainingClassStudentPageDto extends TrainingClass {
    private Integer total;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    //讲师名字
    private String teacherName;
    //机构名字
    private String departmentName;
    //是否签到
    private Integer signInStatus;
    //是否签退
    private Integer signOutStatus;

    public Integer getTrainingUserId() {
        return trainingUserId;
    }

    public void setTrainingUserId(Integer trainingUserId) {
        this.trainingUserId = trainingUserId;
    }

    private Integer trainingUserId;
    public Integer getExamGoal() {
        return examGoal;
    }

    public void setExamGoal(Integer examGoal) {
        this.examGoal = examGoal;
    }

    private Integer examGoal;

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    private Integer totalScore;

    public Integer getUserLearnTime() {
        return userLearnTime;
    }

    public void setUserLearnTime(Integer userLearnTime) {
        this.userLearnTime = userLearnTime;
    }
    //学习时长
    private Integer userLearnTime;
    //学完状态
    private Integer learnStatus;
    //考试状态
    private Integer examStatus;
    //报名总人数
    private Integer joinTotal;
    //达成率
    private String cent;

    public Integer getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(Integer learnStatus) {
        this.learnStatus = learnStatus;
    }

    public Integer getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(Integer examStatus) {
        this.examStatus = examStatus;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getJoinTotal() {
        return joinTotal;
    }

    public void setJoinTotal(Integer joinTotal) {
        this.joinTotal = joinTotal;
    }

    /**
     * The attainment rate is held as a String rather than a number, so whoever sets it decides its
     * format, and comparing rates needs parsing first. Nothing here derives it from joinTotal.
     */
    public String getCent() {
        return cent;
    }

    public void setCent(String cent) {
        this.cent = cent;
    }

    /**
     * signInStatus and signOutStatus are independent Integers, and nothing here stops a sign-out
     * flag being set while sign-in is unset.
     */
    public Integer getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(Integer signInStatus) {
        this.signInStatus = signInStatus;
    }

    public Integer getSignOutStatus() {
        return signOutStatus;
    }

    public void setSignOutStatus(Integer signOutStatus) {
        this.signOutStatus = signOutStatus;
    }
}
