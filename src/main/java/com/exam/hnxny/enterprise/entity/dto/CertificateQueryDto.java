/*
 * Extends CerInfoDto with the certificate's id, name, own number, image, type id, type name and
 * review status. So one object holds both the dates read off the photo and what the certificate
 * lists show. The status stays a raw Integer, and any value not given its own meaning falls among
 * the overdue ones.
 */
package com.exam.hnxny.enterprise.entity.dto;

/**
 * A certificate of the user as the lists answer it, with its type's name and its dates. Status: 0
 * waiting for review, 1 passed, 2 refused, 3 to be reviewed again, other values overdue.
 */
public class CertificateQueryDto extends CerInfoDto {
    private Integer certificateId;
    private String certificateName;
    private String certificateNo;
    private String certificateImage;
    /**
     * certificateType is the type's id and typeName its name; the two are set separately.
     */
    private Integer certificateType;
    private String typeName;
    private Integer certificateStatus;

    public Integer getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateImage() {
        return certificateImage;
    }

    public void setCertificateImage(String certificateImage) {
        this.certificateImage = certificateImage;
    }

    public Integer getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns the raw code, which may be null; for example 1 means passed, while 4 or 7 both count
     * as overdue.
     */
    public Integer getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(Integer certificateStatus) {
        this.certificateStatus = certificateStatus;
    }
}
