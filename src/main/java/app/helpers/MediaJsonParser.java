package app.helpers;

import com.galrivia.ochatanimated.entities.Media;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import k4.e_2;
import k4.r_2;
import p4.a_2;
import utils.StringUtils;

public class MediaJsonParser {

    private static final String TAG = AppLog.tagFor(MediaJsonParser.class);

    public static List<Media> parseMedia(String imagesJson) {
        List<Media> mediaList = new ArrayList<>();

        // Null or empty input yields an empty list, never null.
        if (StringUtils.isEmpty(imagesJson)) return mediaList;

        // The empty anonymous subclass keeps the List<Media> type argument available at runtime.
        Type listType = new a_2<List<Media>>() {
        }.e();

        try {
            e_2 gson = new e_2();
            mediaList = gson.i(imagesJson, listType);
        } catch (r_2 e) {
            // Parse failure returns the empty list. Other exception types propagate.
            AppLog.error(TAG, "Failed to parse images json: " + e);
        }

        return mediaList;
    }

}
