package resources;

import com.galrivia.ochatanimated.R;

/** Layouts of the floating icon and its trash. */
public final class Layouts {
  public static final int floatingIcon = R.layout.floating_icon;
  public static final int floatingIconTrash = R.layout.floating_icon_trash;
}
