/*
 * Reads and writes the three sync timestamps stored on each ListBook row, as a lazily created
 * singleton that holds no state of its own. Every call looks the book up by bid through
 * ListBookHelper.getBookById. Getters return 0 when no row matches, and setters then do nothing.
 * Setters change one field on the freshly read entity and write it back with
 * ListBookHelper.updateBook, so other fields keep their stored values.
 */
package com.youdao.reciteword.db.helper;

import com.youdao.reciteword.db.entity.ListBook;

/**
 * 单词本同步时间戳的读写辅助类
 */
public class ListRecordHelper extends BaseHelper {

    private ListRecordHelper() {
    }

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private volatile static ListRecordHelper instance;

    public static ListRecordHelper getInstance() {
        if (instance == null) {
            synchronized (ListRecordHelper.class) {
                if (instance == null) {
                    instance = new ListRecordHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获得该单词本的 flag 同步时间戳，不存在时返回 0
     */
    public long getFlagTs(String bookId){
        ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            return listBook.getFlagSyncTs();
        }
        // A stored 0 and a missing book both give 0 here.
        return 0;
    }

    /**
     * 获得该单词本的 push 同步时间戳，不存在时返回 0
     */
    public long getPushTs(String bookId){
        ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            return listBook.getPushSyncTs();
        }
        return 0;
    }

    /**
     * 获得该单词本的同步时间戳，不存在时返回 0
     */
    public long getSyncTs(String bookId){
        ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            return listBook.getSyncTs();
        }
        return 0;
    }

    /**
     * 更新该单词本的 flag 同步时间戳，单词本不存在时不做处理
     */
    public void updateFlagTs(String bookId, long ts) {
        ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            listBook.setFlagSyncTs(ts);
            // The whole entity is written back, so fields changed on it elsewhere since the read
            // would be saved too.
            ListBookHelper.getInstance().updateBook(listBook);
        }
    }

    /**
     * 更新该单词本的 push 同步时间戳，单词本不存在时不做处理
     */
    public void updatePushTs(String bookId, long ts) {
        ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            listBook.setPushSyncTs(ts);
            ListBookHelper.getInstance().updateBook(listBook);
        }
    }

    /**
     * 更新该单词本的同步时间戳，单词本不存在时不做处理
     */
    public void updateSyncTs(String bookId, long ts) {
       ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
        if(null != listBook){
            listBook.setSyncTs(ts);
            ListBookHelper.getInstance().updateBook(listBook);
        }
    }
}
