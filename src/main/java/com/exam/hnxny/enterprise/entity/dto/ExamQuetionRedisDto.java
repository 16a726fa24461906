/*
 * Holds one question of an exam paper together with the user's response. It stores ids linking it
 * to the paper, the question text, the explanation, the list of answer options, the user's answer
 * as a string, a status and a question type. Status is the only field with logic, because its
 * getter maps an unset value to the unanswered state.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.List;

public class ExamQuetionRedisDto {
    public Integer getExamPaperQuestionId() {
        return examPaperQuestionId;
    }

    public void setExamPaperQuestionId(Integer examPaperQuestionId) {
        this.examPaperQuestionId = examPaperQuestionId;
    }
    private Integer examPaperQuestionId;

    public Integer getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(Integer examPaperId) {
        this.examPaperId = examPaperId;
    }

    private Integer examPaperId;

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

    public List<ExamAnswerRedisDto> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<ExamAnswerRedisDto> answerList) {
        this.answerList = answerList;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public Integer getQuestionType() {
        return questionType;
    }

    public void setQuestionType(Integer questionType) {
        this.questionType = questionType;
    }

    //题目名称
    private String questionContent;

    //答案解析
    private String solution;

    //答案(list)
    private List<ExamAnswerRedisDto> answerList;

    //本人答案
    private String userAnswer;

    //状态 0：未答，1答错， 2答对
    private Integer status;

    /**
     * Returns 0 when status has never been set or was set to null, so a freshly built entry reads
     * as unanswered and callers can unbox the result to int without a null check. If 2 was set, it
     * returns 2.
     */
    public Integer getStatus() {
        if(status==null){
            return 0;
        }
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    //考题类型(1-单选，2-多选，3-判断)
    private Integer questionType;

}
