package accessibility;

import android.content.Context;

import com.galrivia.floatingicon.services.FloatingIconService;

import helpers.FloatingIconCompat;
import prefs.FloatingIconPreferences;

/**
 * State of the service that shows the floating icon (FloatingIconService): the project has no
 * accessibility service.
 */
public class AccessibilityUtils {

    /** True when the user has turned the floating icon on. */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        return FloatingIconPreferences.isFloatingIconEnabled(context);
    }

    /** True when the permissions the service needs to show the icon are granted. */
    public static boolean isServiceReady(Context context) {
        return FloatingIconCompat.canDrawOverlays(context)
                && FloatingIconService.shouldFetchUsageStats(context);
    }
}
