/*
 * Shows a one-time TapTargetView tutorial around the floating-icon view, two seconds after it is
 * scheduled on the main looper. It runs only when the preferences say education is needed and the
 * app has started at least twice. Tapping the target opens FloatingIconActivity, and the shown
 * flag is saved when the overlay appears. The handler and runnable fields link scheduling to
 * cancellation, so onDestroy() can drop a pending show. showIfNeeded() only dismisses the overlay
 * once the accessibility service is both enabled and ready.
 */
package app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.galrivia.floatingicon.activities.FloatingIconActivity;
import com.galrivia.ochatanimated.R;

import java.util.concurrent.TimeUnit;

import accessibility.AccessibilityUtils;
import prefs.FloatingIconPreferences;

public class FloatingIconEducationHelper {

    private static final String tag = AppLog.tagFor(FloatingIconEducationHelper.class);

    /**
     * Null until the first scheduling; afterwards holds the handler used to post and cancel
     * showRunnable.
     */
    private Handler handler;
    private Runnable showRunnable;

    private TapTargetView tapTargetView;
    private final Activity activity;

    public FloatingIconEducationHelper(Activity activity) {
        AppLog.debug(tag, "FloatingIconMenuEducationHelper() created");
        this.activity = activity;
    }

    /**
     * Does nothing before the first scheduling, when both fields are still null.
     */
    private void cancelScheduledShow() {
        if (handler != null && showRunnable != null) handler.removeCallbacks(showRunnable);
    }

    private void showTapTargetView(View view) {
        AppLog.debug(tag, "showTapTargetViewForFloatingIcon() called");
        TapTarget tapTarget = TapTarget.forView(
                view,
                activity.getString(R.string.floating_icon),
                activity.getString(R.string.floating_icon_description))
                .drawShadow(true)
                .cancelable(true)
                .outerCircleAlpha(0.9f)
                .tintTarget(true)
                .targetCircleColor(android.R.color.white)
                .outerCircleColor(R.color.colorAccent);

        TapTargetView.Listener listener = new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView targetView) {
                super.onTargetClick(targetView);
                AppLog.debug(tag, "Floating icon menu item clicked");
                Intent intent = new Intent(activity, FloatingIconActivity.class);
                activity.startActivity(intent);
            }
        };
        // The view returned is kept so later calls can dismiss it.
        tapTargetView = TapTargetView.showFor(activity, tapTarget, listener);

        // The flag is saved as soon as the overlay shows, whether or not the user taps it.
        FloatingIconPreferences.setEducationShown(activity, true);
    }

    public void dismissTapTargetView() {
        if ((tapTargetView != null) && tapTargetView.isVisible()) {
            tapTargetView.dismiss(true);
        }
    }

    /**
     * Hides the educational overlay once the accessibility service is enabled
     */
    public void showIfNeeded() {
        boolean isServiceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(activity);
        // Readiness is checked only when the service is enabled.
        boolean isServiceReady = isServiceEnabled && AccessibilityUtils.isServiceReady(activity);
        if (isServiceReady) {
            dismissTapTargetView();
        }
    }

    public void onDestroy() {
        cancelScheduledShow();
    }

    /**
     * Schedules the educational overlay for the given view if it is needed
     */
    public void scheduleEducationalOverlay(final View view, int amountOfAppStarts) {
        AppLog.debug(tag, "showEducationalOverlayIfNeeded() called");
        if (view == null) return;

        // The start count must be at least 2, e.g. 1 start skips the overlay while 2 starts show
        // it.
        boolean showEducation = FloatingIconPreferences.isEducationNeeded(activity) && amountOfAppStarts >= 2;

        if (!showEducation) {
            AppLog.debug(tag, "Educational overlay for Floating Icon is not needed");
            // When education is no longer needed, an overlay still on screen is removed.
            if ((tapTargetView != null) && tapTargetView.isVisible()) {
                AppLog.debug(tag, "Accessibility service was enabled, mTapTargetView should be hidden");
                tapTargetView.dismiss(true);
            }
            return;
        }

        AppLog.debug(tag, "Attempt to schedule edu overlay showing");
        // Cancelling any earlier pending show and dismissing a visible overlay first leaves at
        // most one scheduled show.
        cancelScheduledShow();
        dismissTapTargetView();

        // The main looper makes the overlay appear on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        showRunnable = new Runnable() {
            @Override
            public void run() {
                showTapTargetView(view);
            }
        };
        // Delays the show by 2000 ms.
        handler.postDelayed(showRunnable, TimeUnit.SECONDS.toMillis(2L));
    }

}
