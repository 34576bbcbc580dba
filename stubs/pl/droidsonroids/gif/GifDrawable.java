/*
 * Stand-in for the GIF renderer's drawable (pl.droidsonroids.gif), whose served AAR needs native code:
 * it reads the file, checks the GIF signature and shows the first frame. A missing or unreadable
 * file is an IOException.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(null, decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(file));
        byte[] data = source.readByteArray();
        source.close();
        Bitmap bitmap = data.length > 6 && new String(data, 0, 3, "US-ASCII").equals("GIF")
                ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        if (bitmap == null) {
            throw new IOException("not a GIF: " + file);
        }
        return bitmap;
    }
}
