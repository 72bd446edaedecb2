package app.cookie;

import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Keeps the cookies that Volley responses set: each Set-Cookie value is parsed and added to the
 * PersistentCookieStore under the request URL. init must run before getInstance.
 */
public class CookieManager2 {
    private static volatile CookieManager2 instance;

    private final PersistentCookieStore cookieStore;

    private CookieManager2(Context context) {
        cookieStore = PersistentCookieStore.getInstance(context.getApplicationContext());
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CookieManager2.class) {
                if (instance == null) {
                    instance = new CookieManager2(context);
                }
            }
        }
    }

    public static CookieManager2 getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieManager2.init must be called first.");
        }
        return instance;
    }

    /**
     * A value that is not a valid cookie, or a malformed URL, is skipped.
     */
    public void store(String url, String setCookieValue) {
        try {
            URI uri = new URI(url);
            List<HttpCookie> cookies = HttpCookie.parse(setCookieValue);
            for (HttpCookie cookie : cookies) {
                cookieStore.add(uri, cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
