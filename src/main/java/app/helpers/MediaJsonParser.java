/*
 * Turns a JSON array string into a list of Media with Gson; empty input returns an empty list, and
 * malformed JSON is logged and also yields an empty list.
 */
package app.helpers;

import com.galrivia.ochatanimated.entities.Media;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import utils.StringUtils;

public class MediaJsonParser {

    private static final String TAG = AppLog.tagFor(MediaJsonParser.class);

    public static List<Media> parseMedia(String imagesJson) {
        List<Media> mediaList = new ArrayList<>();

        if (StringUtils.isEmpty(imagesJson)) return mediaList;

        // The anonymous TypeToken subclass captures the generic List<Media> type, which erasure
        // would otherwise lose.
        Type listType = new TypeToken<List<Media>>() {
        }.getType();

        try {
            Gson gson = new Gson();
            mediaList = gson.fromJson(imagesJson, listType);
        } catch (JsonSyntaxException e) {
            AppLog.error(TAG, "Failed to parse images json: " + e);
        }

        return mediaList;
    }

}
