/*
 * Wraps a list of leave entries in the status, msg and data reply shape. Each entry holds an id
 * plus six more string fields, among them a status code and its separate display text. The list is
 * held by reference: getData returns the same List object that was given to setData, so changes
 * made through either handle are shared.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

/**
 * 我的请假记录
 */
public class LeaveListBean {

    private String status;
    private String msg;
    /**
     * Null rather than empty until setData runs, so a loop over getData needs a null check first.
     */
    private List<LeaveList> data;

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

    public List<LeaveList> getData() {
        return data;
    }

    public void setData(List<LeaveList> data) {
        this.data = data;
    }

    /**
     * 一条请假
     */
    public class LeaveList {

        /**
         * LeaveList is a non-static inner class that needs an enclosing LeaveListBean to be built
         * in code. Its id is a String, so comparing two entries must use equals, not ==.
         */
        private String id;
        private String user_name;
        private String type_nm;
        private String starttime;
        private String endtime;
        private String status;
        private String status_nm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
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
