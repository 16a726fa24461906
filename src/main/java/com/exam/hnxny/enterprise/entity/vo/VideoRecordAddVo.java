/*
 * Carries six Integer values for one video learning record. Each value is read and written through
 * a plain getter and setter, with no checks and no derived values. Integer is used rather than
 * int, so any value can stay null.
 */
package com.exam.hnxny.enterprise.entity.vo;

public class VideoRecordAddVo {

    private Integer departmentId;
    private Integer endTime;
    private Integer learnTime;
    private Integer startTime;
    private Integer userId;
    private Integer videoNewsId;

    /**
     * Leaves every field null, so a caller sets only the values it has; nothing here fills
     * defaults.
     */
    public VideoRecordAddVo() {
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public Integer getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(Integer learnTime) {
        this.learnTime = learnTime;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getVideoNewsId() {
        return videoNewsId;
    }

    public void setVideoNewsId(Integer videoNewsId) {
        this.videoNewsId = videoNewsId;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

}
