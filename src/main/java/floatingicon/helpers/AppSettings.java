package floatingicon.helpers;

import android.os.Build;

/**
 * What the running Android version asks of the floating icon.
 */
public class AppSettings{
    // Since Android 8 a background service must run in the foreground, with a notification.
    public static boolean requiresForegroundService(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Since Android 5 the foreground app is found through usage stats.
    public static boolean supportsUsageStats(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // Since Android 6 drawing over other apps needs the user's permission.
    public static boolean requiresOverlayPermission(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Since Android 8 a notification is posted on a channel.
    public static boolean usesNotificationChannels(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
