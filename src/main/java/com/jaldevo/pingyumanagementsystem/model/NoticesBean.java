/*
 * Wraps a list of notice entries in the status, msg and data reply shape. Each entry keeps four
 * strings, and the list object is shared with whoever passed it to setData.
 */
package com.jaldevo.pingyumanagementsystem.model;

import java.util.List;

/**
 * 公告(新闻)列表
 */
public class NoticesBean {
    private String status;
    private String msg;
    /**
     * Null, not empty, until set, so code that counts or loops over the notices must check it
     * first.
     */
    private List<NoticeList> data;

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

    public List<NoticeList> getData() {
        return data;
    }

    public void setData(List<NoticeList> data) {
        this.data = data;
    }

    public class NoticeList {
        private String aid;
        private String title;
        private String content;
        /**
         * addtime is raw text. StringUtils.getStrTime parses it with Long.parseLong and multiplies
         * it by 1000 as seconds, so any non-digit content throws there.
         */
        private String addtime;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
