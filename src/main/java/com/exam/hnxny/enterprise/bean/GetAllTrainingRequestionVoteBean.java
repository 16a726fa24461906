/*
 * The outer class holds no fields. Only the nested ResultBean describes a survey row, with the end
 * time kept as text rather than as a Date.
 */
package com.exam.hnxny.enterprise.bean;

/**
 * 培训需求调查列表(getAllTrainingRequestionVote)的一行
 */
public class GetAllTrainingRequestionVoteBean {

    public static class ResultBean {
        //调查id
        private int id;
        //调查标题
        private String title;
        //投票结束时间，yyyy-MM-dd HH:mm:ss
        private String voteETime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVoteETime() {
            return voteETime;
        }
    }
}
