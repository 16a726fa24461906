/*
 * Callback that passes the AnswerDetail of a clicked item to its implementer.
 */
package com.exam.hnxny.enterprise.listener;

import com.exam.hnxny.enterprise.model.AnswerDetail;

public interface AnswerSheetItemClick {
    void answerItemClick(AnswerDetail answerDetail);
}
