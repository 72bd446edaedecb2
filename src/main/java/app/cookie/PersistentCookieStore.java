/*
 * Keeps HTTP cookies in a map from URI to cookie list and mirrors each list into a private
 * SharedPreferences file as Gson JSON, keyed by the URI's own JSON. The constructor reloads that
 * file into the single instance that getInstance hands out. Whenever add, remove or get changes a
 * URI's list, persistUri rewrites or deletes that URI's entry. normalizeUri collapses every URI
 * that contains one fixed service host string into a single key, so those URIs share cookies.
 */
package app.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersistentCookieStore implements CookieStore {

    private final Map<URI, List<HttpCookie>> cookies = new HashMap<>();

    private Gson gson = new Gson();

    private SharedPreferences prefs;

    /**
     * volatile so that a thread passing the unsynchronized check in getInstance sees a fully
     * constructed store.
     */
    private static volatile PersistentCookieStore instance;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("yd_cookie_store", Context.MODE_PRIVATE);
        // Each entry is read as a JSON URI key and a JSON cookie list. An entry that fails to
        // parse, or whose value is not a String, is skipped, so one bad entry does not stop the
        // load.
        Map<String, ?> storedCookie = prefs.getAll();
        if (storedCookie != null) {
            for (Map.Entry<String, ?> entry : storedCookie.entrySet()) {
                try {
                    URI uri = gson.fromJson(entry.getKey(), URI.class);
                    List<HttpCookie> httpCookie = gson.fromJson((String) entry.getValue(),
                                                         new CookieListTypeToken(this).getType());
                    cookies.put(uri, httpCookie);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 获取 PersistentCookieStore 实例
     *
     * @param context 上下文
     *
     * @return 返回该对象实例
     */
    public static PersistentCookieStore getInstance(Context context) {
        // The outer check avoids locking once the store exists. The inner check stops two threads
        // that both saw null from building two stores. Only the first caller's context is ever
        // used.
        if (instance == null) {
            synchronized (PersistentCookieStore.class) {
                if (instance == null) {
                    instance = new PersistentCookieStore(context);
                }
            }
        }
        return instance;
    }

    private void removeStored(URI uri) {
        if (uri == null) {
            return;
        }
        String key = gson.toJson(uri);
        SharedPreferences.Editor editor = prefs.edit().remove(key);
        applyEditor(editor);
    }

    private void persistUri(URI uri) {
        if (uri == null) {
            return;
        }
        List<HttpCookie> pers = cookies.get(uri);
        // An empty or missing list deletes the key instead of storing an empty array, so the file
        // holds only URIs that still have cookies.
        if (pers == null || pers.size() == 0) {
            removeStored(uri);
            return;
        }
        String key = gson.toJson(uri);
        SharedPreferences.Editor editor = prefs.edit().putString(key, gson.toJson(pers));
        applyEditor(editor);
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }
        // normalizeUri passes null through, so a null URI becomes a map key kept only in memory,
        // because persistUri ignores null.
        uri = normalizeUri(uri);
        List<HttpCookie> cookies = this.cookies.get(uri);
        if (cookies == null) {
            cookies = new ArrayList<>();
            this.cookies.put(uri, cookies);
        } else {
            // Cookies are matched by name only, ignoring domain and path. For example, adding a
            // second cookie named sid under the same URI drops the first and leaves one.
            Iterator<HttpCookie> it = cookies.iterator();
            while (it.hasNext()) {
                HttpCookie someCookie = it.next();
                if (someCookie.getName().equals(cookie.getName())) {
                    it.remove();
                }
            }
        }
        cookies.add(cookie);
        persistUri(uri);
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        uri = normalizeUri(uri);
        // Set when expired cookies are dropped from the exact URI's list, so that list is
        // persisted once, after both passes.
        boolean removeFlag = false;
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        List<HttpCookie> result = new ArrayList<>();

        List<HttpCookie> cookiesForUri = this.cookies.get(uri);
        if (cookiesForUri != null) {
            Iterator<HttpCookie> it = cookiesForUri.iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                if (cookie.hasExpired()) {
                    it.remove();
                    removeFlag = true;
                } else {
                    result.add(cookie);
                }
            }
        }

        // Second pass: cookies stored under other URIs are added when their domain matches this
        // URI's host. An expired one is removed, and its URI is persisted right away.
        for (Map.Entry<URI, List<HttpCookie>> entry : cookies.entrySet()) {
            // if the URIs are the same, we've already added it if present
            if (uri.equals(entry.getKey())) {
                continue;
            }
            List<HttpCookie> entryCookies = entry.getValue();
            Iterator<HttpCookie> it = entryCookies.iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                if (cookie.hasExpired()) {
                    it.remove();
                    persistUri(entry.getKey());
                } else if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())
                        && !result.contains(cookie)) {
                    result.add(cookie);
                }
            }
        }

        if (removeFlag) {
            persistUri(uri);
        }

        return Collections.unmodifiableList(result);
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> allCookies = new ArrayList<>();
        for (List<HttpCookie> cookies : this.cookies.values()) {
            Iterator<HttpCookie> it = cookies.iterator();
            while (it.hasNext()) {
                HttpCookie cookie = it.next();
                // Expired cookies are removed from memory, and duplicates across URIs are
                // collapsed with HttpCookie.equals.
                if (cookie.hasExpired()) {
                    it.remove();
                } else if (!allCookies.contains(cookie)) {
                    allCookies.add(cookie);
                }
            }
        }

        return Collections.unmodifiableList(allCookies);
    }

    @Override
    public List<URI> getURIs() {
        List<URI> allUris = new ArrayList<>(cookies.keySet());
        allUris.remove(null);
        return Collections.unmodifiableList(allUris);
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }
        uri = normalizeUri(uri);
        List<HttpCookie> cookies = this.cookies.get(uri);
        if (cookies == null) {
            return false;
        }
        boolean removeFlag = false;
        Iterator<HttpCookie> it = cookies.iterator();
        while (it.hasNext()) {
            HttpCookie someCookie = it.next();
            // This uses the same name-only match as add, so every cookie with that name under the
            // URI is removed. The list is rewritten even when nothing matched.
            if (someCookie.getName().equals(cookie.getName())) {
                it.remove();
                removeFlag = true;
            }
        }
        persistUri(uri);
        return removeFlag;
    }

    @Override
    public boolean removeAll() {
        boolean result = !cookies.isEmpty();
        cookies.clear();
        applyEditor(prefs.edit().clear());
        return result;
    }

    /**
     * 包含该域名的 URI 都属于同一“逻辑域”，此处将它们统一归为 http://app-service.example
     *
     * @param uri 地址URI
     *
     * @return 重定义后的URI
     */
    private URI normalizeUri(URI uri) {
        // The test is a substring match on the whole URI text, so a host, path or query containing
        // the string all qualify. For example, an https URI on a subdomain with a path becomes an
        // http URI with just that host, and it then shares one cookie list with the others. If
        // building the URI fails, the original URI is kept.
        if (uri == null) {
            return null;
        }
        try {
            return uri.toString().contains("app-service.example") ? new URI("http", "app-service.example", null, null) : uri;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    private void applyEditor(SharedPreferences.Editor editor) {
        // apply writes asynchronously and exists only from GINGERBREAD on; older releases fall
        // back to the blocking commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

}
