/*
 * Forms the top level of a nested user picker: a parent department name over a list of
 * AddressParentDto entries, each holding its own users, with a click status at both levels. The
 * list is stored and returned by reference, not copied.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

public class ChooseUserDto {
    //机构名称
    private String parentDepartmentName;
    //机构list
    private List<AddressParentDto> departmentList;
    //点击状态
    private Integer clickStatus;

    public String getParentDepartmentName() {
        return parentDepartmentName;
    }

    public void setParentDepartmentName(String parentDepartmentName) {
        this.parentDepartmentName = parentDepartmentName;
    }

    public List<AddressParentDto> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<AddressParentDto> departmentList) {
        this.departmentList = departmentList;
    }

    public Integer getClickStatus() {
        return clickStatus;
    }

    public void setClickStatus(Integer clickStatus) {
        this.clickStatus = clickStatus;
    }
}
