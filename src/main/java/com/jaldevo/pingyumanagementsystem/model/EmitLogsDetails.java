/*
 * Holds one log record together with a status string and a message, using plain getters and
 * setters. The inner ReceiveLogs has the same text fields as EmitLogListBean.LogList but no
 * ydstatus and no Ydrymeminfo list. Every field stays null until set.
 */
package com.jaldevo.pingyumanagementsystem.model;

public class EmitLogsDetails {
    private String status;
    private String msg;
    /**
     * A single record, not a list; it is null until setData is called.
     */
    private  ReceiveLogs data;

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

    public ReceiveLogs getData() {
        return data;
    }

    public void setData(ReceiveLogs data) {
        this.data = data;
    }

    /**
     * This ReceiveLogs is a different type from ReceiveLogsDetails.ReceiveLogs despite the same
     * simple name, so code that uses both must qualify or import the right one. Being a non-static
     * inner class, it needs an EmitLogsDetails instance to be created with new.
     */
    public class ReceiveLogs{
        private String gzneirong;
        private String gzzjie;
        private String gzjihua;
        private String xyxtybz;
        private String beizhu;
        /**
         * Text, not a number; parse it with care for null or non-numeric values.
         */
        private String ydrenshu;
        private String zutu;
        private String type;
        private String id;
        private String userid;
        private String inputtime;
        /**
         * Named user_name here, while ReceiveLogsDetails.ReceiveLogs holds fbr_name instead.
         */
        private String user_name;
        private String user_headimgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public String getGzneirong() {
            return gzneirong;
        }

        public void setGzneirong(String gzneirong) {
            this.gzneirong = gzneirong;
        }

        public String getGzzjie() {
            return gzzjie;
        }

        public void setGzzjie(String gzzjie) {
            this.gzzjie = gzzjie;
        }

        public String getGzjihua() {
            return gzjihua;
        }

        public void setGzjihua(String gzjihua) {
            this.gzjihua = gzjihua;
        }

        public String getXyxtybz() {
            return xyxtybz;
        }

        public void setXyxtybz(String xyxtybz) {
            this.xyxtybz = xyxtybz;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public String getYdrenshu() {
            return ydrenshu;
        }

        public void setYdrenshu(String ydrenshu) {
            this.ydrenshu = ydrenshu;
        }

        public String getZutu() {
            return zutu;
        }

        public void setZutu(String zutu) {
            this.zutu = zutu;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_headimgurl() {
            return user_headimgurl;
        }

        public void setUser_headimgurl(String user_headimgurl) {
            this.user_headimgurl = user_headimgurl;
        }
    }
}
