/*
 * Wraps a single string field, qdnum, in the status, msg and data reply shape. Using it as a
 * number needs Integer.parseInt, which throws NumberFormatException on null or non-digit text.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 今日签到次数
 */
public class SignNumBean {
    private String status;
    private String msg;
    /**
     * Stays null until set; SignNum is a non-static inner class that needs an enclosing
     * SignNumBean.
     */
    private SignNum data;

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

    public SignNum getData() {
        return data;
    }

    public void setData(SignNum data) {
        this.data = data;
    }

    public class SignNum {
        /**
         * qdnum : 今日签到次数
         */
        private String qdnum;

        public String getQdnum() {
            return qdnum;
        }

        public void setQdnum(String qdnum) {
            this.qdnum = qdnum;
        }
    }
}
