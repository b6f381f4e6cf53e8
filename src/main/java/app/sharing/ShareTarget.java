package app.sharing;

import com.galrivia.ochatanimated.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import utils.StringUtils;

/**
 * The enum which represents all the share apps which the app supports.
 *
 */
public enum ShareTarget {
  WHATSAPP("com.whatsapp", R.color.im_whatsapp, 0),
  FB_MESSENGER("com.facebook.orca", R.color.im_default, 1),
  HANGOUTS("com.google.android.talk", R.color.im_default, 2),
  MESSENGER("com.android.mms", R.color.im_default, 3),
  /**
   * This shares priority 3 with MESSENGER, so PRIORITY_ORDER treats the two as equal.
   */
  MESSENGER_MARSHMALLOW("com.google.android.apps.messaging", R.color.im_default, 3),
  SAMSUNG_MESSAGES("com.samsung.android.messaging"),
  VIBER("com.viber.voip"),
  SKYPE("com.skype.raider"),
  LINE("jp.naver.line.android"),
  WECHAT("com.tencent.mm"),
  VKONTAKTE("com.vkontakte.android"),
  KAKAO("com.kakao.talk"),
  GOSMS("com.jb.gosms"),
  BBM("com.bbm"),
  TEXT_PLUS("com.gogii.textplus"),
  TELEGRAM("org.telegram.messenger"),
  HANDCENT_NEXT_SMS("com.handcent.app.nextsms"),
  THREEMA("ch.threema.app"),
  ICQ("com.icq.mobile.client"),
  TEXTRA("com.textra"),
  ALLO("com.google.android.apps.fireball"),
  SNAPCHAT("com.snapchat.android"),
  MOOD("com.calea.echo"),
  VERIZON_MESSAGES("com.verizon.messaging.vzmsgs"),
  YAHOO_MESSENGER("com.yahoo.mobile.client.android.im"),

  ODNOKLASSNIKI("ru.ok.android"),

  HIKE_MESSENGER("com.bsb.hike"),

  GOOGLE_PHOTOS("com.google.android.apps.photos"),

  TWITTER("com.twitter.android"),
  FACEBOOK("com.facebook.katana"),
  GG("pl.gadugadu"),
  PLUS_MESSENGER("org.telegram.plus"),
  BETWEEN("kr.co.vcnc.android.couple"),

  DROPBOX("com.dropbox.android"),

  GMAIL("com.google.android.gm"),

  /**
   * DEFAULT has an empty package name and priority -1 until fromPackageName rewrites its package
   * name.
   */
  DEFAULT;

  /**
   * Entries with a priority sort ascending and come before every -1 entry. All -1 entries compare
   * equal, so a stable sort keeps their declaration order. For example, WHATSAPP(0) < HANGOUTS(2)
   * < VIBER(-1), and VIBER vs DEFAULT gives 0.
   */
  public static final Comparator<ShareTarget> PRIORITY_ORDER = new Comparator<ShareTarget>() {
        public int compare(final ShareTarget left, final ShareTarget right) {
          if (left.priority != -1 && right.priority != -1) {
            if (left.priority < right.priority) {
              return -1;
            } else if (left.priority != right.priority) {
              return 1;
            }
            return 0;
          }

          if (left.priority == -1 && right.priority == -1) {
            return 0;
          }

          return left.priority != -1 ? -1 : 1;
        }
      };

  /**
   * This is not final because fromPackageName overwrites DEFAULT's value.
   */
  public String packageName;
  public final int iconColor;
  public final int priority;

  /**
   * To prevent errors in case the enum entry doesn't refer to a package name
   */
  ShareTarget() {
    // An empty string rather than null lets the equals calls on packageName never throw.
    this("");
  }

  /**
   * The package name constructor with some predefined values
   *
   * @param packageName the target share app package name
   */
  ShareTarget(final String packageName) {
    // -1 is the lowest possible index for the app, so will be placed towards the end of the list.
    this(packageName, R.color.im_default, -1);
  }
  /**
   * The full constructor
   *
   * @param packageName the target share app package name
   * @param iconColor the possible color theme the share app can have
   * @param priority the priority of which the share app should be displayed in the overview
   */
  ShareTarget(final String packageName, final int iconColor, final int priority) {
    this.packageName = packageName;
    this.iconColor = iconColor;
    this.priority = priority;
  }
  /**
   * Returns the enum entry by it's package name
   *
   * @param packageName the package name to search for
   *
   * @return the enum entry we searched for
   */
  public static ShareTarget fromPackageName(final String packageName) {
    // Empty input returns DEFAULT without touching its package name.
    if(StringUtils.isEmpty(packageName)) {
      return DEFAULT;
    }

    for(ShareTarget appEnum : values()) {
      if(packageName.equals(appEnum.packageName)) {
        return appEnum;
      }
    }

    // If it could not be found, then add it as new information to the default enum and return this
    DEFAULT.packageName = packageName;
    return DEFAULT;
  }

  /**
   * Returns all enum entries that have packages we support in the app
   *
   * @return get a list of the ShareTarget entries that are prioritized
   */
  public static List<ShareTarget> getPrioritized() {
    // Results are in declaration order, not sorted. Apply PRIORITY_ORDER for display order.
    ArrayList<ShareTarget> shareTargets = new ArrayList<>();

    for(ShareTarget shareTarget : values()) {
      if(shareTarget.priority != -1) {
        shareTargets.add(shareTarget);
      }
    }

    return shareTargets;
  }

  /**
   * Checks if we support the package we got as a parameter.
   *
   * @param targetPackageName the package name of the targeted choice by the user
   *
   * @return true if the package name is supported in the app; false otherwise
   */
  public static boolean containsPackage(final String targetPackageName) {
    for(ShareTarget shareTarget : values()) {
      // A null argument gives false. DEFAULT is skipped, since fromPackageName stores unsupported
      // package names in it.
      if(shareTarget != DEFAULT && shareTarget.packageName.equals(targetPackageName)) {
        return true;
      }
    }

    return false;
  }
}
