/*
 * Row holder with no logic: each getter returns what its setter last stored. total and createTime
 * start at 0 until set, while subject and downloaded start null. downloaded is text, not a flag,
 * so readers compare strings to learn the state.
 */
package com.exam.hnxny.enterprise.exam;

/** One downloaded subject as a row of ExamInfoAdapter: its name, questions, when it came, its state. */
public class ExamInfoModel {
    private String subject;
    private int total;
    private long createTime;
    private String downloaded;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }
}
