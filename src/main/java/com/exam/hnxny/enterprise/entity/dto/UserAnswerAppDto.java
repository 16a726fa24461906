/*
 * Describes one answer option as sent to an app: its id, option letter, text, and whether the user
 * selected it.
 */
package com.exam.hnxny.enterprise.entity.dto;

public class UserAnswerAppDto {
    //答案id
    private Integer answerId;
    //答案名称(A,B,C...)
    private String optionName;
    //答案描述
    private String answerContent;
    //是否选中
    private boolean selected;
    public Integer getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * selected is a primitive boolean, so unlike the Integer id it is false until set and never
     * null. The is-prefix follows the JavaBeans naming for boolean properties.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
