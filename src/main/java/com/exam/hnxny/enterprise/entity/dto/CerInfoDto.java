/*
 * Holds the certificate number and its dates as a Date each. CertificateQueryDto extends it, so a
 * certificate list row carries these fields too. That row also has its own certificateNo, set
 * independently of no.
 */
package com.exam.hnxny.enterprise.entity.dto;

import java.util.Date;

/** What the server read off a certificate's photo: its number and dates. */
public class CerInfoDto {
    private String no;
    private Date startDate;
    private Date endDate;
    /**
     * One of the three dates read off the photo, kept apart from startDate and endDate.
     */
    private Date verifyDate;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getVerifyDate() {
        return verifyDate;
    }

    public void setVerifyDate(Date verifyDate) {
        this.verifyDate = verifyDate;
    }
}
