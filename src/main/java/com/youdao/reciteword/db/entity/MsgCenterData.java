package com.youdao.reciteword.db.entity;

import java.util.List;

/**
 * 消息中心的一条消息。It is both the Gson model of one item of the message-centre pull reply and a
 * row of the message table. content is kept as the JSON text the server sends; it is parsed into
 * {@link Content} where it is shown. socre is local only: 0 until an exam is started from the
 * message, -1 while it is being prepared, then the exam score.
 */
public class MsgCenterData {

    // 消息 ID
    private String id;
    // 消息类型：msg 普通消息，remind 测试提醒
    private String type;
    // 消息内容（JSON 文本）
    private String content;
    // 消息时间（毫秒）
    private long time;
    // 测试分数
    private int socre;

    public MsgCenterData(String id, String type, String content, long time, int socre) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.time = time;
        this.socre = socre;
    }

    public MsgCenterData() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSocre() {
        return this.socre;
    }

    public void setSocre(int socre) {
        this.socre = socre;
    }

    /**
     * The JSON inside content: the text shown, an optional link, and for a remind message the words
     * to test and their book type.
     */
    public static class Content {
        private String alert;
        private Link link;
        private List<String> words;
        private String reciteType;

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public Link getLink() {
            return link;
        }

        public List<String> getWords() {
            return words;
        }

        public String getReciteType() {
            return reciteType;
        }
    }

    public static class Link {
        private String url;
        private String text;

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
