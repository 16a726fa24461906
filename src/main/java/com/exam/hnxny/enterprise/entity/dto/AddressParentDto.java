/*
 * Groups the users of one department under the department's name, together with a click status
 * integer. ChooseUserDto nests a list of these under a parent department, which gives a two-level
 * tree of departments and users.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

public class AddressParentDto {
    //机构名称
    private String departmentName;
    //用户(list)
    private List<AddressUserDto> userList;
    //点击状态
    private Integer clickStatus;


    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<AddressUserDto> getUserList() {
        return userList;
    }

    public void setUserList(List<AddressUserDto> userList) {
        this.userList = userList;
    }

    public Integer getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(Integer clickStatus) {
        this.clickStatus = clickStatus;
    }
}
