/*
 * Wraps an in-memory java.net cookie store. On construction it replays the saved cookies into that
 * store. After each add, remove or removeAll it rewrites the whole saved text, so a new instance
 * on the same context sees the latest cookies. Reads go straight to the in-memory store and never
 * touch preferences.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import android.content.Context;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * A CookieStore kept in memory and saved to the shared preferences (Constants.KEY_COOKIE_PV) on every
 * change, one cookie a line: domain, path, name, value and max age, tab-separated.
 */
public class PersistentCookieStore implements CookieStore {
    private final Context mContext;
    private final CookieStore mStore = new CookieManager().getCookieStore();

    public PersistentCookieStore(Context context) {
        mContext = context;
        String saved = SharedPreferencesUtils.getString(context, Constants.KEY_COOKIE_PV);
        // Nothing saved yet (null) or an empty saved list leaves the store empty.
        if (saved == null || saved.isEmpty()) {
            return;
        }
        for (String line : saved.split("\n")) {
            // Limit -1 keeps empty trailing fields, so a cookie with an empty value still yields
            // five fields; e.g. "d<tab>/<tab>pv<tab>abc<tab>86400" gives domain d, path /, name
            // pv, value abc and max age 86400.
            String[] fields = line.split("\t", -1);
            HttpCookie cookie = new HttpCookie(fields[2], fields[3]);
            cookie.setDomain(fields[0]);
            cookie.setPath(fields[1]);
            cookie.setMaxAge(Long.parseLong(fields[4]));
            mStore.add(null, cookie);
        }
    }

    /**
     * Writes every cookie in the store, one line each ending in a newline; the last newline is
     * harmless because String.split drops trailing empty strings on load.
     */
    private void save() {
        StringBuilder saved = new StringBuilder();
        for (HttpCookie cookie : mStore.getCookies()) {
            saved.append(cookie.getDomain()).append('\t').append(cookie.getPath()).append('\t')
                    .append(cookie.getName()).append('\t').append(cookie.getValue()).append('\t')
                    .append(cookie.getMaxAge()).append('\n');
        }
        SharedPreferencesUtils.putString(mContext, Constants.KEY_COOKIE_PV, saved.toString());
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // Each mutator saves after it delegates, so the saved text matches the store after any
        // change, including a remove that found nothing.
        save();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = mStore.remove(uri, cookie);
        save();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = mStore.removeAll();
        save();
        return removed;
    }
}
