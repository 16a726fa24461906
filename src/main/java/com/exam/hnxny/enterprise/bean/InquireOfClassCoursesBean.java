/*
 * Lists a class's courses under result; each row has the course id and name, plus start and end
 * times as strings.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 培训班的课程(inquireOfClassCourses)
 */
public class InquireOfClassCoursesBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        //课程id
        private int kcID;
        //课程名称
        private String kcmc;
        /**
         * Unlike GetOutOfClassBean, no format is stated for these times, so none should be
         * assumed.
         */
        private String startDate;
        private String endDate;

        public int getKcID() {
            return kcID;
        }

        public String getKcmc() {
            return kcmc;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
