/*
 * Supplies bundled fonts as Typeface objects. Each raw font resource is copied into a temporary
 * cache file, loaded with Typeface.createFromFile, and the file is then deleted. Results are
 * cached by enum name in a map guarded by its own lock, so each font is loaded at most once while
 * loading succeeds.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import io.IoUtils;

public class FontHelper {
    private final static String tag = AppLog.truncateTag("FontHelper");

    /**
     * Keyed by FontType.name(); only fonts that loaded are stored.
     */
    private static final Hashtable<String, Typeface> fontCache = new Hashtable<>();

    // Copies the raw font resource into a temporary cache file and loads the typeface from it
    private static Typeface loadFontFromRaw(int fontResourceId) {

        final Context context = OchatAnimatedApplication.getInstance();
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(fontResourceId);
        } catch (Resources.NotFoundException e) {
            AppLog.warn(tag, "Could not find font in resources!");
        }
        // A missing resource yields null.
        if (is == null) return null;

        // The current time in milliseconds keeps the temp file name apart from earlier copies.
        File outFile = new File(context.getCacheDir(), "tmp" + System.currentTimeMillis() + ".raw");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            AppLog.errorWithCause(tag, "Failed to get output stream " + outFile, e);
            // The input stream is closed here because this path returns before the finally block
            // below.
            IoUtils.closeQuietly(is);
            return null;
        }

        try {
            IoUtils.copy(is, out);
        } catch (IOException e) {
            AppLog.errorWithCause(tag, "Failed to copy files ", e);
            return null;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeOutputStream(out);
        }

        // Once loaded, the typeface no longer needs the temp file, so it is deleted.
        Typeface customFont = Typeface.createFromFile(outFile);
        outFile.delete();
        return customFont;
    }

    private static Typeface getCachedFont(FontType font) {
        // Holding the cache lock across check and load stops two threads from loading the same
        // font at once.
        synchronized (fontCache) {
            if (!fontCache.containsKey(font.name())) {
                Typeface t = loadFontFromRaw(font.resId);
                // A failed load is not cached, so the next call tries again and returns null again
                // on failure.
                if (t != null) {
                    fontCache.put(font.name(), t);
                }
            }
            return fontCache.get(font.name());
        }
    }

    public static Typeface getRobotoMedium() {
        return getCachedFont(FontType.ROBOTO_MEDIUM);
    }

    public static Typeface getRobotoRegular() {
        return getCachedFont(FontType.ROBOTO_REGULAR);
    }

    public static Typeface getVemble() {
        return getCachedFont(FontType.VEMBLE);
    }

    /**
     * Maps each public font getter to its raw resource.
     */
    private enum FontType {
        ROBOTO_REGULAR(R.raw.roboto_regular),
        VEMBLE(R.raw.vemble),
        ROBOTO_MEDIUM(R.raw.roboto_medium);

        public final int resId;
        FontType(int resId) {
            this.resId = resId;
        }
    }

}
