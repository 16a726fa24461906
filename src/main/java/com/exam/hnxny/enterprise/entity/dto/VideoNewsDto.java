/*
 * Extends VideoNews with the news type's name and a view count for display. Both are null until
 * set and pass through their accessors unchanged.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.VideoNews;

public class VideoNewsDto extends VideoNews {
    public String getNewsTypeName() {
        return newsTypeName;
    }

    public void setNewsTypeName(String newsTypeName) {
        this.newsTypeName = newsTypeName;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

    //新闻类型名称
    private String newsTypeName;

    //观看次数
    private Integer viewTimes;
}
