package com.exam.hnxny.enterprise.entity.dto;

/** One row of a points rank: who, the points (as text) and the place. */
public class UserRankDto {
    private String userName;
    private String score;
    private Integer rank;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
