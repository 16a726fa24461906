/*
 * Extends OnlineExamUser with a single answerUUId string that stays null until set; its accessors
 * pass it through unchanged.
 */
package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.OnlineExamUser;

public class OnlineExamRecordDto extends OnlineExamUser {

    public String getAnswerUUId() {
        return answerUUId;
    }

    public void setAnswerUUId(String answerUUId) {
        this.answerUUId = answerUUId;
    }

    private String answerUUId;
}
