package com.exam.hnxny.enterprise.entity.dto;

/** The user's points of this month, the most the month allows, and the safety points among them. */
public class UserPointMonthDto {
    private String point;
    private Integer fullPoint;
    private String safePoint;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public Integer getFullPoint() {
        return fullPoint;
    }

    public void setFullPoint(Integer fullPoint) {
        this.fullPoint = fullPoint;
    }

    public String getSafePoint() {
        return safePoint;
    }

    public void setSafePoint(String safePoint) {
        this.safePoint = safePoint;
    }
}
