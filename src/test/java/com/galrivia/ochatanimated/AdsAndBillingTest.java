/*
 * Checks, through the real launch path under Robolectric, when the interstitial ad shows up and
 * how an owned no-ads purchase turns ads off. Setup registers one fake messenger that accepts an
 * image/gif send, so a pick in the grid has somewhere to go. The helpers start the splash screen
 * and follow it into the grid, tap the first media, and pick the first row of the messenger sheet.
 * Loaders run on real threads, so each wait sleeps and then drains the main looper in a loop. The
 * loop stops after 200 rounds of 25 ms, about five seconds.
 */
package com.galrivia.ochatanimated;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import fragments.MessengersBottomSheetDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /**
     * One application singleton is used throughout: the fake messenger goes into its package
     * manager, and its ad helper is asserted on.
     */
    private final OchatAnimatedApplication app = OchatAnimatedApplication.getInstance();

    @Before
    public void installAMessenger() throws Exception {
        // When storage is removed, a pick only shows a storage error (SharingTest checks this), so
        // every test starts with storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityInfo messenger = new ActivityInfo();
        messenger.packageName = "com.whatsapp";
        messenger.name = "com.whatsapp.Share";
        messenger.nonLocalizedLabel = "WhatsApp";
        messenger.applicationInfo = new ApplicationInfo();
        messenger.applicationInfo.packageName = messenger.packageName;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(messenger);
        // A default-category ACTION_SEND filter for image/gif lets a query for sending a GIF
        // resolve to the fake activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/gif");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(messenger.packageName, messenger.name), filter);
    }

    /** Starts the app as its launcher does: the splash screen prepares the media, then opens the grid. */
    private ActivityController<MediaListActivity> openGrid() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class)).setup().get();
        Intent next = null;
        // Polling stops at the first activity the splash starts; if none starts within the cap,
        // next stays null.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        ActivityController<MediaListActivity> grid = Robolectric.buildActivity(MediaListActivity.class, next).setup();
        // Advances the main clock so that work the grid posts while setting up runs before the
        // first tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return grid;
    }

    private static void tapFirstMedia(MediaListActivity grid) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ((RecyclerView) grid.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Pumps the main looper, the messenger loader running meanwhile, until the sheet shows; picks WhatsApp. */
    private static Intent chooseMessenger(MediaListActivity grid) throws InterruptedException {
        MessengersBottomSheetDialog sheet = null;
        // findFragmentByTag returns null until the sheet is added, and getDialog stays null until
        // its dialog is created, so the loop waits for both.
        for (int i = 0; i < 200 && (sheet == null || sheet.getDialog() == null); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            sheet = (MessengersBottomSheetDialog) grid.getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog_tag");
        }
        ((LinearLayout) sheet.getDialog().findViewById(R.id.messengers_list)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only newer starts.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void afterTwoSharesTheNextPickShowsTheInterstitialAndSharesWhenItCloses() throws Exception {
        ActivityController<MediaListActivity> controller = openGrid();
        MediaListActivity grid = controller.get();
        // Two complete shares come before the pick that is expected to show the ad.
        for (int share = 0; share < 2; share++) {
            tapFirstMedia(grid);
            assertEquals(Intent.ACTION_SEND, chooseMessenger(grid).getAction());
        }
        // Back from the messenger: the interstitial is loaded on resume.
        controller.pause().resume();
        // Lets the load that the resume started run before the third tap.
        shadowOf(getMainLooper()).idle();

        tapFirstMedia(grid);
        // On the third tap the latest dialog is the ad, not the messenger sheet.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        shadowOf(getMainLooper()).idle();
        // While the ad is showing, no messenger loader fragment is added and no activity starts,
        // so the pick is held behind the ad.
        assertNull(grid.getSupportFragmentManager().findFragmentByTag("messengers_loader_fragment_tag"));
        assertNull(shadowOf(grid).getNextStartedActivity());

        // Dismissing the ad releases the pick: the sheet opens, and the send targets the package
        // registered in setup.
        ad.dismiss();
        Intent sent = chooseMessenger(grid);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
    }

    private static MenuItem noAdsItem(MediaListActivity grid) {
        return ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().findItem(R.id.no_ads_menu_item);
    }

    @Test
    public void noAdsStaysUnpaidUntilAPurchaseIsOwnedThenAdsGoOff() throws Exception {
        MediaListActivity grid = openGrid().get();
        // Without an owned purchase, the no-ads click leaves ads on and keeps the menu item
        // visible.
        shadowOf(grid).clickMenuItem(R.id.no_ads_menu_item);
        shadowOf(getMainLooper()).idle();
        assertTrue(app.getInterstitialAdHelper().isAdsEnabled());
        assertTrue(noAdsItem(grid).isVisible());

        // A new launch through the splash sees no_ads as owned. The finally block resets the
        // recorded SKUs even when an assertion fails, so the purchase is not carried into another
        // test.
        BillingClient.recordOwnedSkusForTest("no_ads");
        try {
            grid = openGrid().get();
            assertFalse(app.getInterstitialAdHelper().isAdsEnabled());
            assertFalse(noAdsItem(grid).isVisible());
        } finally {
            BillingClient.recordOwnedSkusForTest();
        }
    }
}
