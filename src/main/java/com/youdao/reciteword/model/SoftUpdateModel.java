/*
 * Gson fills these fields from the server's reply. If the reply has no "available" key, it reads
 * as false, so no update is offered.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新model
 */
public class SoftUpdateModel {
    // 是否有新版本
    @SerializedName("available")
    private boolean available;

    @SerializedName("version")
    private String version;

    @SerializedName("description")
    private String description;

    @SerializedName("changeLog")
    private String changeLog;

    /**
     * The address of the package to download, as the server sends it.
     */
    @SerializedName("apkUrl")
    private String apkUrl;

    public boolean isAvailable() {
        return available;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
