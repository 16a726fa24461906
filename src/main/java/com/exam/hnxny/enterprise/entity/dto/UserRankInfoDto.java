/*
 * Plain holder of the user's points: each getter returns what its setter last stored, with no
 * checks, and every field is null until set. The setter keeps the very list it is given, so later
 * changes to that list show through the getter.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

/** The user's points: today's, the total, and today's per point rule. */
public class UserRankInfoDto {
    private List<RankConfigDto> rankList;
    private Integer dayScore;
    private Integer totalScore;

    public List<RankConfigDto> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankConfigDto> rankList) {
        this.rankList = rankList;
    }

    public Integer getDayScore() {
        return dayScore;
    }

    public void setDayScore(Integer dayScore) {
        this.dayScore = dayScore;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }
}
