package helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apps.AppInfo;

/**
 * Platform calls of the floating icon that differ between Android versions, and the list of apps
 * the icon can show over.
 */
public class FloatingIconCompat {

    @SuppressWarnings("deprecation")
    public static int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The installed apps, one entry per package, with an activity for the query intent; a null
     * query means apps that take a shared GIF image.
     */
    public static List<AppInfo> loadAppInfos(Context context, Intent query) {
        if (query == null) {
            query = new Intent(Intent.ACTION_SEND).setType("image/gif");
        }
        PackageManager packageManager = context.getPackageManager();
        Map<String, AppInfo> appInfos = new LinkedHashMap<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(query, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!appInfos.containsKey(packageName)) {
                appInfos.put(packageName, new AppInfo(packageName, resolveInfo.loadLabel(packageManager)));
            }
        }
        return new ArrayList<>(appInfos.values());
    }
}
