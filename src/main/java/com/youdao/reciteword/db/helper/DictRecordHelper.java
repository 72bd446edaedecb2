/*
 * Keeps the word-book sync bookkeeping in PreferenceClient values through a lazily built
 * singleton: flag, push and sync timestamps plus a need-sync flag. Each method is a thin read or
 * write of one preference.
 */
package com.youdao.reciteword.db.helper;

import com.youdao.reciteword.common.preference.PreferenceClient;

public class DictRecordHelper extends BaseHelper {

    private static volatile DictRecordHelper instance;

    private DictRecordHelper() {
    }

    public static DictRecordHelper getInstance() {
        if (instance == null) {
            synchronized (DictRecordHelper.class) {
                if (instance == null) {
                    instance = new DictRecordHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the flag and push timestamps to 0 and clears the need-sync flag; the sync timestamp
     * is left as it is.
     */
    public void deleteAll() {
        PreferenceClient.dictFlagTs.set(0L);
        PreferenceClient.dictPushTs.set(0L);
        setNeedSync(false);
    }

    public long getFlagTs() {
        return PreferenceClient.dictFlagTs.getLong();
    }

    public long getPushTs() {
        return PreferenceClient.dictPushTs.getLong();
    }

    public long getSyncTs() {
        return PreferenceClient.dictSyncTs.getLong();
    }

    public boolean isNeedSync() {
        return PreferenceClient.dictNeedUpdate.getBoolean();
    }

    /**
     * Only sets the preference flag; callers read it back through isNeedSync.
     */
    public void setNeedSync(boolean needSync) {
        PreferenceClient.dictNeedUpdate.set(needSync);
    }

    public void updateFlagTs(long ts) {
        PreferenceClient.dictFlagTs.set(ts);
    }

    public void updatePushTs(long ts) {
        PreferenceClient.dictPushTs.set(ts);
    }

    public void updateSyncTs(long ts) {
        PreferenceClient.dictSyncTs.set(ts);
    }
}
