package res;

import com.galrivia.ochatanimated.R;

/** Drawable id of the floating icon service's notification. */
public final class DrawableIds {
  public static final int c = R.drawable.floating_icon_notification;
}
