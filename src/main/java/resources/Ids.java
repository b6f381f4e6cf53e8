package resources;

/** The icon view of the floating icon layout, the same view as ViewIds.floatingIcon. */
public final class Ids {
  public static final int iconImage = ViewIds.floatingIcon;
}
