/*
 * Pairs a department's id with its name; both are object types with no default, so either may be
 * null until set.
 */
package com.exam.hnxny.enterprise.entity;

/** A department (an area) that area records are kept for. */
public class Department {
    private Integer departmentId;
    private String departmentName;

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
