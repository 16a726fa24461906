package com.exam.hnxny.enterprise.entity.dto;

/** A question the user answered wrongly, kept by the server under its own id, as the redo page answers it. */
public class UserExamQuestionErrorDto extends UserExamQuestionAppDto {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
