/*
 * Holds a reply made of a status string, a message string and one nested record of five string
 * counters. Every value is kept as text, so a caller that needs arithmetic must parse it and must
 * handle null for any field that was never set.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 本月考勤统计
 */
public class AttendanceDetailsBean {

    private String status;
    private String msg;
    /**
     * Stays null until setData runs, so check it before calling any getter of the nested record.
     */
    private AttendanceDetails data;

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

    public AttendanceDetails getData() {
        return data;
    }

    public void setData(AttendanceDetails data) {
        this.data = data;
    }

    /**
     * 出勤天数、休息天数、迟到、早退、请假次数
     */
    public class AttendanceDetails {

        /**
         * AttendanceDetails is a non-static inner class, so code that builds one directly needs an
         * enclosing instance, as in bean.new AttendanceDetails().
         */
        private String chuqin;
        private String xxts;
        private String chidao;
        private String zaotui;
        private String qingjianum;

        public String getChuqin() {
            return chuqin;
        }

        public void setChuqin(String chuqin) {
            this.chuqin = chuqin;
        }

        public String getXxts() {
            return xxts;
        }

        public void setXxts(String xxts) {
            this.xxts = xxts;
        }

        public String getChidao() {
            return chidao;
        }

        public void setChidao(String chidao) {
            this.chidao = chidao;
        }

        public String getZaotui() {
            return zaotui;
        }

        public void setZaotui(String zaotui) {
            this.zaotui = zaotui;
        }

        public String getQingjianum() {
            return qingjianum;
        }

        public void setQingjianum(String qingjianum) {
            this.qingjianum = qingjianum;
        }
    }
}
