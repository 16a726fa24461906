/*
 * Holds a news item's id, type id, title and creation time; each field is an object type, so any
 * may be null when not set.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * A news item or document of the learning materials, as the server lists it.
 */
public class News {
    private Integer newsId;
    private Integer newsTypeId;
    private String newsTitle;
    /**
     * Kept as a Date, so turning it into text for display is left to the callers.
     */
    private Date createTime;

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public Integer getNewsTypeId() {
        return newsTypeId;
    }

    public void setNewsTypeId(Integer newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
