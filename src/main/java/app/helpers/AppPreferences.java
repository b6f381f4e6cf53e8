/*
 * Keeps the app-start count and the last selected media name in a private "app_preferences" file.
 * The count defaults to 0 and the name to an empty string.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import utils.StringUtils;

public class AppPreferences {
    private static String tag = AppLog.tagFor(AppPreferences.class);

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    private final static String START_APP_COUNTER_KEY = "app_started_count_key";
    private final static String SELECTED_MEDIA_NAME_KEY = "selected_media_name_key";

    public int getStartedCount() {
        return preferences.getInt(START_APP_COUNTER_KEY, 0);
    }

    public String getSelectedMediaName() {
        return preferences.getString(SELECTED_MEDIA_NAME_KEY, "");
    }

    /**
     * Read then write, e.g. stored 0 becomes 1 on the first start.
     */
    public void incrementStartedCount() {
        int value = getStartedCount();
        preferences.edit().putInt(START_APP_COUNTER_KEY, value+1).apply();
    }

    public void setSelectedMediaName(String selected) {
        // Empty input is rejected with a warning, so the previously stored name is kept.
        if (StringUtils.isEmpty(selected)) {
            AppLog.warn(tag, "Attempt to store empty string as a selected media name");
        } else {
            preferences.edit().putString(SELECTED_MEDIA_NAME_KEY, selected).apply();
        }
    }

}
