package res;

import com.galrivia.ochatanimated.R;

/** Raw font ids. */
public final class ResFont {
  public static final int a = R.raw.roboto_medium;
}
