/*
 * One sentence record as Gson reads it from the keys "sCn", "sContent" and "source". Unlike the
 * response classes alongside it, it does not extend BaseModel. Its accessors use the capitalised
 * forms getSCn and getSContent.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;

public class EditSentencesModel {

    @SerializedName("sCn")
    private String sCn;

    @SerializedName("sContent")
    private String sContent;

    @SerializedName("source")
    private String source;

    public String getSCn() {
        return sCn;
    }

    public String getSContent() {
        return sContent;
    }

    public String getSource() {
        return source;
    }

    public void setSCn(String sCn) {
        this.sCn = sCn;
    }

    public void setSContent(String sContent) {
        this.sContent = sContent;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
