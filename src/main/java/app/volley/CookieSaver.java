/*
 * Cookie sink used by VolleyManager.storeCookies that writes each URL and its Set-Cookie value
 * into the CookieManager instance.
 */
package app.volley;

import app.cookie.CookieManager;
import app.cookie.ValueSetter;

class CookieSaver implements ValueSetter {
    final VolleyManager manager;

    CookieSaver(VolleyManager volleyManager) {
        this.manager = volleyManager;
    }

    @Override
    public void set(String key, String value) {
        CookieManager.getInstance().store(key, value);
    }
}
