package resources;

import com.galrivia.ochatanimated.R;

/** Size of the floating icon's window. */
public final class Dimens {
  public static final int iconWidth = R.dimen.floating_icon_size;
  public static final int iconHeight = R.dimen.floating_icon_size;
}
