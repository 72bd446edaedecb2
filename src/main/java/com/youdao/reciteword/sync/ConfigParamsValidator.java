/*
 * Shared, stateless RxJava step, used by BookSyncManager.fetchNormalBookConfig, that fails the
 * stream for a null or failed ConfigParamsModel and otherwise passes it on.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;

import io.reactivex.functions.Function;

public final class ConfigParamsValidator implements Function<ConfigParamsModel, ConfigParamsModel> {

    public static final ConfigParamsValidator INSTANCE = new ConfigParamsValidator();

    private ConfigParamsValidator() {}

    @Override
    public final ConfigParamsModel apply(ConfigParamsModel configParamsModel) throws Exception {
        if (configParamsModel == null || configParamsModel.isFailed()) {
            // The message is code and reason joined by a colon; a null reply gets
            // BookSyncManager.SERVER_ERROR.
            throw new Exception(configParamsModel != null ? configParamsModel.getCode() + ":" + configParamsModel.getReason() : BookSyncManager.SERVER_ERROR);
        }
        return configParamsModel;
    }
}
