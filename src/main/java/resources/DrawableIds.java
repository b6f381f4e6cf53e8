/*
 * Names the floating icon's normal and pressed backgrounds and the trash icon's active and
 * inactive drawables by their state.
 */
package resources;

import com.galrivia.ochatanimated.R;

/** Drawables of the floating icon and its trash. */
public final class DrawableIds {
  public static final int iconBackgroundNormal = R.drawable.floating_icon_normal;
  public static final int iconBackgroundPressed = R.drawable.floating_icon_pressed;
  public static final int trashIconActive = R.drawable.floating_icon_trash_active;
  public static final int trashIconInactive = R.drawable.floating_icon_trash_inactive;
}
