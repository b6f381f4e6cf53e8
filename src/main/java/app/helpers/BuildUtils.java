/*
 * Reports whether the device runs Android Nougat (API 24) or newer.
 */
package app.helpers;

import android.os.Build;

public class BuildUtils {
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
