/*
 * Wraps a list of sign records in the status, msg and data reply shape. Each record keeps six
 * strings, including a latitude and longitude pair stored as text. The list is kept by reference
 * exactly as it was given to setData.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

/**
 * 签到记录
 */
public class SignRecordBean {
    private String status;
    private String msg;
    /**
     * Null until setData runs, so an absent list and an empty one must be handled separately.
     */
    private List<SignRecord> data;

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

    public List<SignRecord> getData() {
        return data;
    }

    public void setData(List<SignRecord> data) {
        this.data = data;
    }

    public class SignRecord {
        /**
         * inputtime : 签到时间
         * dizhi : 签到地点
         * address : 详细地址
         * qdzutu : 签到图片
         */
        private String inputtime;
        private String dizhi;
        private String address;
        /**
         * lat and lng are strings. Turning them into coordinates needs Double.parseDouble, which
         * throws on null or malformed text, and nothing here checks that both fields are set
         * together.
         */
        private String lat;
        private String lng;
        private String qdzutu;

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public String getDizhi() {
            return dizhi;
        }

        public void setDizhi(String dizhi) {
            this.dizhi = dizhi;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getQdzutu() {
            return qdzutu;
        }

        public void setQdzutu(String qdzutu) {
            this.qdzutu = qdzutu;
        }
    }
}
