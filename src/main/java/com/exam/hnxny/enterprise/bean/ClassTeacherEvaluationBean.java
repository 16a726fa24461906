/*
 * Request body for one lecturer evaluation: the class, the trainee account and the lecturer as
 * ints, plus one ResultBean per evaluation item. It has setters only, so it is filled in and
 * handed on whole; nothing here reads the values back.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 提交对讲师的评价(classTeacherEvaluation)：每个评价项目的分值和内容
 */
public class ClassTeacherEvaluationBean {
    private int pxbID;
    private int saccount;
    private int lecturerid;
    private List<ResultBean> result;

    public void setPxbID(int pxbID) {
        this.pxbID = pxbID;
    }

    public void setSaccount(int saccount) {
        this.saccount = saccount;
    }

    public void setLecturerid(int lecturerid) {
        this.lecturerid = lecturerid;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One scored item: valueID identifies the item, score is held as text, and describe holds free
     * text.
     */
    public static class ResultBean {
        private int valueID;
        private String score;
        private String describe;

        public void setValueID(int valueID) {
            this.valueID = valueID;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
