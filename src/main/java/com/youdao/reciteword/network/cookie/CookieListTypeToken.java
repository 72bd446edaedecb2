package com.youdao.reciteword.network.cookie;

import java.net.HttpCookie;
import java.util.List;

/**
 * Captures the type List&lt;HttpCookie&gt; for Gson deserialization.
 */
class CookieListTypeToken extends com.google.gson.reflect.TypeToken<List<HttpCookie>> {
    CookieListTypeToken(PersistentCookieStore persistentCookieStore) {
        super();
    }
}
