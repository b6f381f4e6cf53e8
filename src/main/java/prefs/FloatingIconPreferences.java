/*
 * Static accessors over one SharedPreferences file, each call fetching it again through
 * preferences(). Booleans go through getFlag and setFlag with false as the default, so on a fresh
 * install every flag is off and isEducationNeeded answers true. Icon positions use two int keys
 * per package and orientation, and excluded apps use a string set. Writes use apply, which updates
 * memory at once and saves to disk later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.HashSet;
import java.util.Set;

import apps.TargetApp;

/**
 * The floating icon's stored settings and state: whether it is on, its position per app and
 * orientation, the apps it does not show over, the education flag and the results of the
 * usage-stats checks. All live in the private "floating_icon_preferences" file.
 */
public class FloatingIconPreferences {

    private static final String FLOATING_ICON_ENABLED_KEY = "floating_icon_enabled";
    private static final String EXCLUDED_APPS_KEY = "excluded_apps";
    private static final String EDUCATION_SHOWN_KEY = "education_shown";
    private static final String PROCESS_LIST_BLOCKED_KEY = "process_list_blocked";
    private static final String USAGE_STATS_TEST_CALL_DONE_KEY = "usage_stats_test_call_done";
    private static final String USAGE_STATS_CHECK_VERIFIED_KEY = "usage_stats_check_verified";
    private static final String APP_OPS_CHECK_RELIABLE_KEY = "app_ops_check_reliable";

    /**
     * MODE_PRIVATE makes the file readable only by this app's user id.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("floating_icon_preferences", Context.MODE_PRIVATE);
    }

    private static boolean getFlag(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    private static void setFlag(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFloatingIconEnabled(Context context) {
        return getFlag(context, FLOATING_ICON_ENABLED_KEY);
    }

    public static void setFloatingIconEnabled(Context context, boolean enabled) {
        setFlag(context, FLOATING_ICON_ENABLED_KEY, enabled);
    }

    /**
     * For package com.example.chat in orientation 2 the key is position_com.example.chat_2, and
     * the coordinates are stored under it with _x and _y appended.
     */
    private static String positionKey(TargetApp app, int orientation) {
        return "position_" + app.packageName + "_" + orientation;
    }

    /** The stored position of the icon over the app in the orientation, or null if none is stored. */
    public static Point getIconPosition(Context context, TargetApp app, int orientation) {
        SharedPreferences preferences = preferences(context);
        String key = positionKey(app, orientation);
        // Only the _x key is checked, because saveIconPosition writes both keys in one edit, so
        // they exist together.
        if (!preferences.contains(key + "_x")) {
            return null;
        }
        return new Point(preferences.getInt(key + "_x", 0), preferences.getInt(key + "_y", 0));
    }

    /**
     * Positions are stored per app and per orientation, so each orientation keeps its own spot; a
     * later save overwrites the earlier one.
     */
    public static void saveIconPosition(Context context, TargetApp app, Point position, int orientation) {
        String key = positionKey(app, orientation);
        preferences(context).edit().putInt(key + "_x", position.x).putInt(key + "_y", position.y).apply();
    }

    public static String[] getExcludedApps(Context context) {
        // The array follows the set's iteration order and is not sorted; when nothing is stored it
        // is empty.
        Set<String> excludedApps = preferences(context).getStringSet(EXCLUDED_APPS_KEY, new HashSet<String>());
        return excludedApps.toArray(new String[0]);
    }

    public static void setAppExcluded(Context context, String packageName, boolean excluded) {
        // The set from getStringSet is copied because SharedPreferences does not allow changes to
        // the returned instance; adding a package already present, or removing one that is absent,
        // leaves the stored set as it was.
        Set<String> excludedApps = new HashSet<>(preferences(context).getStringSet(EXCLUDED_APPS_KEY, new HashSet<String>()));
        if (excluded) {
            excludedApps.add(packageName);
        } else {
            excludedApps.remove(packageName);
        }
        preferences(context).edit().putStringSet(EXCLUDED_APPS_KEY, excludedApps).apply();
    }

    /**
     * Inverted reading of the education flag: it is false until setEducationShown(true) is called.
     */
    public static boolean isEducationNeeded(Context context) {
        return !getFlag(context, EDUCATION_SHOWN_KEY);
    }

    public static void setEducationShown(Context context, boolean shown) {
        setFlag(context, EDUCATION_SHOWN_KEY, shown);
    }

    public static boolean isProcessListBlocked(Context context) {
        return getFlag(context, PROCESS_LIST_BLOCKED_KEY);
    }

    public static void setProcessListBlocked(Context context, boolean blocked) {
        setFlag(context, PROCESS_LIST_BLOCKED_KEY, blocked);
    }

    public static boolean isUsageStatsTestCallDone(Context context) {
        return getFlag(context, USAGE_STATS_TEST_CALL_DONE_KEY);
    }

    public static void setUsageStatsTestCallDone(Context context, boolean done) {
        setFlag(context, USAGE_STATS_TEST_CALL_DONE_KEY, done);
    }

    public static boolean isUsageStatsCheckVerified(Context context) {
        return getFlag(context, USAGE_STATS_CHECK_VERIFIED_KEY);
    }

    public static void setUsageStatsCheckVerified(Context context, boolean verified) {
        setFlag(context, USAGE_STATS_CHECK_VERIFIED_KEY, verified);
    }

    public static boolean isAppOpsCheckReliable(Context context) {
        return getFlag(context, APP_OPS_CHECK_RELIABLE_KEY);
    }

    public static void setAppOpsCheckReliable(Context context, boolean reliable) {
        setFlag(context, APP_OPS_CHECK_RELIABLE_KEY, reliable);
    }
}
