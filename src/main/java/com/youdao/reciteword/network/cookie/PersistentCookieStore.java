package com.youdao.reciteword.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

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

// Cookie store persisted in SharedPreferences.
// DICT_LOGIN & DICT_SESS are never stored; they are added from the login manager on reads.
public class PersistentCookieStore implements CookieStore {

    private volatile static PersistentCookieStore instance;

    private final String prefName = "cookie_store";
    private final String domain = ".dict.example";

    private final Map<URI, List<HttpCookie>> cookieMap;
    private final HttpCookie sessionCookie;
    private final HttpCookie loginCookie;

    private SharedPreferences prefs;
    Gson gson = new Gson();

    private PersistentCookieStore(Context context) {
        cookieMap = new HashMap<>();
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        // read cookieMap from SharedPreference
        Map<String, String> map = (Map<String, String>) prefs.getAll();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    cookieMap.put(
                            gson.fromJson(entry.getKey(), URI.class),
                            (List<HttpCookie>) gson.fromJson(entry.getValue(), new CookieListTypeToken(this).getType()));
                } catch (Exception e) {
                    Logger.error("error occurs while reading cookie from xml", e);
                }
            }
        }

        // dict cookies, their values are set from the login manager when added
        sessionCookie = new HttpCookie("DICT_SESS", null);
        loginCookie = new HttpCookie("DICT_LOGIN", null);
        loginCookie.setDomain(domain);
        sessionCookie.setDomain(domain);
        loginCookie.setVersion(0);
        sessionCookie.setVersion(0);
    }

    public static PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PersistentCookieStore.class) {
                if (instance == null) {
                    instance = new PersistentCookieStore(context);
                }
            }
        }
        return instance;
    }

    private void removePersisted(URI uri) {
        if (uri == null)
            return;

        commitEditor(prefs.edit().remove(gson.toJson(uri).toString()));
    }

    private void persist(URI uri) {
        if (uri == null)
            return;

        List<HttpCookie> list = cookieMap.get(uri);
        if (list == null || list.size() == 0) {
            removePersisted(uri);
        } else {
            commitEditor(prefs.edit().putString(gson.toJson(uri).toString(), gson.toJson(list).toString()));
        }
    }

    /**
     * Adds a cookie to the store. DICT_SESS and DICT_LOGIN cookies are ignored.
     *
     * @param uri    the {@code URI} this cookie is associated with; only its host is kept.
     * @param cookie the cookie to add.
     * @throws NullPointerException if {@code cookie} is {@code null}.
     */
    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie == null");
        }

        if (isDictCookie(cookie)) {
            return;
        }

        uri = normalizeUri(uri);

        List<HttpCookie> cookies = cookieMap.get(uri);
        if (cookies == null) {
            cookies = new ArrayList<>();
            cookieMap.put(uri, cookies);
        } else {
            cookies.remove(cookie);
        }

        cookies.add(cookie);

        // persistently
        persist(uri);
    }

    /**
     * Returns all of the cookies matching {@code uri} that have not yet
     * expired, plus the dict cookies for the dict domain when logged in.
     *
     * @param uri the {@code URI} of the target.
     * @return the list of cookies to be sent.
     * @throws NullPointerException if {@code uri} is {@code null}.
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }

        boolean ishould_persist = false;
        List<HttpCookie> cookies = new ArrayList<>();

        // Gets cookies from the specialized url
        List<HttpCookie> listSpecific = cookieMap.get(uri);
        if (listSpecific != null) {
            for (Iterator<HttpCookie> it = listSpecific.iterator(); it.hasNext(); ) {
                HttpCookie cookie = it.next();
                if (cookie.hasExpired() || isDictCookie(cookie)) {
                    it.remove();
                    ishould_persist = true;
                } else {
                    cookies.add(cookie);
                }
            }
        }

        // Gets cookies stored under other uris whose domain matches the host
            for (Map.Entry<URI, List<HttpCookie>> entry : cookieMap.entrySet()) {
                if (uri.equals(entry.getKey())) {
                    continue;
                }
                List<HttpCookie> list = entry.getValue();
                Iterator<HttpCookie> it = list.iterator();
                while (it.hasNext()) {
                    HttpCookie cookie = it.next();
                    if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                    if (cookie.hasExpired() || isDictCookie(cookie)) {
                        // Remove expired or dict cookie
                        it.remove();
                        persist(entry.getKey());
                    } else if (!cookies.contains(cookie)) {
                        // Add non-expired non-dict cookie
                        cookies.add(cookie);
                    }
                }
            }
        }

        // Adds the dict cookies
        if (HttpCookie.domainMatches(domain, uri.getHost())) {
            addDictCookies(cookies);
        }

        if (ishould_persist) {
            persist(uri);
        }

        return Collections.unmodifiableList(cookies);
    }

	/**
	 * Returns a non-null (but possibly empty) immutable list of non-expired
	 * cookies, plus the dict cookies when logged in. Expired cookies are
	 * removed from the store.
	 */
	@Override
    public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		for (List<HttpCookie> list : cookieMap.values()) {
			for (Iterator<HttpCookie> it = list.iterator(); it.hasNext();) {
				HttpCookie cookie = it.next();
				if (cookie.hasExpired()) {
					it.remove();
				} else if (!cookies.contains(cookie)) {
					cookies.add(cookie);
				}
			}
		}
        addDictCookies(cookies);
		return Collections.unmodifiableList(cookies);
	}

	/**
	 * Returns a non-null (but possibly empty) immutable list of the URIs
	 * that have cookies in the store.
	 */
	@Override
    public synchronized List<URI> getURIs() {
		List<URI> uris = new ArrayList<URI>(cookieMap.keySet());

		// Drop the null key
		uris.remove(null);

		return Collections.unmodifiableList(uris);
	}

	/**
	 * Removes the cookie from the store if it exists.
	 *
	 * @param uri
	 *            the {@code URI} the cookie is associated with.
	 * @param cookie
	 *            the cookie to remove.
	 * @return {@code true} if the cookie has been removed, {@code false}
	 *         otherwise.
	 */
	@Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
		if (cookie == null) {
			throw new NullPointerException("cookie == null");
		}

        uri = normalizeUri(uri);
		List<HttpCookie> cookies = cookieMap.get(uri);

		boolean result = cookies != null && cookies.remove(cookie);

		persist(uri);

		return result;
	}

	/**
	 * Removes all of the cookies in this store.
	 * 
	 * @return {@code true} if cookies have been removed, {@code false}
	 *         otherwise.
	 */
	@Override
	public synchronized boolean removeAll() {
		boolean result = !cookieMap.isEmpty();
		cookieMap.clear();
		commitEditor(prefs.edit().clear());
		return result;
	}

    private void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private boolean isDictCookie(HttpCookie cookie) {
        return TextUtils.equals(cookie.getName(), "DICT_SESS") || TextUtils.equals(cookie.getName(), "DICT_LOGIN");
    }

    // keeps only the host, with the http scheme
    private URI normalizeUri(URI uri) {
        if (uri == null) {
            return null;
        }
        try {
            return new URI("http", uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    private void addDictCookies(List<HttpCookie> cookies) {
        try {
            if (YDLoginManager.getInstance(WordApplication.getInstance()).isLogin()) {
                loginCookie.setValue(YDUserManager.getInstance(WordApplication.getInstance()).getLoginCookie());
                sessionCookie.setValue(YDUserManager.getInstance(WordApplication.getInstance()).getSessionCookie());
                cookies.add(loginCookie);
                cookies.add(sessionCookie);
            }
        } catch (NullPointerException e) {
            Logger.error("WordCookieStore addDictCookie exception", e);
        }
    }
}
