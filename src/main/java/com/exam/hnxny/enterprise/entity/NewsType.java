/*
 * Holds one row of the article type table as a plain mutable bean: each private field has a public
 * getter that returns it unchanged and a setter that overwrites it, with no checks or defaults, so
 * every field starts as null. Types form a tree through parentId: a type with parentId 5 sits
 * under the type whose newsTypeId is 5, while 0 marks a top-level type.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * 文章类型(NewsType)表实体类
 *
 */
public class NewsType{
    //Id
    private Integer newsTypeId;
    //公司id
    private Integer businessCompanyId;
    //类型名称
    private String newsTypeName;
    //类型简称
    private String shortTypeName;
    //父类型id(0为一级标题)
    private Integer parentId;
    //类型状态（0-未删除 1-删除）
    private Integer newsTypeStatus;
    //创建时间
    private Date createTime;
    //修改时间
    private Date updateTime;

    public Integer getNewsTypeId() {
        return newsTypeId;
    }

    public void setNewsTypeId(Integer newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    public Integer getBusinessCompanyId() {
        return businessCompanyId;
    }

    public void setBusinessCompanyId(Integer businessCompanyId) {
        this.businessCompanyId = businessCompanyId;
    }

    public String getNewsTypeName() {
        return newsTypeName;
    }

    public void setNewsTypeName(String newsTypeName) {
        this.newsTypeName = newsTypeName;
    }

    public String getShortTypeName() {
        return shortTypeName;
    }

    public void setShortTypeName(String shortTypeName) {
        this.shortTypeName = shortTypeName;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getNewsTypeStatus() {
        return newsTypeStatus;
    }

    public void setNewsTypeStatus(Integer newsTypeStatus) {
        this.newsTypeStatus = newsTypeStatus;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it also changes this
     * entity's value.
     */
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
