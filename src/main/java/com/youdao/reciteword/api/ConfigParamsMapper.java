/*
 * Passes a ConfigParamsModel through an RxJava map step unchanged after
 * HttpManager.validateConfigParams checks it; an exception from that check ends the stream with an
 * error.
 */
package com.youdao.reciteword.api;

import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;

import io.reactivex.functions.Function;

final class ConfigParamsMapper implements Function<ConfigParamsModel, ConfigParamsModel> {
    static final ConfigParamsMapper instance = new ConfigParamsMapper();

    private ConfigParamsMapper() {
    }

    @Override
    public ConfigParamsModel apply(ConfigParamsModel configParams) throws Exception {
        HttpManager.validateConfigParams(configParams);
        return configParams;
    }
}
