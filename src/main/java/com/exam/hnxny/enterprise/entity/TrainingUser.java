/*
 * Holds a trainee's time studied in seconds and sign-out time; compare it with TrainingClass's
 * learnTime in minutes, multiplying that by 60.
 */
package com.exam.hnxny.enterprise.entity;

import java.util.Date;

/**
 * 培训学员(TrainingUser)表实体类：一名学员在一个培训班里的学习情况
 */
public class TrainingUser {
    //已学习时长(秒)
    private Integer learnTime;
    //签退时间，此后不再计时
    private Date signOutTime;

    public Integer getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(Integer learnTime) {
        this.learnTime = learnTime;
    }

    public Date getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(Date signOutTime) {
        this.signOutTime = signOutTime;
    }
}
