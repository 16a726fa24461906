/*
 * Holds a single class record, not a list. The dates stay as strings, so comparing them needs
 * parsing first.
 */
package com.exam.hnxny.enterprise.bean;

/**
 * 一个培训班(getOutOfClass)：名称和起止时间
 */
public class GetOutOfClassBean {
    //培训班名称
    private String pxName;
    //开始、结束时间，yyyy-MM-dd HH:mm:ss
    private String pxstartDate;
    private String pxendDate;

    public String getPxName() {
        return pxName;
    }

    public String getPxstartDate() {
        return pxstartDate;
    }

    public String getPxendDate() {
        return pxendDate;
    }
}
