/*
 * Holds a status string, a message and a list of log records, using plain getters and setters with
 * no logic or checks. Each LogList record carries text fields and a list of Ydrymeminfo entries.
 * Each entry holds a head image URL, a name and a yuedutime. Every value is a String or a List,
 * and every field stays null until its setter is called.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

public class EmitLogListBean {
    /**
     * Kept as text, so any check on it has to compare strings, not numbers.
     */
    private String status;
    private String msg;
    private List<LogList> data;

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

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up here.
     * It is null if setData was never called.
     */
    public List<LogList> getData() {
        return data;
    }

    public void setData(List<LogList> data) {
        this.data = data;
    }

    /**
     * LogList is a non-static inner class, so creating one with new needs an enclosing
     * EmitLogListBean, as in outer.new LogList().
     */
    public class LogList {

        /**
         * gzneirong : 工作内容
         * gzzjie : 工作总结
         * gzjihua : 工作计划
         * xyxtybz : 协同推进
         * beizhu : 备注
         * ydrenshu : 阅读人数
         */

        private String gzneirong;
        private String gzzjie;
        private String gzjihua;
        private String xyxtybz;
        private String beizhu;
        /**
         * Held as a String, so a caller that parses it, for example with Integer.parseInt, must
         * handle null or non-numeric text.
         */
        private String ydrenshu;
        private String zutu;
        private String type;
        private String id;
        private String userid;
        private String inputtime;
        /**
         * This record uses user_name and user_headimgurl, while ReceiveLogListBean.LogList has
         * fbr_name and fbr_headimgurl in their place. The two record types are therefore not
         * interchangeable.
         */
        private String user_name;
        private String user_headimgurl;
        private String ydstatus;
        /**
         * May be null when never set, so check it before iterating.
         */
        private List<Ydrymeminfo> ydrymeminfo;

        public List<Ydrymeminfo> getYdrymeminfo() {
            return ydrymeminfo;
        }

        public void setYdrymeminfo(List<Ydrymeminfo> ydrymeminfo) {
            this.ydrymeminfo = ydrymeminfo;
        }

        public String getYdstatus() {
            return ydstatus;
        }

        public void setYdstatus(String ydstatus) {
            this.ydstatus = ydstatus;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        /**
         * An inner class of an inner class, so creating one needs a LogList instance. It is a
         * separate type from ReceiveLogListBean.LogList.Ydrymeminfo even though the fields are the
         * same.
         */
        public class Ydrymeminfo {
            private String headimgurl;
            private String name;
            private String yuedutime;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            /**
             * Stored as plain text; nothing here imposes a format.
             */
            public String getYuedutime() {
                return yuedutime;
            }

            public void setYuedutime(String yuedutime) {
                this.yuedutime = yuedutime;
            }
        }
    }
}
