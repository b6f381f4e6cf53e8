/*
 * Declares three named int constants and nothing else.
 */
package resources;

public final class ResourceIds {
  public static final int resIdFirst = 2131755012;
  public static final int resIdSecond = 2131755330;
  public static final int resIdThird = 2131755342;
}
