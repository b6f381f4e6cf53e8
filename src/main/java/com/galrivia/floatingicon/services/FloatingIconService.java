/*
 * Keeps a floating overlay icon on screen only while an allowed app is in the foreground. A
 * handler tick reruns every 500 ms, with the first run 1000 ms after starting. Each tick calls
 * checkForegroundApp, which picks one detection strategy from platform settings and sets
 * currentApp, then adds or removes the icon and trash windows through WindowManager. Screen on/off
 * broadcasts stop and restart the tick. A local broadcast or a start extra reloads the excluded
 * package list. A background loader fills appInfos, which findAppInfo needs before any app can
 * match. Static helpers use preferences and permissions to decide whether the service should run
 * at all.
 */
package com.galrivia.floatingicon.services;

import floatingicon.helpers.AppSettings;
import floatingicon.helpers.NotificationHelper;
import floatingicon.helpers.Logger;
import helpers.FloatingIconCompat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galrivia.floatingicon.layouts.FloatingIconLayout;
import com.galrivia.floatingicon.layouts.FloatingIconTrashLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.AppInfo;
import apps.TargetApp;
import coordinator.LayoutCoordinator;
import prefs.FloatingIconPreferences;
import resources.Dimens;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import utils.StringUtils;

public class FloatingIconService extends Service {

    private static final String TAG = "FloatingIconService";

    /**
     * Package names compared with getPackageName() in getDefaultPosition; each one moves the
     * icon's default x further left by a different amount.
     */
    private static final String EMOJIDOM_GOOGLEPLAY_LATEST_EMOJIS_PACKAGENAME = "com.galrivia.emojidom";
    private static final String OCHAT_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME = "com.galrivia.ochat";
    private static final String OCHAT_BASIC_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME_WITHOUT_PAID_FEATURES = "com.galrivia.ochatbasic";
    private static final String OCHAT_ANIMATED_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME_WITH_GIF_SUPPORT = "com.galrivia.ochatanimated";

    /**
     * Action for the local broadcast handled by appsUpdateReceiver; it is registered with
     * LocalBroadcastManager, so only broadcasts sent inside this process reach it.
     */
    public static final String UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_ACTION =
            "update_apps_for_which_top_icon_is_not_needed_action";
    /**
     * The receiver needs this boolean extra to be true, while onStartCommand only checks that the
     * extra is present and ignores its value.
     */
    public static final String UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_KEY =
            "update_apps_for_which_top_icon_is_not_needed_key";

    /**
     * Overwritten by whichever detection strategy runs on a tick. It is null when the foreground
     * package is unknown, empty or not in appInfos. onIconTouch and getIconPosition read it.
     */
    public TargetApp currentApp;

    /* Flag for tracking visibility of the Icon */
    private boolean iconShown;

    /* Icon layout */
    private FloatingIconLayout iconLayout;

    /* Trash layout */
    private FloatingIconTrashLayout trashLayout;

    /**
     * Created in initialize on the thread running onCreate and set to null in onDestroy; startTick
     * and stopTick only log a warning while it is null.
     */
    private Handler handler;

    /* Width and Height of icon view */
    private float iconWidth, iconHeight;

    private DisplayMetrics displayMetrics;

    private WindowManager windowManager;

    /* Utilities for getting application data */

    private ActivityManager activityManager;

    /**
     * Joins the trash layout to the icon layout. onStartCommand replaces it, and addIcon passes
     * the current instance to both layouts each time it builds them.
     */
    private LayoutCoordinator layoutCoordinator;

    /**
     * Becomes true once findForegroundProcess throws SecurityException. After that, the
     * usage-stats path skips the process list for good. The flag is also stored in preferences and
     * restored in initialize, so it survives restarts.
     */
    private boolean processListBlocked;

    /**
     * This app's own package name and uid, cached in initialize for allProcessesSelf and
     * hasUsageStatsPermission.
     */
    private String packageName;
    private int uid;

    private AppOpsManager appOpsManager;
    private UsageStatsManager usageStatsManager;

    /**
     * Kept so onDestroy can cancel the loader if it is still running.
     */
    private AppListLoader loadTask;

    /**
     * Empty until the loader or updateExcludedApps fills it. Any package listed here never gets
     * the icon, whatever strategy detected it.
     */
    public String[] excludedApps = new String[0];

    /**
     * Used for containing information about apps from which the system
     * needs to load the current app's info to class field.
     */
    public List<AppInfo> appInfos = new ArrayList<>();

    /**
     * Used for storing recent usage stats while getting information about
     * the current application.
     */
    private TreeMap<Long, UsageStats> usageStatsByTime = new TreeMap<>();

    /**
     * Lets canDrawOverlays log its exception only once per service instance, instead of on every
     * 500 ms tick.
     */
    private boolean logOverlayError = true;

    /**
     * Read once when the service object is built. It decides startForeground in onCreate, the
     * notification refresh on locale change and stopForeground in onDestroy.
     */
    private boolean isForegroundRequired = AppSettings.requiresForegroundService();

    /* Timer for checking which application is in the foreground */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Both checks must pass for the icon to show; otherwise it is removed. addIcon and
            // removeIcon return at once when the icon is already in that state, so calling them on
            // every tick does no extra window work. The repost at the end keeps the loop running
            // until stopTick removes the pending callback.
            if (checkForegroundApp() && isCurrentAppAllowed()) {
                FloatingIconService.this.addIcon();
            } else {
                FloatingIconService.this.removeIcon();
            }
            // Repost this Runnable after certain delay
            FloatingIconService.this.handler.postDelayed(FloatingIconService.this.tickRunnable, 500);
        }
    };

    /* Broadcast receivers */

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Polling stops while the screen is off, so no foreground checks run.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                logMessage("ACTION_SCREEN_OFF");
                FloatingIconService.this.stopTick();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                logMessage("ACTION_SCREEN_ON");
                // updateTick reads the enabled preference again, so turning the screen on restarts
                // polling only if the icon is still enabled.
                FloatingIconService.this.updateTick();
            }
        }
    };

    BroadcastReceiver localeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            logMessage("Device locale was changed");
            // The notification is rebuilt after the locale change and posted with the same id that
            // startForeground used, so it replaces the foreground notification instead of adding a
            // second one.
            if (isForegroundRequired) {
                Notification notification = NotificationHelper.buildNotification(FloatingIconService.this);
                NotificationManagerCompat.from(FloatingIconService.this)
                        .notify(157, notification);
            }
        }
    };

    BroadcastReceiver appsUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            logMessage("Received broadcast request to update apps for which floating icon is not needed");
            // A broadcast without the extra, or with it set to false, is only logged.
            if (intent != null
                    && intent.getBooleanExtra(UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_KEY, false)) {
                updateExcludedApps();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logMessage("onStartCommand() called");

        // Runs one foreground check so that usage-stats access is queried once. The stored flag
        // keeps this from running on later starts.
        if (AppSettings.supportsUsageStats() && !FloatingIconPreferences.isUsageStatsTestCallDone(this)) {
            logMessage("Need to make isImResumed() test call to check usage stats granting necessity.");
            checkForegroundApp();
            FloatingIconPreferences.setUsageStatsTestCallDone(this, true);
        }

        // A presence check only; the extra's value is ignored here.
        if (intent != null && intent.hasExtra(UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_KEY)) {
            updateExcludedApps();
        }

        // Starts or stops polling according to the enabled preference. startTick removes any
        // pending tick first, so repeated start commands never stack several loops.
        updateTick();

        // Layouts already on screen keep the coordinator addIcon gave them; only icons added later
        // get this new instance.
        layoutCoordinator = new LayoutCoordinator(this);

        // START_STICKY lets the system recreate the service after killing it and call
        // onStartCommand with a null intent, which the intent checks above allow for.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a shown icon is attached to the window manager, and updateViewLayout on a detached
        // view throws. The position is looked up for the new orientation, so each orientation
        // keeps its own saved point.
        if (iconShown) {
            // If the icon is shown, update its position
            Point position = getIconPosition(getOrientation());
            updateIconPosition(position.x, position.y);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        logMessage("onCreate() called");

        registerReceivers();
        initialize();
        if (isForegroundRequired) {
            // The notification is posted on this channel, which must exist before startForeground.
            NotificationHelper.createNotificationChannel(this);
            // Uses the same id as the locale receiver, which later replaces this notification.
            startForeground(
                    157,
                    NotificationHelper.buildNotification(this)
            );
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        logMessage("onDestroy() called");

        // Must run before handler is nulled, because stopTick needs the handler to remove the
        // pending tick.
        stopTick();
        // The icon and trash windows outlive the service unless they are removed here.
        removeIcon();

        unregisterReceivers();

        // Clean up
        handler = null;

        // cancel(true) also interrupts the loader's thread if it is still loading.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Passing true removes the foreground notification along with the foreground state.
        if(isForegroundRequired) {
            stopForeground(true);
        }

        super.onDestroy();
    }

    /**
     * Sized by the icon dimensions read in initialize. With top-left gravity, x and y are pixel
     * offsets from the screen's top-left corner; for example, (696, 0) puts the icon's left edge
     * 696 px from the left on the top row. NOT_FOCUSABLE keeps key input with the app below.
     * NOT_TOUCH_MODAL lets touches outside the icon reach other windows. WATCH_OUTSIDE_TOUCH still
     * reports such touches to the icon as outside events.
     */
    public WindowManager.LayoutParams createIconLayoutParams(int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) iconWidth,
                (int) iconHeight,
                x,
                y,
                FloatingIconCompat.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // Align top left
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * A full-screen transparent window for the trash layout. It is not focusable, so key input
     * stays with the app underneath.
     */
    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                FloatingIconCompat.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );
        // Zero offsets put the full-screen window at the display origin.
        params.x = 0;
        params.y = 0;

        return params;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onIconTouch() {
        logMessage("onIconTouch() method was called");
        // With no detected app there is no package to pass to the launched activity, so a touch
        // does nothing.
        if (currentApp == null) {
            return;
        }
        logMessage("SplashScreenActivity will be started");

        Intent launchIntent;

        // This is the launch intent of this app, not of the foreground app. The foreground app's
        // package only travels as an extra.
        launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (launchIntent == null) {
            logMessage("handleOnIconTouch(): launchIntentForPackage is null");
            return;
        }
        launchIntent.putExtra("im_package_name", currentApp.packageName);
        launchIntent.putExtra("im_mode_pick_image_request_from_top_icon", true);
        // NEW_TASK is required to start an activity from a Service context. CLEAR_TASK makes the
        // launch start a fresh task for this app. EXCLUDE_FROM_RECENTS keeps that task out of the
        // recents list.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(launchIntent);
    }

    /**
     * Picks exactly one strategy per call. When requiresOverlayPermission holds, it reads the
     * usage event stream. When usage stats are supported, it uses the running process list,
     * falling back to recent usage stats for good once that list is blocked. Otherwise it reads
     * the top running task. Each strategy sets currentApp as a side effect.
     */
    private boolean checkForegroundApp() {
        if (AppSettings.requiresOverlayPermission()) {
            return checkUsageStatsSystem();
        } else if (AppSettings.supportsUsageStats()) {
            if (processListBlocked) {
                return checkRecentUsage();
            }
            try {
                return checkRunningProcesses();
            } catch (SecurityException e) {
                Logger.logWarning(this, TAG, "Failed to obtain running process : " + e.getMessage());
                processListBlocked = true;
                FloatingIconPreferences.setProcessListBlocked(this, true);
                return checkRecentUsage();
            }
        } else {
            return checkRunningTasks();
        }
    }

    /**
     * Without usage access it returns false and leaves currentApp as the previous tick set it.
     */
    private boolean checkUsageStatsSystem() {
        if (hasUsageStatsPermission()) {
            // getLastEventPackage returns an empty string when nothing moved to the foreground in
            // the last hour, and findAppInfo turns that into null.
            currentApp = findAppInfo(getLastEventPackage());
            return isCurrentAppAllowed();
        }
        return false;
    }

    private boolean checkRecentUsage() {
        if (hasUsageStatsPermission()) {
            currentApp = findAppInfo(getTopPackageFromUsage());
            return isCurrentAppAllowed();
        }
        return false;
    }

    /**
     * Asks only for the top task. Any exception is logged and handled like an empty result, so the
     * icon is hidden on that tick.
     */
    @SuppressWarnings("deprecation")
    private boolean checkRunningTasks() {
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        try {
            runningTaskInfos = activityManager.getRunningTasks(1);
        } catch (Exception e) {
            logRunningTasksError(e);
            runningTaskInfos = null;
        }
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return false;
        }

        ComponentName topActivity = runningTaskInfos.get(0).topActivity;
        String packageName = topActivity.getPackageName();
        String className = topActivity.getClassName();

        if (StringUtils.isEmpty(packageName)
                || StringUtils.isEmpty(className)) {
            return false;
        }

        // Only packages loaded into appInfos can match; the exclusion list and the activity list
        // then narrow the match further.
        currentApp = findAppInfo(packageName);
        if (currentApp == null) {
            return false;
        }

        // Check exclusion
        for (String app : excludedApps) {
            if (app.equals(packageName)) {
                return false;
            }
        }

        // Check activity
        String activities[] = currentApp.activityNames;
        // An empty activityNames array accepts any activity. Otherwise the top activity's class
        // name must equal one entry exactly.
        if (activities.length == 0) {
            // Activity name is not specified, so any activity is ok
            return true;
        }
        for (String activity : activities) {
            if (activity.equals(className)) {
                return true;
            }
        }
        // No matching activity found
        return false;
    }

    /**
     * The process name is used as the package name. findAppInfo compares with equals, so a process
     * named with a suffix after the package name finds no app.
     */
    private boolean checkRunningProcesses() {
        ActivityManager.RunningAppProcessInfo info = findForegroundProcess();
        if (info == null) {
            return false;
        }

        currentApp = findAppInfo(info.processName);
        return isCurrentAppAllowed();
    }

    /**
     * Covers the 60 minutes up to now and asks for daily buckets, so returned entries are the
     * daily stats that overlap that hour.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private List<UsageStats> queryRecentUsageStats() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, -60);
        long earlier = calendar.getTimeInMillis();
        return getUsageStatsManager().queryUsageStats(UsageStatsManager.INTERVAL_DAILY, earlier, now);
    }

    /**
     * Looked up lazily on first use and cached for later ticks.
     */
    private UsageStatsManager getUsageStatsManager() {
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        }
        return usageStatsManager;
    }

    /**
     * Looked up lazily on first use and cached for hasUsageStatsPermission.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private AppOpsManager getAppOpsManager() {
        if (appOpsManager == null) {
            appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsManager;
    }

    /**
     * Returns null for null or empty input and for packages not yet in appInfos. Until the loader
     * finishes, appInfos is empty, so every tick removes the icon. A match returns a TargetApp
     * built from the package name, not the AppInfo itself.
     */
    private TargetApp findAppInfo(String packageName) {
        if (packageName == null || StringUtils.isEmpty(packageName)) {
            return null;
        }
        for (AppInfo appInfo : appInfos) {
            if (appInfo.getPackageName().equals(packageName)) {
                return TargetApp.fromPackageName(packageName);
            }
        }
        return null;
    }

    /**
     * Checks whether all processes on the device belong to the current application
     *
     * @param processes The list of Process Information
     * @return True if all running processes belong to the current application
     * false otherwise
     */
    private boolean allProcessesSelf(List<ActivityManager.RunningAppProcessInfo> processes) {
        // An empty list returns true, since no process differs from this app.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (!process.processName.equals(packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the processState field by reflection. If the field does not exist, no foreground app
     * is reported. Only processes with IMPORTANCE_FOREGROUND whose processState equals 2 qualify,
     * and the first such process in list order wins. A failed field read skips that process.
     */
    private ActivityManager.RunningAppProcessInfo findForegroundProcess() {
        final Class<ActivityManager.RunningAppProcessInfo> appProcessInfoClass = ActivityManager.RunningAppProcessInfo.class;
        Field field;
        try {
            field = appProcessInfoClass.getDeclaredField("processState");
        } catch (NoSuchFieldException e) {
            field = null;
        }
        if (field == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // For example, 3 processes all named after this app throw, and checkForegroundApp catches
        // this and switches to recent usage. A list of 5 or more never throws, even if every
        // process is this app's own.
        if (processes.size() < 5 && allProcessesSelf(processes)) {
            throw new SecurityException("Using running app process list is prohibited");
        }

        ActivityManager.RunningAppProcessInfo result = null;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }

            Integer processState = null;
            try {
                processState = field.getInt(process);
            } catch (IllegalAccessException ignored) {
            }
            if (processState != null && processState == 2) {
                result = process;
                break;
            }
        }
        return result;
    }

    /**
     * Puts the icon on the top row and measures x back from the right edge: screenWidth minus
     * minusX scaled by density minus iconWidth. With a 1080 px screen, density 3, minusX 80 and a
     * 144 px icon, x = 1080 - 240 - 144 = 696. Any other package keeps minusX at 0, so the icon
     * touches the right edge. Before initialize sets displayMetrics, the result is the origin.
     */
    public Point getDefaultPosition() {
        if (displayMetrics == null) {
            return new Point(0, 0);
        }
        int screenWidth = displayMetrics.widthPixels;
        int minusX = 0;

        String packageName = getPackageName();
        switch (packageName) {
            case EMOJIDOM_GOOGLEPLAY_LATEST_EMOJIS_PACKAGENAME:
                minusX = 80;
                break;
            case OCHAT_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME:
                minusX = 120;
                break;
            case OCHAT_BASIC_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME_WITHOUT_PAID_FEATURES:
                minusX = 160;
                break;
            case OCHAT_ANIMATED_GOOGLEPLAY_LATEST_STICKERS_PACKAGENAME_WITH_GIF_SUPPORT:
                minusX = 200;
                break;
        }
        int x = (int) (screenWidth - minusX * displayMetrics.density - iconWidth);
        return new Point(x, 0);
    }

    /**
     * Used as the key under which icon positions are saved and read.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Screen on and off broadcasts are only delivered to receivers registered at runtime, so they
     * are registered here rather than in a manifest.
     */
    private void registerReceivers() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, localeFilter);

        IntentFilter appsUpdateFilter = new IntentFilter(UPDATE_APPS_FOR_WHICH_TOP_ICON_IS_NOT_NEEDED_ACTION);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(appsUpdateReceiver, appsUpdateFilter);

        logMessage("Receivers were registered");
    }

    /**
     * Must mirror registerReceivers, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private void unregisterReceivers() {
        logMessage("Receivers were unregistered");

        unregisterReceiver(screenReceiver);
        unregisterReceiver(localeReceiver);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(appsUpdateReceiver);
    }

    /**
     * Static entry point that either starts the service or stops it, based on shouldStartService.
     */
    public static void manageIconServiceExistence(Context context) {
        Intent serviceIntent = new Intent(context, FloatingIconService.class);
        if (shouldStartService(context)) {
            Logger.logDebug(context, TAG, "manageIconServiceExistence() called, try to start FloatingIconService");
            FloatingIconCompat.startService(context, serviceIntent);
        } else {
            Logger.logDebug(context, TAG, "manageIconServiceExistence() called, try to stop FloatingIconService");
            context.stopService(serviceIntent);
        }
    }

    /**
     * True whenever requiresOverlayPermission holds. Otherwise it needs usage-stats support
     * together with the stored process-list-blocked flag.
     */
    public static boolean hasIconPermissions(Context context) {
        return AppSettings.requiresOverlayPermission()
                || (AppSettings.supportsUsageStats()
                && FloatingIconPreferences.isProcessListBlocked(context));
    }

    /**
     * A disabled icon always means no service. When no foreground service is required, permissions
     * are not checked at all. Otherwise both overlay permission and usage-stats access must be
     * granted; for example, overlay true but usage stats false gives false.
     */
    private static boolean shouldStartService(Context context) {
        if (!FloatingIconPreferences.isFloatingIconEnabled(context)) {
            Logger.logDebug(context, TAG, "shouldStartService returned false as the floating icon is disabled");
            return false;
        }
        if (!AppSettings.requiresForegroundService()) {
            Logger.logDebug(context, TAG, "shouldStartService returned true");
            return true;
        }
        boolean canDrawOverlays = FloatingIconCompat.canDrawOverlays(context);
        boolean fetchingUsageStatsEnabled = shouldFetchUsageStats(context);
        boolean result = canDrawOverlays && fetchingUsageStatsEnabled;
        Logger.logDebug(context, TAG, "shouldStartService returned " + result
                + ": canDrawOverlays is " + canDrawOverlays
                + ", fetchingUsageStatsEnabled is " + fetchingUsageStatsEnabled);
        return result;
    }

    /**
     * The first tick runs 1000 ms later, and tickRunnable then reposts itself every 500 ms.
     * Removing pending callbacks first means a repeated call restarts the delay instead of adding
     * a second loop.
     */
    private void startTick() {
        logMessage("startTick() called");
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        } else {
            Logger.logWarning(this, TAG, "mHandler is null");
        }
    }

    private void stopTick() {
        logMessage("stopTick() called");
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        } else {
            Logger.logWarning(this, TAG, "mHandler is null");
        }
    }

    /**
     * Returns without touching windows when overlay permission is missing or the icon is already
     * shown. The trash window is added before the icon window, so the icon, added later, sits
     * above it. The coordinator is given to both layouts before the icon window is added.
     */
    private void addIcon() {
        long startTime = System.currentTimeMillis();
        if (AppSettings.requiresOverlayPermission()) {
            if (!canDrawOverlays()) {
                return;
            }
        }
        if (iconShown) {
            return;
        }
        iconLayout = createIconLayout();
        iconLayout.setWindowManager(windowManager);
        trashLayout = createTrashLayout();
        windowManager.addView(trashLayout, createOverlayParams());
        layoutCoordinator.setTrashLayout(trashLayout);
        iconLayout.setLayoutCoordinator(layoutCoordinator);
        windowManager.addView(iconLayout, iconLayout.getViewParams());
        iconShown = true;
        logMessage("Adding icon took " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Any exception counts as no permission and is logged only once, using logOverlayError.
     */
    @SuppressLint("NewApi")
    private boolean canDrawOverlays() {
        try {
            return Settings.canDrawOverlays(this);
        } catch (Exception e) {
            if (logOverlayError) {
                Logger.logError(this, TAG, "Exception caused by Settings.canDrawOverlays() " + e.toString());
                logOverlayError = false;
            }
            return false;
        }
    }

    /**
     * Uses the same permission and shown-state guards as addIcon. removeViewImmediate detaches
     * both windows before returning, so the next addIcon can add new ones.
     */
    public void removeIcon() {
        long startTime = System.currentTimeMillis();
        if (AppSettings.requiresOverlayPermission()) {
            if (!canDrawOverlays()) {
                return;
            }
        }
        if (!iconShown) {
            return;
        }
        if (iconLayout != null) {
            windowManager.removeViewImmediate(iconLayout);
        }
        if (trashLayout != null) {
            windowManager.removeViewImmediate(trashLayout);
        }
        logMessage("Removing icon took " + (System.currentTimeMillis() - startTime) + " ms");
        iconShown = false;
    }

    /**
     * Only MODE_ALLOWED counts as enabled; every other mode returns false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isUsageStatsEnabledViaAppOps(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        int mode = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(),
                context.getPackageName()
        );
        boolean result = mode == AppOpsManager.MODE_ALLOWED;
        Logger.logDebug(context, TAG, "isUsageStatsEnabledViaAppOpsManager() returned " + result);
        return result;
    }

    /**
     * Queries the last two hours of daily stats. A non-empty list counts as access granted, and a
     * null or empty list counts as no access.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isUsageStatsEnabledViaUsageStatsManager(Context context) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.HOUR, -2);
        long earlier = calendar.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return false;
        }
        List<UsageStats> usageStatslist = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, earlier, now);
        Logger.logDebug(context,
                TAG,
                (usageStatslist == null) ? "Obtained usage stat list is null" : (usageStatslist.isEmpty()) ? "Obtained usage stat list is empty" : "Obtained usage stat list is not empty");
        boolean result = usageStatslist != null && !usageStatslist.isEmpty();
        Logger.logDebug(context, TAG, "isUsageStatsEnabledViaUsageStatsManager() returned " + result);
        return result;
    }

    /**
     * On the first call it runs both checks and stores whether they agree, then marks the
     * verification done. Later calls use the app-ops check if the two agreed, and the usage-stats
     * query otherwise. For example, if app-ops says false but the query returns stats, every later
     * call queries usage stats.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean shouldFetchUsageStats(Context context) {
        if (!FloatingIconPreferences.isUsageStatsCheckVerified(context)) {
            Logger.logDebug(context, TAG, "Perform verification of usage stats availability check");
            boolean usageStatAvailabilityWorks =
                    (isUsageStatsEnabledViaAppOps(context) == isUsageStatsEnabledViaUsageStatsManager(context));
            FloatingIconPreferences.setAppOpsCheckReliable(context, usageStatAvailabilityWorks);
            FloatingIconPreferences.setUsageStatsCheckVerified(context, true);
            Logger.logDebug(context, TAG, "Verification of usage stats availability check finished");
        }
        if (FloatingIconPreferences.isAppOpsCheckReliable(context)) {
            return isUsageStatsEnabledViaAppOps(context);
        } else {
            return isUsageStatsEnabledViaUsageStatsManager(context);
        }
    }

    /**
     * Builds fresh params at the new point, sized by the current icon dimensions, and applies them
     * to the attached icon window.
     */
    private void updateIconPosition(int x, int y) {
        WindowManager.LayoutParams params = createIconLayoutParams(x, y);
        windowManager.updateViewLayout(iconLayout, params);
    }

    /**
     * Positions are saved per app and per orientation. The first lookup computes the default and
     * saves it, so later lookups return that same point. A null currentApp gives the origin and
     * saves nothing.
     */
    public Point getIconPosition(int orientation) {
        if (currentApp == null) {
            return new Point(0, 0);
        }
        Point position = FloatingIconPreferences.getIconPosition(this, currentApp, orientation);
        if (position == null) {
            position = getDefaultPosition();
            // Store the calculated position
            FloatingIconPreferences.saveIconPosition(this, currentApp, position, orientation);
        }
        return position;
    }

    /**
     * Scans every event from the last 60 minutes and keeps the package of the last foreground move
     * seen. One Event object is reused for each read. Returns an empty string when no such event
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getLastEventPackage() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, -60);
        long earlier = calendar.getTimeInMillis();
        UsageEvents events = getUsageStatsManager().queryEvents(earlier, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String lastEventPackage = "";
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                lastEventPackage = event.getPackageName();
            }
        }
        return lastEventPackage;
    }

    /**
     * Sorts the obtained UsageStat list for the last hour by last time used, then retrieves the package name
     * that was used last.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getTopPackageFromUsage() {
        List<UsageStats> stats = queryRecentUsageStats();
        String topPackage;

        usageStatsByTime.clear();
        if (stats != null && !stats.isEmpty()) {
            for (UsageStats usageStats : stats) {
                usageStatsByTime.put(usageStats.getLastTimeUsed(), usageStats);
            }

            topPackage = usageStatsByTime.get(usageStatsByTime.lastKey()).getPackageName();
        } else {
            topPackage = "";
        }
        return topPackage;
    }

    /**
     * Checks usage access for the uid and package name cached in initialize, so it must not run
     * before initialize.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean hasUsageStatsPermission() {
        int status = getAppOpsManager().checkOpNoThrow("android:get_usage_stats", uid, packageName);
        return status == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * A null app is never allowed. Exclusion needs an exact package-name match.
     */
    private boolean isCurrentAppAllowed() {
        if (currentApp == null) {
            return false;
        }

        // Check exclusion
        for (String app : excludedApps) {
            if (app.equals(currentApp.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the whole array; the change takes effect on the next tick.
     */
    public void updateExcludedApps() {
        logMessage("updateAppsForWhichTopIconIsNotNeeded");
        excludedApps = FloatingIconPreferences.getExcludedApps(this);
    }

    /**
     * Inflated with no parent because it becomes a window root. Its position comes from
     * getIconPosition, so it relies on currentApp, which the tick sets just before calling
     * addIcon.
     */
    private FloatingIconLayout createIconLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        FloatingIconLayout iconLayout = (FloatingIconLayout) layoutInflater.inflate(Layouts.floatingIcon, null);
        iconLayout.findViewById(Ids.iconImage).setBackgroundResource(Drawables.iconBackground);
        Point iconPosition = getIconPosition(getOrientation());
        iconLayout.setViewParams(createIconLayoutParams(iconPosition.x, iconPosition.y));
        return iconLayout;
    }

    /**
     * Starts hidden. The trash content is inflated straight into this layout, with attach set to
     * true.
     */
    private FloatingIconTrashLayout createTrashLayout() {
        FloatingIconTrashLayout trashLayout = new FloatingIconTrashLayout(this);
        trashLayout.setVisibility(View.GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        layoutInflater.inflate(Layouts.floatingIconTrash, trashLayout, true);
        return trashLayout;
    }

    /**
     * Caches display metrics, icon size, system services and the handler before any tick can run.
     * It restores the blocked process-list flag from preferences, then starts the loader last.
     */
    private void initialize() {
        Resources resources = getResources();
        displayMetrics = resources.getDisplayMetrics();
        iconWidth = resources.getDimension(Dimens.iconWidth);
        iconHeight = resources.getDimension(Dimens.iconHeight);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handler = new Handler();

        processListBlocked = FloatingIconPreferences.isProcessListBlocked(this);
        packageName = getPackageName();
        uid = android.os.Process.myUid();

        displayMetrics = getResources().getDisplayMetrics();
        iconWidth = getResources().getDimension(Dimens.iconWidth);
        iconHeight = getResources().getDimension(Dimens.iconHeight);
        layoutCoordinator = new LayoutCoordinator(this);

        loadTask = new AppListLoader();
        loadTask.execute();
    }

    /**
     * Used on start and on screen-on, so polling runs only while the icon is enabled.
     */
    private void updateTick() {
        if (FloatingIconPreferences.isFloatingIconEnabled(this)) {
            startTick();
        } else {
            stopTick();
        }
    }

    private void logMessage(String message) {
        Logger.logDebug(this, TAG, message);
    }

    private void logRunningTasksError(Exception e) {
        Logger.logError(this, TAG, "Failed to retrieve running tasks : " + e.getMessage());
    }

    /**
     * Loads app infos and the excluded list off the main thread, then replaces both fields; until
     * then appInfos is empty and no app matches.
     */
    private class AppListLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            appInfos = FloatingIconCompat.loadAppInfos(FloatingIconService.this, null);
            excludedApps = FloatingIconPreferences.getExcludedApps(FloatingIconService.this);
            return null;
        }
    }

}
