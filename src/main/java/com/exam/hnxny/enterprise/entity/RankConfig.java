/*
 * Holds one row of the rank configuration table as a plain mutable bean. It pairs each rank's name
 * and description with two integers, a value and a limit, plus creation and update times. Every
 * getter returns its field unchanged and every setter overwrites it without checks, so fields stay
 * null until set. Nothing here ties the value to the limit.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * 段位配置表(RankConfig)表实体类
 *
 */
public class RankConfig{
    //主键
    private Integer rankConfigId;
    //段位名称
    private String rankConfigName;
    //段位说明
    private String rankConfigContent;
    //段位分值
    private Integer rankConfigValue;
    //段位上限
    private Integer rankConfigLimit;
    //创建时间
    private Date createTime;
    //修改时间
    private Date updateTime;

    public Integer getRankConfigId() {
        return rankConfigId;
    }

    public void setRankConfigId(Integer rankConfigId) {
        this.rankConfigId = rankConfigId;
    }

    public String getRankConfigName() {
        return rankConfigName;
    }

    public void setRankConfigName(String rankConfigName) {
        this.rankConfigName = rankConfigName;
    }

    public String getRankConfigContent() {
        return rankConfigContent;
    }

    public void setRankConfigContent(String rankConfigContent) {
        this.rankConfigContent = rankConfigContent;
    }

    public Integer getRankConfigValue() {
        return rankConfigValue;
    }

    public void setRankConfigValue(Integer rankConfigValue) {
        this.rankConfigValue = rankConfigValue;
    }

    public Integer getRankConfigLimit() {
        return rankConfigLimit;
    }

    public void setRankConfigLimit(Integer rankConfigLimit) {
        this.rankConfigLimit = rankConfigLimit;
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

    /**
     * Stores the caller's Date reference as is, so later changes to that object show through
     * getUpdateTime.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
