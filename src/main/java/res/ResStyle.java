package res;

import com.galrivia.ochatanimated.R;

/** Style id of the permission dialog. */
public final class ResStyle {
  public static final int a = R.style.FloatingIconDialog;
}
