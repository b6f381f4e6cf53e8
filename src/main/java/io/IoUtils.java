/*
 * Small stream helpers. copy moves bytes through an 8 KiB buffer until read returns -1 and closes
 * neither stream; readString collects all the bytes and decodes them with the named charset; the
 * close helpers accept null and swallow IOException.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static String readString(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charsetName);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Flushes before closing, so buffered bytes reach the file; failures are ignored.
     */
    public static void closeOutputStream(OutputStream out) {
        if (out == null) return;
        try {
            out.flush();
        } catch (IOException ignored) {
        }
        closeQuietly(out);
    }
}
