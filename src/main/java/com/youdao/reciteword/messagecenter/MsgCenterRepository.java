/*
 * Keeps message-center rows in the local greenDAO table through a lazily created singleton:
 * saveMessages merges fetched messages into it, loadMessages reads them newest first, and
 * updateScore rewrites one row's score.
 */
package com.youdao.reciteword.messagecenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.db.gen.MsgCenterDataDao;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

public class MsgCenterRepository {
    private static volatile MsgCenterRepository instance = null;

    private MsgCenterDataDao msgDao;

    private MsgCenterRepository() {
        this.msgDao = WordApplication.getDaoSession().getMsgCenterDataDao();
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created.
     */
    public static MsgCenterRepository getInstance() {
        if (instance == null) {
            synchronized (MsgCenterRepository.class) {
                if (instance == null) {
                    instance = new MsgCenterRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for null or empty input, otherwise the list actually written.
     */
    public List<MsgCenterData> saveMessages(List<MsgCenterData> msgs) {
        if(CollectionUtils.isEmpty(msgs)) {
            return null;
        }

        List<MsgCenterData> newMsgs = new ArrayList<>();
        List<MsgCenterData> saved = loadMessages();
        Map<String, MsgCenterData> savedMap = new HashMap<>();
        for(MsgCenterData it : saved) {
            savedMap.put(it.getId(), it);
        }
        // Messages without content or id are dropped; one already stored is replaced only when its
        // stored score is 0, so a stored message with score 85 keeps that score even if the server
        // sends it again.
        for(MsgCenterData it : msgs) {
            if(TextUtils.isEmpty(it.getContent())) {
                continue;
            }
            if (TextUtils.isEmpty(it.getId())) {
                continue;
            }
            if(!savedMap.containsKey(it.getId()) || savedMap.get(it.getId()).getSocre() == 0) {
                newMsgs.add(it);
            }
        }
        msgDao.insertOrReplaceInTx(newMsgs);
        return newMsgs;
    }

    public List<MsgCenterData> loadMessages() {
        // detachAll clears the session cache so the query returns fresh entities rather than ones
        // edited in memory.
        msgDao.detachAll();
        QueryBuilder<MsgCenterData> qb = msgDao.queryBuilder();
        qb.orderDesc(new Property[]{MsgCenterDataDao.Properties.Time});
        List<MsgCenterData> result = qb.list();
        // With no rows, a single unsaved placeholder of type msg carrying the no-data text is
        // returned, so the list is never empty.
        if (CollectionUtils.isEmpty(result)) {
            MsgCenterData msg = new MsgCenterData();
            msg.setTime(System.currentTimeMillis());
            msg.setType("msg");
            MsgCenterData.Content content = new MsgCenterData.Content();
            content.setAlert(WordApplication.getInstance().getString(R.string.no_data_string));
            msg.setContent(new Gson().toJson(content));
            result.add(msg);
        }
        return result;
    }

    public void resetTable() {
        // 把该表的数据全部丢弃
        MsgCenterDataDao.dropTable(msgDao.getDatabase(), true);
        // 重建该表
        MsgCenterDataDao.createTable(msgDao.getDatabase(), true);
    }

    public void updateScore(String msgId, int score) {
        // Updates only the first row matching msgId; an unknown id changes nothing.
        msgDao.detachAll();
        QueryBuilder<MsgCenterData> qb = msgDao.queryBuilder();
        qb.where(MsgCenterDataDao.Properties.Id.eq(msgId));
        List<MsgCenterData> result = qb.list();
        if (!CollectionUtils.isEmpty(result)) {
            MsgCenterData msg = result.get(0);
            msg.setSocre(score);
            msgDao.insertOrReplaceInTx(result);
        }
    }
}
