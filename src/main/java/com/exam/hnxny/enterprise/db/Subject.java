/*
 * Holds one row of the SUBJECT table as SubjectDao binds and reads it; id stays null until an
 * insert through SubjectDao sets it to the row id SQLite assigns.
 */
package com.exam.hnxny.enterprise.db;

/** A subject of a course in the catalogue; pid is its parent subject, size its number of questions. */
public class Subject {
    private Long id;
    private int cid;
    private int sid;
    private int pid;
    /**
     * The only field that may be null; SubjectDao then leaves NAME unbound, so the column stores
     * NULL.
     */
    private String name;
    private int size;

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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
