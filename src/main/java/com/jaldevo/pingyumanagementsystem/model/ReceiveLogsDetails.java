/*
 * Holds one log record with a status string and a message, using plain getters and setters. The
 * inner ReceiveLogs carries the text fields, a ydstatus and its own yuedutime. It also holds a
 * list of Ydrymeminfos entries, each with a head image URL, a name and a yuedutime. Every field
 * stays null until set.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

public class ReceiveLogsDetails {
    private String status;
    private String msg;
    /**
     * A single record rather than a list; null until setData is called.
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
     * Shares its simple name with EmitLogsDetails.ReceiveLogs but has more fields and is a
     * separate type. Being a non-static inner class, it needs a ReceiveLogsDetails instance to be
     * created.
     */
    public class ReceiveLogs{

        /**
         * gzneirong : 日志内容
         * gzzjie : 工作总结
         * gzjihua : 工作计划
         * xyxtybz : 协同推进
         * beizhu : 备注
         * ydrenshu : 阅读人数
         */

        private String id;
        private String userid;
        private String type;
        private String inputtime;
        private String gzneirong;
        private String gzzjie;
        private String gzjihua;
        private String xyxtybz;
        private String beizhu;
        /**
         * Text, not a number, so any parsing must cope with null or non-numeric values.
         */
        private String ydrenshu;

        public String getZutu() {
            return zutu;
        }

        public void setZutu(String zutu) {
            this.zutu = zutu;
        }

        /**
         * Declared after its accessors, which Java allows without any effect on behaviour.
         */
        private String zutu;
        /**
         * This record mixes fbr_name with user_headimgurl, while ReceiveLogListBean.LogList pairs
         * fbr_name with fbr_headimgurl. Copying between them needs care.
         */
        private String fbr_name;
        private String user_headimgurl;
        private String ydstatus;
        /**
         * Separate from the yuedutime held in each Ydrymeminfos entry; setting one does not change
         * the other.
         */
        private String yuedutime;
        /**
         * The element type here is Ydrymeminfos, with a trailing s, unlike the Ydrymeminfo classes
         * in the list beans. Lists of one cannot be assigned to the other. The list may be null
         * when never set.
         */
        private List<Ydrymeminfos> ydrymeminfo;

        public List<Ydrymeminfos> getYdrymeminfo() {
            return ydrymeminfo;
        }

        public void setYdrymeminfo(List<Ydrymeminfos> ydrymeminfo) {
            this.ydrymeminfo = ydrymeminfo;
        }

        public String getYdstatus() {
            return ydstatus;
        }

        public void setYdstatus(String ydstatus) {
            this.ydstatus = ydstatus;
        }

        public String getYuedutime() {
            return yuedutime;
        }

        public void setYuedutime(String yuedutime) {
            this.yuedutime = yuedutime;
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


        public String getFbr_name() {
            return fbr_name;
        }

        public void setFbr_name(String fbr_name) {
            this.fbr_name = fbr_name;
        }

        public String getUser_headimgurl() {
            return user_headimgurl;
        }

        public void setUser_headimgurl(String user_headimgurl) {
            this.user_headimgurl = user_headimgurl;
        }

        /**
         * Needs a ReceiveLogs instance to be created, and has the same three text fields as the
         * Ydrymeminfo classes while remaining a distinct type.
         */
        public class Ydrymeminfos{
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

            public String getYuedutime() {
                return yuedutime;
            }

            public void setYuedutime(String yuedutime) {
                this.yuedutime = yuedutime;
            }
        }
    }
}
