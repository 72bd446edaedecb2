/*
 * Endpoint addresses for logging and OCR; the OCR one ends in '?' so a query string can follow.
 */
package com.youdao.reciteword.common.constant;

public class UrlConstants {
    public static String LOG_URL;
    static{
        LOG_URL = "http://dict.example/appapi/log";
    }

    public static String getOcrUrl() {
        return  "http://fanyi.example/ocr/tranocr?";
    }
}
