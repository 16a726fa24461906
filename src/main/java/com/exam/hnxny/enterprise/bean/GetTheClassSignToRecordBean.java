/*
 * Wraps the sign-in list under result; each row pairs a sign-in time, kept as text, with its
 * course name. Fields read null until filled.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 学员在培训班的签到记录(getTheClassSignToRecord)
 */
public class GetTheClassSignToRecordBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        //签到时间
        private String qdDate;
        //课程名称
        private String kcmc;

        public String getQdDate() {
            return qdDate;
        }

        public String getKcmc() {
            return kcmc;
        }
    }
}
