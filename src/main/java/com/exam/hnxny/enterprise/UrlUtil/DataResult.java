package com.exam.hnxny.enterprise.UrlUtil;

/**
 * A reply of the REST API: code 0 is success; data holds the result, msg the server's message.
 */
public class DataResult {
    private Integer code;
    private String msg;
    private Object data;
    private String token;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
