/*
 * Single-field reply wrapper; getResult returns null until the field is filled.
 */
package com.exam.hnxny.enterprise.bean;

/**
 * 服务的文字答复，如评价提交后的结果
 */
public class ResultBean {
    private String result;

    public String getResult() {
        return result;
    }
}
