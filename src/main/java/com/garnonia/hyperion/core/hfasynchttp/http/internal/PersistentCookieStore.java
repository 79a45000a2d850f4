package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 cookie：内存中用系统的 CookieStore，每次增删后按主机写回，创建时读回。
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "hf_cookie_store";

    /**
     * The default store of a fresh CookieManager answers every lookup; prefs only holds a copy of
     * it for the next launch.
     */
    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            URI uri = URI.create(e.getKey());
            // Each stored line is one header, and parse may return several cookies from it.
            for (String header : String.valueOf(e.getValue()).split("\n")) {
                // An entry saved with no cookies is the empty string, which split returns as one
                // empty piece.
                if (header.length() == 0) {
                    continue;
                }
                try {
                    for (HttpCookie c : HttpCookie.parse(header)) {
                        memory.add(uri, c);
                    }
                } catch (IllegalArgumentException ignored) {
                    // 损坏的条目跳过
                }
            }
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        save(uri);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = memory.remove(uri, cookie);
        save(uri);
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        // apply writes in the background, and the memory store is emptied right after.
        prefs.edit().clear().apply();
        return memory.removeAll();
    }

    private void save(URI uri) {
        URI key = URI.create(uri.getScheme() + "://" + uri.getHost());
        List<String> lines = new ArrayList<String>();
        for (HttpCookie c : memory.get(key)) {
            // Quoted values and Version=1 make each line a Set-Cookie2 header that
            // HttpCookie.parse reads back in the constructor.
            lines.add("Set-Cookie2:" + c.getName() + "=\"" + c.getValue() + "\""
                    + (c.getDomain() == null ? "" : ";Domain=" + c.getDomain())
                    + (c.getPath() == null ? "" : ";Path=" + c.getPath())
                    + ";Max-Age=" + c.getMaxAge() + ";Version=1");
        }
        StringBuilder sb = new StringBuilder();
        for (String l : lines) {
            sb.append(l).append('\n');
        }
        // Overwrites the host's whole entry, so a cookie removed from memory also disappears from
        // the file.
        prefs.edit().putString(key.toString(), sb.toString()).apply();
    }
}
