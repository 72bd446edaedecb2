/*
 * Passes a PhotoUrlModel through an RxJava map step unchanged after
 * HttpManager.validatePhotoUrlModel checks it; an exception from that check ends the stream with
 * an error.
 */
package com.youdao.reciteword.api;

import com.youdao.reciteword.model.httpResponseModel.list.PhotoUrlModel;

import io.reactivex.functions.Function;

final class PhotoUrlMapper implements Function<PhotoUrlModel, PhotoUrlModel> {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    static final PhotoUrlMapper instance = new PhotoUrlMapper();

    private PhotoUrlMapper() {
    }

    @Override
    public PhotoUrlModel apply(PhotoUrlModel photoUrlModel) throws Exception {
        HttpManager.validatePhotoUrlModel(photoUrlModel);
        return photoUrlModel;
    }
}
