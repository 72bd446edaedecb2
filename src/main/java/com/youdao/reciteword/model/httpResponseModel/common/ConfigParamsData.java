/*
 * Holds the data payload of the config-parameters response as Gson fills it: the default covers,
 * the normal-book catalogue and the recommended word lists. Each field is read from the JSON key
 * named in its annotation, and a key missing from the response leaves its field null.
 */
package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;

import java.util.ArrayList;

public class ConfigParamsData {

    /**
     * Declared as ArrayList rather than List, so the getter hands callers the concrete list type.
     */
    @SerializedName("defaultCovers")
    private ArrayList<DefaultCover> defaultCovers;

    @SerializedName("normalBooks")
    private NormalBookInfoModel normalBooks;

    @SerializedName("recommendLists")
    private ListBookInfoModel recommendLists;

    public ArrayList<DefaultCover> getDefaultCovers() {
        return defaultCovers;
    }

    public NormalBookInfoModel getNormalBooks() {
        return normalBooks;
    }

    public ListBookInfoModel getRecommendLists() {
        return recommendLists;
    }

    public void setDefaultCovers(ArrayList<DefaultCover> defaultCovers) {
        this.defaultCovers = defaultCovers;
    }

    public void setNormalBooks(NormalBookInfoModel normalBooks) {
        this.normalBooks = normalBooks;
    }

    public void setRecommendLists(ListBookInfoModel recommendLists) {
        this.recommendLists = recommendLists;
    }
}
