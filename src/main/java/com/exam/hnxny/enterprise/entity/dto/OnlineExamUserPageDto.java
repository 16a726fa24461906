package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.OnlineExamUser;

/**
 * One row of an exam's rank: an OnlineExamUser with the user's name and department.
 */
public class OnlineExamUserPageDto extends OnlineExamUser {
    //姓名
    private String userName;
    //部门名称
    private String departmentName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
