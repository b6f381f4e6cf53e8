package apps;

/**
 * The app in the foreground that the floating icon shows over. An empty activityNames matches
 * any of its activities.
 */
public class TargetApp {
    public final String packageName;
    public final String[] activityNames;

    public TargetApp(String packageName, String[] activityNames) {
        this.packageName = packageName;
        this.activityNames = activityNames;
    }

    public static TargetApp fromPackageName(String packageName) {
        return new TargetApp(packageName, new String[0]);
    }
}
