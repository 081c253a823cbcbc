/*
 * Holds a status string, a message and a list of log records, using plain getters and setters with
 * no logic. Each LogList record is shaped like EmitLogListBean.LogList, but it holds fbr_name and
 * fbr_headimgurl where that class has user_name and user_headimgurl. Each record also carries a
 * list of Ydrymeminfo entries with a head image URL, a name and a yuedutime. Every field stays
 * null until its setter is called.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

public class ReceiveLogListBean {

    private String status;
    private String msg;
    /**
     * Returned as is by getData, with no copy; it is null if setData was never called.
     */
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

    public List<LogList> getData() {
        return data;
    }

    public void setData(List<LogList> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing ReceiveLogListBean. It
     * is a distinct type from EmitLogListBean.LogList despite the same simple name.
     */
    public class LogList{

        private String id;
        private String userid;
        private String type;
        private String beizhu;
        private String inputtime;
        private String gzneirong;
        private String gzzjie;
        private String gzjihua;
        /**
         * Held as a String, so any numeric use needs parsing that copes with null or non-numeric
         * text.
         */
        private String ydrenshu;
        private String zutu;
        /**
         * Stands where EmitLogListBean.LogList has user_name, so code that maps between the two
         * must rename this field.
         */
        private String fbr_name;
        private String fbr_headimgurl;
        private String ydstatus;

        private String xyxtybz;

        /**
         * These accessors come before the field they use, which Java allows; the field's place in
         * the class has no effect.
         */
        public List<Ydrymeminfo> getYdrymeminfo() {
            return ydrymeminfo;
        }

        public void setYdrymeminfo(List<Ydrymeminfo> ydrymeminfo) {
            this.ydrymeminfo = ydrymeminfo;
        }

        /**
         * May be null when never set, so check it before iterating.
         */
        private List<Ydrymeminfo> ydrymeminfo;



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

        public String getFbr_name() {
            return fbr_name;
        }

        public void setFbr_name(String fbr_name) {
            this.fbr_name = fbr_name;
        }

        public String getFbr_headimgurl() {
            return fbr_headimgurl;
        }

        public void setFbr_headimgurl(String fbr_headimgurl) {
            this.fbr_headimgurl = fbr_headimgurl;
        }

        /**
         * Needs a LogList instance to be created, and is a separate type from
         * EmitLogListBean.LogList.Ydrymeminfo and from
         * ReceiveLogsDetails.ReceiveLogs.Ydrymeminfos.
         */
        public class Ydrymeminfo{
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
