/*
 * Holds one row of the video news table as a plain mutable bean. Each record belongs to a company
 * and is filed under a news type by id, and it points at a video and a background image by string.
 * It also carries a status flag, an upload time, a play interval, a remark and timestamps. Each
 * getter returns its field unchanged and each setter overwrites it with no checks, so fields stay
 * null until set. VideoNewsDto extends this class to add a type name and a view count.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * (VideoNews)表实体类
 *
 */
public class VideoNews {
    //视频新闻id
    private Integer videoNewsId;
    //公司id
    private Integer businessCompanyId;
    //新闻类型id
    private Integer newsTypeId;
    //新闻标题
    private String videoNewsTitle;
    //新闻内容（视频）
    private String videoNewsUrl;
    //新闻背景图
    private String videoImageUrl;
    //新闻状态(0-正常 1-删除)
    private Integer videoNewsStatus;
    //上传时间
    private Date uploadTime;
    //播放间隔
    private Integer interval;
    //备注
    private String remark;
    //创建时间
    private Date createTime;
    //修改时间
    private Date updateTime;

    public Integer getVideoNewsId() {
        return videoNewsId;
    }

    public void setVideoNewsId(Integer videoNewsId) {
        this.videoNewsId = videoNewsId;
    }

    public Integer getBusinessCompanyId() {
        return businessCompanyId;
    }

    public void setBusinessCompanyId(Integer businessCompanyId) {
        this.businessCompanyId = businessCompanyId;
    }

    public Integer getNewsTypeId() {
        return newsTypeId;
    }

    public void setNewsTypeId(Integer newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    public String getVideoNewsTitle() {
        return videoNewsTitle;
    }

    public void setVideoNewsTitle(String videoNewsTitle) {
        this.videoNewsTitle = videoNewsTitle;
    }

    public String getVideoNewsUrl() {
        return videoNewsUrl;
    }

    public void setVideoNewsUrl(String videoNewsUrl) {
        this.videoNewsUrl = videoNewsUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public Integer getVideoNewsStatus() {
        return videoNewsStatus;
    }

    public void setVideoNewsStatus(Integer videoNewsStatus) {
        this.videoNewsStatus = videoNewsStatus;
    }

    /**
     * uploadTime is kept apart from createTime, and nothing here keeps the two equal. The Date is
     * returned by reference, not copied.
     */
    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns a boxed Integer that is null until set, so unboxing it to an int before a value is
     * stored throws NullPointerException.
     */
    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
