/*
 * Shared, stateless RxJava step that runs ListSyncManager.checkConfigParams on each
 * ConfigParamsModel and re-emits the same object. Any exception from the check becomes the
 * stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;

import io.reactivex.functions.Function;

public final class ConfigParamsGuard implements Function<ConfigParamsModel, ConfigParamsModel> {
    public static final ConfigParamsGuard INSTANCE = new ConfigParamsGuard();

    private ConfigParamsGuard() {}

    @Override
    public final ConfigParamsModel apply(ConfigParamsModel configParamsModel) throws Exception {
        ListSyncManager.checkConfigParams(configParamsModel);
        return configParamsModel;
    }
}
