/*
 * Extends User with the extra ids a login result carries, for the company group, department and
 * news type, plus an interval integer. These fields exist only in this subclass and have plain
 * pass-through accessors, so they stay null until a caller sets them.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.User;

public class LoginDto extends User {
    public Integer getBusinessCompanyId() {
        return businessCompanyId;
    }

    public void setBusinessCompanyId(Integer businessCompanyId) {
        this.businessCompanyId = businessCompanyId;
    }

    //集团id
    private Integer businessCompanyId;

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    private Integer interval;

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getNewsTypeId() {
        return newsTypeId;
    }

    public void setNewsTypeId(Integer newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    //部门id
    private Integer departmentId;

    private Integer newsTypeId;
}
