/*
 * Holds two separate lists from one reply: lecture gives lecturer ids, and result gives the items
 * to score, each with its id and label. Both lists are null until filled, since the class has only
 * getters.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 课程的评价项目和讲师(displayCourseEvaluationList)
 */
public class DisplayCourseEvaluationListBean {
    private List<LectureBean> lecture;
    private List<ResultBean> result;

    public List<LectureBean> getLecture() {
        return lecture;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Carries only the lecturer id, not a name.
     */
    public static class LectureBean {
        //讲师id
        private int lecturerID;

        public int getLecturerID() {
            return lecturerID;
        }
    }

    public static class ResultBean {
        //评价项目id
        private int valueID;
        //评价项目
        private String V_Text;

        public int getValueID() {
            return valueID;
        }

        public String getV_Text() {
            return V_Text;
        }
    }
}
