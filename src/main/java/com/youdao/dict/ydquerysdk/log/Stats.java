package com.youdao.dict.ydquerysdk.log;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK's statistics. Lines are queued in StatisticsManager's database and
 * uploaded in batches; until init has run, lines are dropped.
 */
public class Stats {

    private static final String DB_NAME = "ydquerysdk_stats.db";

    private static volatile StatisticsManager sManager;

    /**
     * Creates the statistics manager on the first call; later calls do nothing.
     *
     * @param context any context; its application context is used
     */
    public static void init(Context context) {
        if (sManager == null && context != null) {
            synchronized (Stats.class) {
                if (sManager == null) {
                    sManager = new StatisticsManager(context.getApplicationContext(), DB_NAME);
                }
            }
        }
    }

    /**
     * Queues one "other" event, such as ("querysdk_web_lookup", word, "successed"), as the JSON
     * line {"other":..., "word":..., "result":..., "time":...}.
     *
     * @param other  the event name
     * @param word   the looked-up word
     * @param result the outcome
     */
    public static void doOtherStatistics(String other, String word, String result) {
        StatisticsManager manager = sManager;
        if (manager == null) {
            return;
        }
        JSONObject item = new JSONObject();
        try {
            item.put("other", other);
            item.put("word", word);
            item.put("result", result);
            item.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        manager.push(item.toString());
    }
}
