package com.exam.hnxny.enterprise.model;

import java.util.List;

/** A job ticket type and the ids of its sub types that were chosen, as AddJobSubTicket takes them. */
public class ChooseJobTicket {
    private int JoblxID;
    private List<Integer> subList;

    public int getJoblxID() {
        return JoblxID;
    }

    public void setJoblxID(int joblxID) {
        JoblxID = joblxID;
    }

    public List<Integer> getSubList() {
        return subList;
    }

    public void setSubList(List<Integer> subList) {
        this.subList = subList;
    }
}
