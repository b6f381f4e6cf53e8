/*
 * Robolectric tests that drive the floating icon end to end: the settings switch and its service,
 * the per-app exclusion list, dragging, tapping and dropping the icon on the trash, and the
 * first-run education overlay. The @Before step grants the usage-stats app op and the overlay
 * permission, records usage for WHATSAPP, and installs WHATSAPP and TELEGRAM, each with an
 * activity that takes image/gif shares. Helpers switch the service on, fake foreground changes
 * through usage events, find overlay windows in the shadow window manager, and wait for background
 * work while running the main looper.
 */
package com.galrivia.floatingicon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.galrivia.floatingicon.activities.FloatingIconActivity;
import com.galrivia.floatingicon.layouts.FloatingIconLayout;
import com.galrivia.floatingicon.layouts.FloatingIconTrashLayout;
import com.galrivia.floatingicon.services.FloatingIconService;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.activities.SplashScreenActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import apps.TargetApp;
import prefs.FloatingIconPreferences;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {
    /**
     * Used as the package names, labels and usage-stats entries of the two fake apps.
     */
    private static final String WHATSAPP = "com.whatsapp", TELEGRAM = "org.telegram.messenger";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the usage stats service; moveToForeground adds events to it.
     */
    private ShadowUsageStatsManager usageStats;

    @Before
    public void grantPermissionsAndInstallMessengers() throws Exception {
        // Grants GET_USAGE_STATS as an app op for this process's uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        long now = System.currentTimeMillis();
        usageStats = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // Daily usage for WHATSAPP covering the last minute.
        usageStats.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(WHATSAPP).setFirstTimeStamp(now - 60_000).setLastTimeStamp(now).build());
        for (String pkg : new String[] {WHATSAPP, TELEGRAM}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // The label is the package name itself, which lets the exclusion test find a checkbox
            // by its text.
            info.applicationInfo.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            // Each package gets a Share activity with a filter for ACTION_SEND of image/gif, so
            // share-intent queries return both apps.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/gif");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
    }

    @Test
    public void switchStartsAndStopsServiceWithItsNotification() {
        FloatingIconActivity settings = Robolectric.buildActivity(FloatingIconActivity.class).setup().get();
        FloatingIconService service = switchOn(settings);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's channel must exist, and the notification's content intent
        // must open FloatingIconActivity.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(FloatingIconActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second click on the same switch is expected to stop the service.
        settings.findViewById(R.id.floating_icon_switch).performClick();
        assertEquals(FloatingIconService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void iconShowsOverSupportedMessengerButNotOverExcludedOne() {
        FloatingIconActivity settings = Robolectric.buildActivity(FloatingIconActivity.class).setup().get();
        FloatingIconService service = switchOn(settings);
        ViewGroup apps = settings.findViewById(R.id.floating_icon_apps);
        // Two rows, one for each installed app with a GIF share activity.
        assertEquals(2, apps.getChildCount());
        for (int i = 0; i < apps.getChildCount(); i++) {
            CheckBox check = (CheckBox) apps.getChildAt(i);
            // Clicking TELEGRAM's checkbox is expected to exclude it, so no icon appears when it
            // comes to the front.
            if (check.getText().toString().equals(TELEGRAM)) check.performClick();
        }
        moveToForeground(TELEGRAM, 2000);
        assertNull(window(service, FloatingIconLayout.class));
        // WHATSAPP's event is newer than TELEGRAM's, which makes it the app in front.
        moveToForeground(WHATSAPP, 1000);
        assertNotNull(window(service, FloatingIconLayout.class));
        // onDestroy is called directly and must remove both the icon window and the trash window.
        service.onDestroy();
        assertNull(window(service, FloatingIconLayout.class));
        assertNull(window(service, FloatingIconTrashLayout.class));
    }

    @Test
    public void dragStoresPositionForTheAppAndTapOpensTheAppInTopIconMode() {
        FloatingIconService service = iconOverWhatsapp();
        FloatingIconLayout icon = window(service, FloatingIconLayout.class);
        int orientation = app.getResources().getConfiguration().orientation;
        // The position is read before the drags; start.x below needs one to be stored already once
        // the icon shows over WHATSAPP.
        Point start = FloatingIconPreferences.getIconPosition(app, TargetApp.fromPackageName(WHATSAPP), orientation);
        // Dragged away and back to where it started: a drag, not a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 300, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertNull(shadowOf(app).getNextStartedActivity());

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 40, 70);
        touch(icon, MotionEvent.ACTION_UP, 40, 70);
        // The second drag goes from (10, 10) to (40, 70), a move of 30 and 60, and the stored
        // position must shift by exactly that much.
        assertEquals(new Point(start.x + 30, start.y + 60),
                FloatingIconPreferences.getIconPosition(app, TargetApp.fromPackageName(WHATSAPP), orientation));

        // Down and up at the same point with no move in between counts as a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 40, 70);
        touch(icon, MotionEvent.ACTION_UP, 40, 70);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(WHATSAPP, launch.getStringExtra("im_package_name"));
        // The launch goes through SplashScreenActivity, carrying the app's package and a flag that
        // marks a request from the top icon.
        assertTrue(launch.getBooleanExtra("im_mode_pick_image_request_from_top_icon", false));
    }

    @Test
    public void dropOnTrashTurnsIconOffAndStopsService() {
        FloatingIconService service = iconOverWhatsapp();
        FloatingIconLayout icon = window(service, FloatingIconLayout.class);
        FloatingIconTrashLayout trash = window(service, FloatingIconTrashLayout.class);
        touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
        touch(icon, MotionEvent.ACTION_MOVE, 1, 1);
        // Runs the work the first move posted, after which the trash must be visible.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, trash.getVisibility());

        int[] target = new int[2];
        trash.findViewById(R.id.floating_icon_trash_icon).getLocationOnScreen(target);
        WindowManager.LayoutParams params = icon.getViewParams();
        // The touch is placed one pixel inside the trash icon's screen position, with the icon
        // window's x and y subtracted so the coordinates are relative to the icon.
        touch(icon, MotionEvent.ACTION_MOVE, 1 + target[0] - params.x, 1 + target[1] - params.y);
        // While the icon is over the trash, the trash background must be the color rgb(50, 165,
        // 0).
        assertEquals(Color.rgb(50, 165, 0), ((ColorDrawable) trash.findViewById(
                R.id.floating_icon_trash_background).getBackground()).getColor());
        touch(icon, MotionEvent.ACTION_UP, 1 + target[0] - params.x, 1 + target[1] - params.y);

        // Releasing over the trash must turn the stored enabled flag off, stop the service and
        // remove the icon window.
        assertFalse(FloatingIconPreferences.isFloatingIconEnabled(app));
        assertEquals(FloatingIconService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(window(service, FloatingIconLayout.class));
    }

    @Test
    public void educationOverlayShowsFromSecondStartAndOpensSettings() {
        // The first start must show no education overlay; the second start must show one.
        assertNull(tapTarget(startApp()));

        MediaListActivity activity = startApp();
        TapTargetView tapTarget = tapTarget(activity);
        ArrayList<View> menuItem = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(menuItem,
                activity.getString(R.string.floating_icon), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int[] location = new int[2];
        menuItem.get(0).getLocationOnScreen(location);
        // The tap goes to the centre of the floating_icon menu item, which is found by its content
        // description.
        float x = location[0] + menuItem.get(0).getWidth() / 2f, y = location[1] + menuItem.get(0).getHeight() / 2f;
        tapTarget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tapTarget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(FloatingIconActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the overlay has been tapped through, a third start shows no overlay.
        assertNull(tapTarget(startApp()));
    }

    /**
     * Clicks the switch, checks that it started FloatingIconService, then builds that service from
     * the same intent and waits until appInfos has loaded.
     */
    private FloatingIconService switchOn(FloatingIconActivity settings) {
        settings.findViewById(R.id.floating_icon_switch).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FloatingIconService.class.getName(), intent.getComponent().getClassName());
        FloatingIconService service = Robolectric.buildService(FloatingIconService.class, intent).create().startCommand(0, 1).get();
        // appInfos is filled by background work, hence the polling wait.
        waitFor(() -> !service.appInfos.isEmpty());
        return service;
    }

    private FloatingIconService iconOverWhatsapp() {
        FloatingIconService service = switchOn(Robolectric.buildActivity(FloatingIconActivity.class).setup().get());
        moveToForeground(WHATSAPP, 1000);
        return service;
    }

    private void moveToForeground(String pkg, long msAgo) {
        // The event time is msAgo before now, so a smaller msAgo gives a later event.
        usageStats.addEvent(pkg, System.currentTimeMillis() - msAgo, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advances the main looper by one second so that work scheduled on it within that second
        // runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends View> T window(FloatingIconService service, Class<T> type) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            // Only attached views count, so a removed window gives null.
            if (type.isInstance(view) && view.isAttachedToWindow()) return type.cast(view);
        }
        return null;
    }

    /** Waits for work on background threads (AsyncTask), running what it posts to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, about 5 seconds; on timeout it returns quietly, and the
        // caller's assertions fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the coordinates are in the view's own
        // space.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private MediaListActivity startApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Splash starts the next activity only after its own background work, so that start is
        // polled for.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Three seconds of main-looper time let work delayed during startup run before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static TapTargetView tapTarget(MediaListActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are searched.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }
}
