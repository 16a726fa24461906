/*
 * Plain holder for one row of the errors list. ErrorQuestionAdapter reads its title and the size
 * of its error list.
 */
package com.exam.hnxny.enterprise.exam.errors;

import com.exam.hnxny.enterprise.db.ErrorQuestion;

import java.util.ArrayList;
import java.util.List;

/** A row of the errors list: a subject (psid its parent subject) and its wrongly answered questions. */
public class ErrorQuestionListModel {
    private String title;
    /**
     * cid, sid and psid are primitives, so each is 0 until set.
     */
    private int cid;
    private int sid;
    private int psid;
    /**
     * The list is final and made with the object, so it is never null. There is no setter: callers
     * add to the returned list directly.
     */
    private final List<ErrorQuestion> errorQuestionList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPsid() {
        return psid;
    }

    public void setPsid(int psid) {
        this.psid = psid;
    }

    public List<ErrorQuestion> getErrorQuestionList() {
        return errorQuestionList;
    }
}
