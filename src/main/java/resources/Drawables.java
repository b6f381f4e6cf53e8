package resources;

/** The floating icon's background, the same drawable as DrawableIds.iconBackgroundNormal. */
public final class Drawables {
  public static final int iconBackground = DrawableIds.iconBackgroundNormal;
}
