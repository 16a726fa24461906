/*
 * Pairs a certificate type's id with its name; both fields are object types with no defaults, so
 * either can be null.
 */
package com.exam.hnxny.enterprise.entity;

/** A kind of certificate that the user can add. */
public class CerType {
    private Integer certificateTypeId;
    private String certificateTypeName;

    public Integer getCertificateTypeId() {
        return certificateTypeId;
    }

    public void setCertificateTypeId(Integer certificateTypeId) {
        this.certificateTypeId = certificateTypeId;
    }

    public String getCertificateTypeName() {
        return certificateTypeName;
    }

    public void setCertificateTypeName(String certificateTypeName) {
        this.certificateTypeName = certificateTypeName;
    }
}
