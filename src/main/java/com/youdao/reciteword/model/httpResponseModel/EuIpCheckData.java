package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the EU-IP check. Unlike the app server's replies, code 0 means success here.
 */
public class EuIpCheckData {
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("isEU")
        private boolean isEU;

        public boolean isEU() {
            return isEU;
        }
    }
}
