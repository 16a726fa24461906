/*
 * Extends RankConfig with display text for the rank's rule and goal and an integer rankScore. All
 * three are plain pass-through fields that are null until set, and nothing here relates rankScore
 * to the inherited value or limit.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.RankConfig;

public class RankConfigDto extends RankConfig {
    //段位规则
    private String rankRule;
    //段位目标
    private String rankGoal;

    public Integer getRankScore() {
        return rankScore;
    }

    public void setRankScore(Integer rankScore) {
        this.rankScore = rankScore;
    }
    private Integer rankScore;
    public String getRankRule() {
        return rankRule;
    }

    public void setRankRule(String rankRule) {
        this.rankRule = rankRule;
    }

    public String getRankGoal() {
        return rankGoal;
    }

    public void setRankGoal(String rankGoal) {
        this.rankGoal = rankGoal;
    }
}
