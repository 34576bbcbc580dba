/*
 * Stores each string as a UTF-8 file named by its key under cacheDir/cacheName. The constructor
 * creates that folder if needed, and put overwrites any older value.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Strings kept as files, one a key, in a folder of the app's cache folder
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, String value) {
        // try-with-resources closes the sink, which flushes its buffer; a write failure is only
        // logged, so the caller cannot tell that it failed.
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(mDir, key)))) {
            sink.writeUtf8(value);
        } catch (IOException e) {
            LogUtils.d("cache write failed: " + e);
        }
    }

    /** null for a key never stored */
    public String getAsString(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            // A read error is reported the same way as a missing key.
            return null;
        }
    }
}
