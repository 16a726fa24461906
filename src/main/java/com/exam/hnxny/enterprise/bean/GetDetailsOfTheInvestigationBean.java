/*
 * The header and the questions of one survey arrive as two lists, and each question owns its
 * options. Every field is read-only except an option's S, which setS changes in place. Those S
 * values, in option order and followed by the question's MxID, form one row of
 * InsetreDetailsOfTheInvestigationJson's votedetail.
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 一项培训需求调查(getDetailsOfTheInvestigation)：标题、说明和题目，每题的选项带着该用户的选择S(1选中,0未选)
 */
public class GetDetailsOfTheInvestigationBean {
    private List<HeaderBean> header;
    private List<ResultBean> result;

    public List<HeaderBean> getHeader() {
        return header;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class HeaderBean {
        private String title;
        private String memo;

        public String getTitle() {
            return title;
        }

        public String getMemo() {
            return memo;
        }
    }

    public static class ResultBean {
        //题目id
        private int MxID;
        //题目内容
        private String content;
        /**
         * Options in display order; this order sets the order of the S values in a submitted row.
         */
        private List<ProblemBean> problem;

        public int getMxID() {
            return MxID;
        }

        public String getContent() {
            return content;
        }

        public List<ProblemBean> getProblem() {
            return problem;
        }

        public static class ProblemBean {
            //选项内容
            private String X;
            //是否选中
            private int S;

            public String getX() {
                return X;
            }

            public int getS() {
                return S;
            }

            /**
             * setS does not check its argument, so any int is stored, not just 1 or 0.
             */
            public void setS(int s) {
                S = s;
            }
        }
    }
}
