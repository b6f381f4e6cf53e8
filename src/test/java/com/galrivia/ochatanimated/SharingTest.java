/*
 * Tests the share flows end to end: a plain pick in the grid through the messenger sheet, a launch
 * from the top icon that names a messenger, an ACTION_GET_CONTENT pick request answered with a
 * result, and the failure cases. Setup mounts storage, clears FileProvider's static root cache,
 * and registers two fake messengers that accept image/gif sends. await sleeps and drains the main
 * looper until its condition holds, stops after about five seconds, and then asserts the
 * condition, so a timeout fails at the wait itself. The sent bytes are read back through the
 * content resolver and compared with the GIF asset of media id 1.
 */
package com.galrivia.ochatanimated;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.activities.PickImageRequestActivity;
import com.galrivia.ochatanimated.activities.SplashScreenActivity;
import com.galrivia.ochatanimated.entities.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sharing.ShareTarget;
import fragments.MessengersBottomSheetDialog;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private final OchatAnimatedApplication app = OchatAnimatedApplication.getInstance();

    @Before
    public void installMessengers() throws Exception {
        // Storage is mounted for each test; failedSharesSendNothing removes it for one step and
        // then mounts it again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically, and each test has its own external files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Installed against their priority, which the sheet has to restore.
        install("com.facebook.orca", "Messenger");
        install("com.whatsapp", "WhatsApp");
    }

    private void install(String packageName, String label) throws Exception {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The activity name is built from the package, which keeps the two fake components
        // distinct.
        activity.name = packageName + ".ShareActivity";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/gif");
        pm.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** Pumps the main looper, background tasks running meanwhile, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms; the loop ends early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then takes
        // it off the queue, so the same start is not returned twice.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MediaListActivity openGrid(Intent splashIntent) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        // The grid is built from the very intent the splash started, so any extras the splash
        // passed on reach the grid.
        return Robolectric.buildActivity(MediaListActivity.class, nextStarted(splash)).setup().get();
    }

    /** Taps the media at that grid position (before the send row, position p holds id p + 1). */
    private static void tapMedia(MediaListActivity grid, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapFirstMedia(MediaListActivity grid) {
        tapMedia(grid, 0);
    }

    private static Intent topIcon(String packageName) {
        // Mimics a launch from the floating top icon: it carries a messenger package and the
        // top-icon mode flag.
        return new Intent(OchatAnimatedApplication.getInstance(), SplashScreenActivity.class)
                .putExtra("im_package_name", packageName)
                .putExtra("im_mode_pick_image_request_from_top_icon", true);
    }

    private static MessengersBottomSheetDialog sheet(MediaListActivity grid) {
        return (MessengersBottomSheetDialog) grid.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog_tag");
    }

    private byte[] firstGif() throws Exception {
        // Media id 1 is at grid position 0, so this is the GIF that a first tap should send.
        try (InputStream in = app.getAssets().open(app.getAppState().getMediaById(1).getGifName())) {
            return in.readAllBytes();
        }
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void gridPickListsMessengersByPriorityAndSendsTheChosenOneTheGif() throws Exception {
        MediaListActivity grid = openGrid(new Intent(app, SplashScreenActivity.class));
        tapFirstMedia(grid);

        // By the time the sheet's dialog exists, the progress dialog must be gone.
        await(() -> sheet(grid) != null && sheet(grid).getDialog() != null);
        assertNull(grid.getFragmentManager().findFragmentByTag("progress_dialog"));
        LinearLayout items = sheet(grid).getDialog().findViewById(R.id.messengers_list);
        // The package installed second is listed first, so the order comes from the sheet and not
        // from the package manager.
        assertEquals(2, items.getChildCount());
        assertEquals("WhatsApp", ((TextView) items.getChildAt(0).findViewById(R.id.messenger_label)).getText().toString());
        assertEquals("Messenger", ((TextView) items.getChildAt(1).findViewById(R.id.messenger_label)).getText().toString());

        // Picking the second row sends to that row's package, with a stream holding the GIF bytes.
        items.getChildAt(1).performClick();
        Intent sent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.orca", sent.getPackage());
        assertArrayEquals(firstGif(), read(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void topIconPickSendsStraightToItsMessengerAndTheNextPickAsks() throws Exception {
        MediaListActivity grid = openGrid(topIcon("com.facebook.orca"));
        tapFirstMedia(grid);

        // No sheet is shown here; the tap sends directly to the package named by the top icon.
        Intent sent = shadowOf(grid).getNextStartedActivity();
        assertEquals("com.facebook.orca", sent.getPackage());
        assertArrayEquals(firstGif(), read(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        shadowOf(getMainLooper()).idle();
        assertNull(sheet(grid));
        // After sending, the grid stays open and no sheet is left behind.
        assertFalse(grid.isFinishing());

        tapFirstMedia(grid);
        // The second pick opens the sheet, so the top icon's target is used only for the first
        // pick.
        await(() -> sheet(grid) != null);
    }

    @Test
    public void pickRequestAnswersWithTheGifAndCancelsWhenBackedOut() throws Exception {
        Intent request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setPackage(app.getPackageName());
        assertEquals(PickImageRequestActivity.class.getName(), request.resolveActivity(app.getPackageManager()).getClassName());

        ActivityController<PickImageRequestActivity> pick = Robolectric.buildActivity(PickImageRequestActivity.class, request).setup();
        // The request activity starts the splash, and the splash starts the grid; the request is
        // stopped while the grid covers it.
        MediaListActivity grid = openGrid(nextStarted(pick.get()));
        pick.pause().stop();
        tapFirstMedia(grid);
        // A tap finishes the grid. When the request activity restarts, it finishes with RESULT_OK
        // and a data URI holding the GIF bytes.
        assertTrue(grid.isFinishing());
        pick.restart();
        assertTrue(pick.get().isFinishing());
        assertEquals(RESULT_OK, shadowOf(pick.get()).getResultCode());
        assertArrayEquals(firstGif(), read(shadowOf(pick.get()).getResultIntent().getData()));

        // A second request backed out of answers CANCELED: the first answer is not handed again.
        ActivityController<PickImageRequestActivity> again = Robolectric.buildActivity(PickImageRequestActivity.class, request).setup();
        grid = openGrid(nextStarted(again.get()));
        again.pause().stop();
        // Backing out finishes the grid without a pick.
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        again.restart();
        assertTrue(again.get().isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(again.get()).getResultCode());
        assertNull(shadowOf(again.get()).getResultIntent());
    }

    @Test
    public void failedSharesSendNothing() throws Exception {
        // The first launch loads the media list into app state, so it can be copied and changed.
        openGrid(new Intent(app, SplashScreenActivity.class));
        List<Media> media = new ArrayList<>(app.getAppState().getMediaList());
        // The first media is replaced with one whose GIF path matches no asset; its PNG resource
        // is kept so the grid can still draw it.
        Media unreadable = new Media(1, "emoji_smile", "gifs/missing.gif");
        unreadable.setPngResId(media.get(0).getPngResId());
        media.set(0, unreadable);
        app.getAppState().setMediaList(media);
        // A supported messenger that is not installed.
        MediaListActivity grid = openGrid(topIcon("org.telegram.messenger"));

        // With storage removed, a tap shows the storage snackbar and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapFirstMedia(grid);
        shadowOf(getMainLooper()).idle();
        TextView snackbar = grid.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.external_storage_issue), snackbar.getText().toString());
        assertNull(shadowOf(grid).getNextStartedActivity());

        // A GIF that can't be read gives no file, so nothing goes on to be sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapFirstMedia(grid);
        // The unreadable GIF ends without any toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // The second media still has a readable GIF, yet sending it to the top icon's messenger,
        // which is not installed, shows the cannot-share toast and starts nothing.
        tapMedia(grid, 1);
        assertEquals(app.getString(R.string.image_can_not_be_shared), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void aLookedUpUnsupportedPackageStaysUnsupported() {
        // fromPackageName is called first, so containsPackage runs after the unknown package has
        // been looked up; it maps to DEFAULT and is still not contained.
        assertEquals(ShareTarget.DEFAULT, ShareTarget.fromPackageName("com.example.chat"));
        assertFalse(ShareTarget.containsPackage("com.example.chat"));
    }
}
