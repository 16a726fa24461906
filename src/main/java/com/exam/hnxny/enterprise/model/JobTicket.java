/*
 * Describes a node in a tree of JobTicket items, each with an id, a name and a choose flag;
 * children holds the nested nodes.
 */
package com.exam.hnxny.enterprise.model;

import java.util.List;

public class JobTicket {

    private int JoblxID;
    private String Joblxname;
    private boolean choose;
    /**
     * Null until setChildren is called, so any walk down the tree must allow for it.
     */
    private List<JobTicket> children;

    public int getJoblxID() {
        return JoblxID;
    }

    public void setJoblxID(int joblxID) {
        JoblxID = joblxID;
    }

    public String getJoblxname() {
        return Joblxname;
    }

    public void setJoblxname(String joblxname) {
        Joblxname = joblxname;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<JobTicket> getChildren() {
        return children;
    }

    public void setChildren(List<JobTicket> children) {
        this.children = children;
    }
}
