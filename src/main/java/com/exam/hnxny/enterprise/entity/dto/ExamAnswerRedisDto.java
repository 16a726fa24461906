package com.exam.hnxny.enterprise.entity.dto;

/**
 * One answer (option) of a question kept with a handed-in paper: the option as the app answered
 * it.
 */
public class ExamAnswerRedisDto extends UserAnswerAppDto {
}
