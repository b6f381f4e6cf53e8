package apps;

/**
 * An installed app that takes shared images, over which the floating icon can show.
 */
public class AppInfo {
    private final String packageName;
    private final CharSequence label;

    public AppInfo(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }
}
