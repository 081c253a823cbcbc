/*
 * Models a leave-approval list response: a status and msg pair around a data list of ApprovalList
 * entries, whose fields WaitApprovalListAdapter reads. Every field is a String with a plain getter
 * and setter. Nothing is validated or converted here.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

/**
 * 我审批的请假
 */
public class ApprovalBean {

    private String status;
    private String msg;
    /**
     * Null until setData is called.
     */
    private List<ApprovalList> data;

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

    public List<ApprovalList> getData() {
        return data;
    }

    public void setData(List<ApprovalList> data) {
        this.data = data;
    }

    /**
     * 一条待审批/已审批的请假
     */
    public class ApprovalList {

        /**
         * ApprovalList is a non-static inner class, so creating one with new needs an enclosing
         * ApprovalBean instance.
         */
        private String id;
        /**
         * fbr_name and fbr_headimgurl describe the requester. WaitApprovalListAdapter shows them
         * as the row's name and its GlideCircleTransform head image.
         */
        private String fbr_name;
        private String fbr_headimgurl;
        private String type_nm;
        /**
         * These are raw start and end times. They are formatted only for display, by
         * StringUtils.getStrTime2.
         */
        private String starttime;
        private String endtime;
        /**
         * Status code. In WaitApprovalListAdapter, "1" selects the first status colour and
         * status_nm is the text shown.
         */
        private String status;
        private String status_nm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
