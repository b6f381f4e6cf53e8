package resources;

import com.galrivia.ochatanimated.R;

/** View ids of the floating icon and trash layouts. */
public final class ViewIds {
  public static final int floatingIcon = R.id.floating_icon;
  public static final int trashBackground = R.id.floating_icon_trash_background;
  public static final int trashIcon = R.id.floating_icon_trash_icon;
}
