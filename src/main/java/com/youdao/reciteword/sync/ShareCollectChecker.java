/*
 * Shared map step for share, collect and release replies that errors the stream on a null reply or
 * on a failure.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;

import io.reactivex.functions.Function;

public final class ShareCollectChecker implements Function<ShareCollectModel, ShareCollectModel> {

    public static final ShareCollectChecker instance = new ShareCollectChecker();

    private ShareCollectChecker() {
    }

    // 错误码1005、1009 都走成功的流程
    @Override
    public ShareCollectModel apply(ShareCollectModel model) throws Exception {
        if (model == null) {
            throw new Exception("ListSyncManager Server error.");
        }

        // Failures with code 1005 or 1009 pass through like successes; for example, a failed reply
        // with code 1005 is returned, while one with code 1006 throws.
        if (model.isFailed()
                && (1005 != model.getCode())
                && (1009 != model.getCode())) {
            throw new Exception(model.getCode() + ":" + model.getReason());
        }
        return model;
    }
}
