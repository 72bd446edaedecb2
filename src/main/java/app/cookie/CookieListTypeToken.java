/*
 * Captures the generic type List<HttpCookie> so Gson can deserialize stored cookie lists.
 */
package app.cookie;

import com.google.gson.reflect.TypeToken;

import java.net.HttpCookie;
import java.util.List;

class CookieListTypeToken extends TypeToken<List<HttpCookie>> {
    final PersistentCookieStore store;

    CookieListTypeToken(PersistentCookieStore store) {
        this.store = store;
    }
}
