/*
 * Has getters only; nothing in this class sets the fields, so each reads null until the object is
 * filled from a reply.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 学员对培训班讲师的评价记录(acquisitionOfClassEvaluationRecords)
 */
public class AcquisitionOfClassEvaluationRecordsBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * The score is kept as a string, not a number, so any arithmetic on it needs parsing first.
     */
    public static class ResultBean {
        //讲师姓名
        private String CName;
        //评价分值
        private String pjfenzhi;
        //评价内容
        private String pjMemo;

        public String getCName() {
            return CName;
        }

        public String getPjfenzhi() {
            return pjfenzhi;
        }

        public String getPjMemo() {
            return pjMemo;
        }
    }
}
