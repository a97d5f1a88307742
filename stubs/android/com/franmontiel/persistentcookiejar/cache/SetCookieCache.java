// Stands in for com.franmontiel.persistentcookiejar.cache.SetCookieCache (PersistentCookieJar, not served): the
// cookies in memory, a new cookie replacing the one with the same name, domain and path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    private final LinkedHashMap<String, Cookie> cookies = new LinkedHashMap<>();

    /** The identity of a cookie: a later one with the same key replaces it. */
    public static String key(Cookie cookie) {
        // The library's persistor key has no "|host" part.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name()
                + (cookie.hostOnly() ? "|host" : "");
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
