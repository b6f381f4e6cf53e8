/*
 * Maps the single-letter names a to f onto R.string ids of the floating icon's notification,
 * permission and settings texts and the app name.
 */
package res;

import com.galrivia.ochatanimated.R;

/** String ids of the floating icon's notification and permission requests. */
public final class ResString {
  public static final int a = R.string.floating_icon_settings_action;
  public static final int b = R.string.app_name;
  public static final int c = R.string.floating_icon_notification_title;
  public static final int d = R.string.floating_icon_permission_message;
  public static final int e = R.string.floating_icon_permission_title;
  public static final int f = R.string.floating_icon_settings_missing;
}
