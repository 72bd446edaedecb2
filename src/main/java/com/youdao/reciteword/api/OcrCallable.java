/*
 * Builds a signed OCR request for a bitmap when call() runs and returns the raw API's text
 * response for it. The bitmap is compressed to JPEG and Base64-encoded, and the encoded text is
 * both the request body and, shortened, part of an MD5 sign. The current time serves as a salt
 * that goes into the sign and also travels as a request parameter.
 */
package com.youdao.reciteword.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.youdao.reciteword.common.constant.UrlConstants;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.Logger;

import io.reactivex.ObservableSource;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class OcrCallable implements Callable<ObservableSource<String>> {
    final String imagePath;
    final Bitmap bitmap;

    OcrCallable(String imagePath, Bitmap bitmap) {
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    @Override
    public ObservableSource<String> call() {
        Map<String, String> params = new HashMap<>();
        params.put("clientele", "reciteword");
        params.put("from", "en");
        params.put("to", "zh-CHS");
        params.put("type", "composite");
        // An empty or null image path marks the image as picked from the album; any other path
        // marks it as a camera shot.
        if (TextUtils.isEmpty(imagePath)) {
            params.put("senceFrom", "album");
        } else {
            params.put("senceFrom", "camera");
        }


        long salt = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 65 trades image detail for a smaller upload; the bitmap must be non-null here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);
        byte[] b = baos.toByteArray();

        // Integer division rounds down, so a 2,500-byte image logs as 2kb.
        Logger.info("OCR pic size: " + b.length / 1024 + "kb");
        // Base64.DEFAULT inserts line breaks, and the sign below is computed over this exact
        // string, breaks included.
        String imgStr = Base64.encodeToString(b, Base64.DEFAULT);

        // long images are signed by their first and last ten characters plus their length
        String initSign = "reciteword" + (imgStr.length() > 20 ? (imgStr.substring(0, 10) + imgStr.length() + imgStr.substring(imgStr.length() - 10, imgStr.length())) : imgStr) + salt + "YOUR_OCR_SIGN_SECRET";
        // For a 30-character encoding the middle part is its first 10 characters, then "30", then
        // its last 10; an encoding of 20 characters or fewer is used whole. The joined string is
        // hashed with AppUtils.md5.
        String sign = AppUtils.md5(initSign);

        // The salt sent here is the same value that went into the sign.
        params.put("salt", String.valueOf(salt));
        params.put("sign", sign);

        return HttpManager.getInstance().getRawApi().postText(UrlConstants.getOcrUrl(), params, imgStr);
    }
}
