package com.exam.hnxny.enterprise.db;

/** A course of the question bank catalogue; its id is the service's course id. */
public class Course {
    private long cid;
    private String name;

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
