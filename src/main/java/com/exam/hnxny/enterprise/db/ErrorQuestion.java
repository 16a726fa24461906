/*
 * Holds one row of the ERROR_QUESTION table: a question, named by course id, subject id and
 * question id, that was answered wrongly. The id stays null until the DAO inserts the row and
 * writes the database key back.
 */
package com.exam.hnxny.enterprise.db;

/** A question answered wrongly in an exam. */
public class ErrorQuestion {
    private Long id;
    private int cid;
    private int sid;
    private int qid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }
}
