package app.cookie;

import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Keeps the cookies that Volley responses set: each Set-Cookie value is parsed and added to the
 * PersistentCookieStore under the request URL. init must run before getInstance.
 */
public class CookieManager {
    private static volatile CookieManager instance;

    private final PersistentCookieStore cookieStore;

    private CookieManager(Context context) {
        cookieStore = PersistentCookieStore.getInstance(context.getApplicationContext());
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CookieManager.class) {
                if (instance == null) {
                    instance = new CookieManager(context);
                }
            }
        }
    }

    public static CookieManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieManager.init must be called first.");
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
