/*
 * Holds one row of a safety behaviour or area record list: who it is about, its content and
 * points, its photos, who uploaded it, who reviews it and how far each of the two reviews has got.
 * Every field may be null, as each is an object type with no default. The photo list stays as one
 * JSON string, and each review has its own reviewer name and status, which are never combined into
 * one overall state here.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.Date;

/**
 * A safety behaviour record (or an area record) as the record lists answer it: the record, the
 * names of its people and the state of its two reviews (0 pending, 1 passed, 2 rejected).
 * userId is the person recorded, or the department for an area record; recordImage is a JSON
 * array of the server's paths of its photos.
 */
public class RecordPageDto {
    private Integer recordId;
    private String recordNo;
    /**
     * One field serves both kinds of record, so its meaning depends on the kind being shown.
     */
    private Integer userId;
    private String userName;
    private String recordName;
    private String recordContent;
    private Integer recordPoint;
    /**
     * Stays unparsed: a record with two photos keeps one string holding an array of two paths.
     */
    private String recordImage;
    /**
     * Returned as the raw code; nothing here maps it to the two kinds of record.
     */
    private Integer recordType;
    /**
     * The uploader, set separately from userId, which names the person or department the record is
     * about.
     */
    private Integer uploadUserId;
    private String uploadUserName;
    private String commentUser1Name;
    private String commentUser2Name;
    /**
     * The two review states are independent fields: a record can have review 1 passed (1) and
     * review 2 still pending (0).
     */
    private Integer comment1Status;
    private Integer comment2Status;
    private Date createTime;

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public Integer getRecordPoint() {
        return recordPoint;
    }

    public void setRecordPoint(Integer recordPoint) {
        this.recordPoint = recordPoint;
    }

    /**
     * Callers must parse this as a JSON array before showing any photo.
     */
    public String getRecordImage() {
        return recordImage;
    }

    public void setRecordImage(String recordImage) {
        this.recordImage = recordImage;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public Integer getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(Integer uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public String getCommentUser1Name() {
        return commentUser1Name;
    }

    public void setCommentUser1Name(String commentUser1Name) {
        this.commentUser1Name = commentUser1Name;
    }

    public String getCommentUser2Name() {
        return commentUser2Name;
    }

    public void setCommentUser2Name(String commentUser2Name) {
        this.commentUser2Name = commentUser2Name;
    }

    /**
     * May be null as well as 0, 1 or 2, so check for null before unboxing.
     */
    public Integer getComment1Status() {
        return comment1Status;
    }

    public void setComment1Status(Integer comment1Status) {
        this.comment1Status = comment1Status;
    }

    public Integer getComment2Status() {
        return comment2Status;
    }

    public void setComment2Status(Integer comment2Status) {
        this.comment2Status = comment2Status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
