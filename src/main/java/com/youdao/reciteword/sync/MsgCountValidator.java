/*
 * Shared, stateless RxJava step that runs SyncManager.checkMsgCount on each MsgCount reply and
 * re-emits it; any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.MsgCount;

import io.reactivex.functions.Function;

public final class MsgCountValidator implements Function<MsgCount, MsgCount> {
    public static final MsgCountValidator INSTANCE = new MsgCountValidator();

    private MsgCountValidator() {}

    @Override
    public final MsgCount apply(MsgCount msgCount) throws Exception {
        SyncManager.checkMsgCount(msgCount);
        return msgCount;
    }
}
