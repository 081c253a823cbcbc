/*
 * Holds a status, msg and data reply whose data is a DataBean of six string fields. Nothing here
 * stores them on the device, so keeping them across launches needs a separate step such as
 * SharedPreferencesUtils.saveString.
 */
package com.jaldevo.pingyumanagementsystem.model;

/**
 * 登录、注册及用户信息
 */

public class LoginInfor {

    private String status;
    private String msg;
    /**
     * Stays null until setData runs, for example when a reply carries only status and msg.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is a non-static inner class, so building one needs an enclosing LoginInfor
     * instance. None of its setters check their input; mobile, for instance, is not passed through
     * StringUtils.isPhoneNumberValid here.
     */
    public class DataBean {
        private String auth;
        private String userid;
        private String mobile;
        private String name;
        private String headimgurl;
        private String xingbie;

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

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

        public String getXingbie() {
            return xingbie;
        }

        public void setXingbie(String xingbie) {
            this.xingbie = xingbie;
        }
    }
}
