package com.youdao.dict.ydquerysdk.querycore;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token picks the server in QueryService: 0 offline, 1 local, 2 web, 3 trans.
 */
public class QueryRequest implements Parcelable {
    // sub query interface

    public static final int OFFLINE_QUERY_TOKEN = 0;
    public static final int LOCAL_QUERY_TOKEN = 1;
    public static final int WEB_QUERY_TOKEN = 2;
    public static final int Trans_QUERY_TOKEN = 3;

    public static final String BUNDLE_EXTRA_DICT_PATH = "BUNDLE_EXTRA_DICT_PATH";

    private int mRequestToken;

    private String mWord;

    private Bundle mBundle;

    /**
     * Instantiates a new Query request.
     */
    private QueryRequest() {
    }

    /**
     * Gets bundle.
     *
     * @return the bundle
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Gets request token.
     *
     * @return the request token
     */
    public int getRequestToken() {
        return mRequestToken;
    }

    /**
     * Gets word.
     *
     * @return the word
     */
    public String getWord() {
        return mWord;
    }

    /**
     * Sets bundle.
     *
     * @param bundle the bundle
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * Sets request token.
     *
     * @param requestToken the request token
     */
    public void setRequestToken(int requestToken) {
        mRequestToken = requestToken;
    }

    /**
     * Sets word.
     *
     * @param word the word
     */
    public void setWord(String word) {
        mWord = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bundle is not written, so a request read back from a Parcel has a null bundle, and
        // an offline query then falls back to the default dictionary path.
        dest.writeInt(this.mRequestToken);
        dest.writeString(this.mWord);
    }

    /**
     * Instantiates a new Query request.
     *
     * @param requestToken the request token
     * @param word         the word
     * @param b            the bundle
     */
    public QueryRequest(int requestToken, String word, Bundle b) {
        this.mRequestToken = requestToken;
        this.mWord = word;
        this.mBundle = b;
    }

    /**
     * Instantiates a new Query request.
     *
     * @param in the in
     */
    protected QueryRequest(Parcel in) {
        this.mRequestToken = in.readInt();
        this.mWord = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<QueryRequest> CREATOR = new Parcelable.Creator<QueryRequest>() {
        @Override
        public QueryRequest createFromParcel(Parcel source) {
            return new QueryRequest(source);
        }

        @Override
        public QueryRequest[] newArray(int size) {
            return new QueryRequest[size];
        }
    };

}
