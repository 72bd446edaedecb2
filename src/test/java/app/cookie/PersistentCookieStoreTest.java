/*
 * Checks the app's persistent cookie store against a shared preferences file named
 * "yd_cookie_store": a cookie of the same name replaces the earlier one and is written to that
 * file, a cookie with max age 0 is dropped, and a domain cookie set by one host is returned for
 * another host of that domain. Each test empties the store with removeAll before adding cookies.
 */
package app.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCookieOfTheSameNameReplacesTheOldOneAndIsStored() throws Exception {
        // The app's start made the store on an earlier test's application: make it on this one.
        java.lang.reflect.Field instance = PersistentCookieStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PersistentCookieStore store = PersistentCookieStore.getInstance(context);
        // Empties the store and its preferences, so the file holds only the cookie added below.
        store.removeAll();
        URI login = new URI("http://app-service.example/login");
        URI profile = new URI("http://app-service.example/profile");

        // Both cookies carry no domain and come from the same host under different paths, so the
        // second one overwrites the first.
        store.add(login, new HttpCookie("DICT_SESS", "old"));
        store.add(profile, new HttpCookie("DICT_SESS", "new"));

        List<HttpCookie> cookies = store.get(login);
        assertEquals(1, cookies.size());
        assertEquals("new", cookies.get(0).getValue());
        // Reads the first value of the preferences file directly, which shows the replacement was
        // persisted and not only kept in memory.
        String stored = context.getSharedPreferences("yd_cookie_store", Context.MODE_PRIVATE)
                .getAll().values().iterator().next().toString();
        assertTrue(stored, stored.contains("\"new\""));
    }

    @Test
    public void expiredCookiesAreDroppedAndOtherHostsShareByDomain() throws Exception {
        PersistentCookieStore store = PersistentCookieStore.getInstance(context);
        store.removeAll();
        HttpCookie shared = new HttpCookie("DICT-PC", "pc");
        shared.setDomain(".dict.example");
        // A max age of 0 makes the cookie expired as soon as it is added.
        HttpCookie expired = new HttpCookie("old", "x");
        expired.setMaxAge(0);
        store.add(new URI("http://a.dict.example/"), shared);
        store.add(new URI("http://a.dict.example/"), expired);

        // Domain ".dict.example" matches host b.dict.example, so the cookie set by a.dict.example
        // is shared.
        List<HttpCookie> cookies = store.get(new URI("http://b.dict.example/"));

        assertEquals(1, cookies.size());
        assertEquals("DICT-PC", cookies.get(0).getName());
        // The expired cookie is gone from the whole store, not only filtered out of this host's
        // result.
        assertEquals(1, store.getCookies().size());
    }
}
