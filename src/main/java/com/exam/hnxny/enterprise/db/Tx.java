package com.exam.hnxny.enterprise.db;

/** A question type of a course (1 true/false, 2 single choice, 3 multiple choice, others answered in text). */
public class Tx {
    private Long id;
    private int cid;
    private int type;
    private String name;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
