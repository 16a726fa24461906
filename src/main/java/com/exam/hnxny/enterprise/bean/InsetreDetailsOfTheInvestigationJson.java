/*
 * Has setters only, with the ids held as strings. For example, a question with three options, the
 * second chosen and MxID 7, gives the row [0, 1, 0, 7].
 */
package com.exam.hnxny.enterprise.bean;

import java.util.List;

/**
 * 提交培训需求调查(insetreDetailsOfTheInvestigation)的内容：每题一行，各选项的S依次排列，最后是题目id
 */
public class InsetreDetailsOfTheInvestigationJson {
    private String voteid;
    private String saccount;
    private List<List<Integer>> votedetail;

    public void setVoteid(String voteid) {
        this.voteid = voteid;
    }

    public void setSaccount(String saccount) {
        this.saccount = saccount;
    }

    public void setVotedetail(List<List<Integer>> votedetail) {
        this.votedetail = votedetail;
    }
}
