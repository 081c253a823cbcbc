/*
 * Nests three levels: the reply envelope holds a LeaveTypeInfor, which holds a list of Spuserinfo
 * entries, each with a userid and a name. The outer SpuserInfo and the innermost Spuserinfo differ
 * only in the case of one letter, so references must spell the full path, as in
 * SpuserInfo.LeaveTypeInfor.Spuserinfo.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

/**
 * 同事（审批人、日志发送对象）
 */
public class SpuserInfo {

    private String status;
    private String msg;
    private LeaveTypeInfor data;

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

    public LeaveTypeInfor getData() {
        return data;
    }

    public void setData(LeaveTypeInfor data) {
        this.data = data;
    }

    public class LeaveTypeInfor {

        /**
         * Null until set. Both nested classes are non-static, so building an entry directly needs
         * an outer instance and a middle instance.
         */
        private List<Spuserinfo> spuserinfo;

        public List<Spuserinfo> getSpuserinfo() {
            return spuserinfo;
        }

        public void setSpuserinfo(List<Spuserinfo> spuserinfo) {
            this.spuserinfo = spuserinfo;
        }

        public class Spuserinfo {

            private String userid;
            private String name;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
