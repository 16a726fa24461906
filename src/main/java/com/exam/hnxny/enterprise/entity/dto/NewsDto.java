/*
 * Extends News with two display fields, the news type's name and a view count. Both are null until
 * set, and their accessors pass them through unchanged.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.News;

public class NewsDto extends News {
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
