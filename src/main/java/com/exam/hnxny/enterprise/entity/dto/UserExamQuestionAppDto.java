package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

/**
 * One question of a paper as the app answers it: its options (marked selected by the exam page),
 * the blanks written for a fill-in question (type 5), the solution and its score value.
 */
public class UserExamQuestionAppDto {
    //题目id
    private Integer questionId;
    //考题类型(1-单选，2-多选，3-判断，5-填空，6-主观)
    private Integer questionType;
    //题目名称
    private String questionContent;
    //正确答案(A,AB...)
    private String solution;
    //分值
    private Integer soreValue;
    //答案(list)
    private List<UserAnswerAppDto> answerList;
    //填空题所填内容
    private List<String> writeList;
    //本人答案
    private String userAnswer;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public Integer getSoreValue() {
        return soreValue;
    }

    public void setSoreValue(Integer soreValue) {
        this.soreValue = soreValue;
    }

    public List<UserAnswerAppDto> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<UserAnswerAppDto> answerList) {
        this.answerList = answerList;
    }

    public List<String> getWriteList() {
        return writeList;
    }

    public void setWriteList(List<String> writeList) {
        this.writeList = writeList;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
