/*
 * Here data is a primitive int, so it reads 0 when it was never set rather than null; a zero count
 * and a missing value look the same.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 未读公告数量
 */
public class UnreadNoticeNum {
    private String status;
    private String msg;
    private int data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
