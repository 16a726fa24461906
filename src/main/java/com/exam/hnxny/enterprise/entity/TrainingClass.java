/*
 * Describes one training class: its name and content, its materials, its time window, the required
 * study time, its level and two levels of comments. Each field is an object type and may be null.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * 培训班(TrainingClass)表实体类
 */
public class TrainingClass {
    //主键
    private Integer trainingClassId;
    //培训班名称
    private String trainingClassName;
    //培训内容
    private String content;
    //培训资料，文件地址的JSON数组
    private String fileList;
    //开始时间
    private Date startTime;
    //结束时间
    private Date endTime;
    //要求学习时长(分钟)
    private Integer learnTime;
    //培训级别(1-公司级,2-风电场级,3-班组级,4-其他级)
    private Integer trainingLevel;
    //一级评价
    private String comment1;
    //二级评价
    private String comment2;

    public Integer getTrainingClassId() {
        return trainingClassId;
    }

    public void setTrainingClassId(Integer trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

    public String getTrainingClassName() {
        return trainingClassName;
    }

    public void setTrainingClassName(String trainingClassName) {
        this.trainingClassName = trainingClassName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the JSON array as raw text; parsing it into file addresses is left to the caller.
     */
    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Start and end are independent fields; nothing here checks that end comes after start.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Minutes, while TrainingUser keeps time studied in seconds: a class that requires 30 minutes
     * is met by a TrainingUser learnTime of 1800.
     */
    public Integer getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(Integer learnTime) {
        this.learnTime = learnTime;
    }

    /**
     * Returns the raw level code; values outside 1 to 4 are not rejected here.
     */
    public Integer getTrainingLevel() {
        return trainingLevel;
    }

    public void setTrainingLevel(Integer trainingLevel) {
        this.trainingLevel = trainingLevel;
    }

    public String getComment1() {
        return comment1;
    }

    public void setComment1(String comment1) {
        this.comment1 = comment1;
    }

    public String getComment2() {
        return comment2;
    }

    public void setComment2(String comment2) {
        this.comment2 = comment2;
    }
}
