/*
 * Hashing key for a JSON message. Two keys are equal when their msgId strings match and their user
 * strings match, with a missing user counted as the empty string; the key string itself is never
 * compared.
 */
package com.netease.pushservice.core;

import org.json.JSONException;
import org.json.JSONObject;

import push.client.util.common.LogUtil;

public class MessageKey {
    private static final String TAG = LogUtil.makeTag(MessageKey.class);

    private String key;
    private JSONObject json;

    public MessageKey(String key, JSONObject json) {
        this.key = key;
        this.json = json;
    }

    protected JSONObject getJson() {
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageKey)) {
            return false;
        } else {
            JSONObject json2 = ((MessageKey) o).getJson();
            JSONObject json1 = getJson();
            // A missing msgId on either side throws JSONException, which is logged and makes the
            // keys unequal.
            try {
                String msgId1 = json1.getString("msgId");
                String user1;
                if (json1.has("user")) {
                    user1 = json1.getString("user");
                } else {
                    user1 = "";
                }

                String msgId2 = json2.getString("msgId");
                String user2;
                if (json2.has("user")) {
                    user2 = json2.getString("user");
                } else {
                    user2 = "";
                }

                return (msgId1.equals(msgId2) && user1.equals(user2));
            } catch (JSONException e) {
                LogUtil.error(TAG, "transform to json failed --> exception ", e);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        JSONObject json1 = getJson();
        String user1 = json1.has("user") ? json1.optString("user") : "";
        // Uses the same fields as equals, so equal keys hash alike. optString gives "" for a
        // missing value; for example, msgId "a" with no user gives 31 * 97 + 0 = 3007.
        return 31 * json1.optString("msgId").hashCode() + user1.hashCode();
    }
}
