/*
 * Message record that Gson fills from twelve keys. Each field has one getter and one setter, and
 * the class has no other logic. It does not extend BaseModel, unlike the response models beside
 * it.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;

public class ExamMessageModel {
    @SerializedName("app")
    private String app;

    @SerializedName("content")
    private String content;

    /**
     * An int, so a missing key leaves it at 0.
     */
    @SerializedName("expire")
    private int expire;

    @SerializedName("id")
    private String id;

    /**
     * The JSON key is "read" while the field is isRead; its accessors are isRead() and setRead().
     */
    @SerializedName("read")
    private boolean isRead;

    @SerializedName("readConsistencyLevel")
    private String readConsistencyLevel;

    /**
     * The key must be spelled "tTL" exactly, since Gson matches names case-sensitively; its
     * accessors are getTTL and setTTL.
     */
    @SerializedName("tTL")
    private int tTL;

    @SerializedName("tableName")
    private String tableName;

    @SerializedName("time")
    private String time;

    @SerializedName("type")
    private String type;

    @SerializedName("userid")
    private String userid;

    @SerializedName("writeConsistencyLevel")
    private String writeConsistencyLevel;

    public String getApp() {
        return app;
    }

    public String getContent() {
        return content;
    }

    public int getExpire() {
        return expire;
    }

    public String getId() {
        return id;
    }

    public String getReadConsistencyLevel() {
        return readConsistencyLevel;
    }

    public int getTTL() {
        return tTL;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getWriteConsistencyLevel() {
        return writeConsistencyLevel;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setReadConsistencyLevel(String readConsistencyLevel) {
        this.readConsistencyLevel = readConsistencyLevel;
    }

    public void setTTL(int tTL) {
        this.tTL = tTL;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWriteConsistencyLevel(String writeConsistencyLevel) {
        this.writeConsistencyLevel = writeConsistencyLevel;
    }
}
