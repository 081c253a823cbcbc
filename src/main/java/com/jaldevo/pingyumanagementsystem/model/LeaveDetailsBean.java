/*
 * Wraps one leave record in the same status, msg and data reply shape the other beans use. The
 * nested record carries ten string fields, none of them validated or converted. A null in any of
 * them means the field was never set.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 请假详情
 */
public class LeaveDetailsBean {

    private String status;
    private String msg;
    /**
     * Stays null until setData is called; callers must check it before reading any detail field.
     */
    private LeaveDetails data;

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

    public LeaveDetails getData() {
        return data;
    }

    public void setData(LeaveDetails data) {
        this.data = data;
    }

    /**
     * 请假的内容与状态（status 1 待审批）
     */
    public class LeaveDetails {

        /**
         * LeaveDetails is a non-static inner class, so creating one in code needs an enclosing
         * LeaveDetailsBean instance.
         */
        private String fbr_name;
        private String fbr_headimgurl;
        /**
         * status and status_nm are stored independently: nothing here keeps a code and its display
         * text in step, so changing one through its setter leaves the other as it was.
         */
        private String status;
        private String status_nm;
        private String type_nm;
        /**
         * starttime and endtime are opaque strings with no ordering check between them.
         * StringUtils.getStrTime can render them only when they hold whole seconds, because it
         * passes them to Long.parseLong.
         */
        private String starttime;
        private String endtime;
        private String qjtianshu;
        private String qjshiyou;
        private String zutu;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_nm() {
            return status_nm;
        }

        public void setStatus_nm(String status_nm) {
            this.status_nm = status_nm;
        }

        public String getType_nm() {
            return type_nm;
        }

        public void setType_nm(String type_nm) {
            this.type_nm = type_nm;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getQjtianshu() {
            return qjtianshu;
        }

        public void setQjtianshu(String qjtianshu) {
            this.qjtianshu = qjtianshu;
        }

        public String getQjshiyou() {
            return qjshiyou;
        }

        public void setQjshiyou(String qjshiyou) {
            this.qjshiyou = qjshiyou;
        }

        public String getZutu() {
            return zutu;
        }

        public void setZutu(String zutu) {
            this.zutu = zutu;
        }
    }
}
