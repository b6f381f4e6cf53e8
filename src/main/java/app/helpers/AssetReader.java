/*
 * Reads the bundled images JSON from the app's assets as UTF-8 text and logs how long the read
 * took. On failure it returns an empty string.
 */
package app.helpers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import io.IoUtils;

public class AssetReader {
    private static final String tag = AppLog.truncateTag("AssetReader");

    private final Context context;

    public AssetReader(Context context) {
        // Stores the application context, so the caller's own context is not kept by this reader.
        this.context = context.getApplicationContext();
    }

    public String readImagesData() {
        final long millis = System.currentTimeMillis();
        String json = readAsset("json/images.json");
        final long timePast = System.currentTimeMillis() - millis;
        AppLog.debug(tag, "readImagesDataInAssets: reading images JSON from assets took " + timePast + " ms");
        return json;
    }

    /**
     * Any IOException is logged and "" is returned; the stream is closed in finally on both the
     * success and failure paths.
     */
    private String readAsset(String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return IoUtils.readString(in, "UTF-8");
        } catch (IOException ioe){
            AppLog.error(tag, "Failed to read " + path + ": " + ioe);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return "";
    }
}
