/*
 * Holds one row of MY_SUBJECT: a subject, named by course id and subject id, with its name,
 * question total and creation time. DbUtil.addMySubject reuses the stored row of an existing (cid,
 * sid) pair by copying that row's id into the new object before writing it.
 */
package com.exam.hnxny.enterprise.db;

/** A subject whose pack is downloaded: its question count and when it came. */
public class MySubject {
    /**
     * Null until the row is inserted or the id is copied from a stored row.
     */
    private Long id;
    private int cid;
    private int sid;
    private String name;
    private int total;
    private long createTime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
