/*
 * Shows the media catalogue from the shared AppState as a grid and shares the item the user picks.
 * If AppState holds no media yet, it starts the splash screen, which builds the list, and
 * finishes. Picking an item stores its id and may show an interstitial ad first. It then either
 * shares at once, when started from the floating icon or a pick-image intent, or adds a headless
 * loader fragment whose callback opens a bottom sheet of messengers; choosing one there resumes
 * sharing with the stored id. Billing updates switch the ad state and refresh the options menu.
 */
package com.galrivia.ochatanimated.activities;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.material.snackbar.Snackbar;
import com.galrivia.floatingicon.activities.FloatingIconActivity;
import com.galrivia.floatingicon.services.FloatingIconService;
import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.entities.Media;

import adapters.MediaAdapter;
import billing.BillingManager;
import data.AppState;
import events.ImageRespondEvent;
import fragments.MessengersBottomSheetDialog;
import fragments.MessengersLoaderFragment;
import fragments.NewEmojiDialogFragment;
import fragments.ProgressDialogFragment;
import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.AppUtils;
import app.helpers.FileHelper;
import app.helpers.FloatingIconEducationHelper;
import app.helpers.GridOffsets;
import app.helpers.HdPreviewHelper;
import app.helpers.InterstitialAdHelper;
import app.helpers.MediaDimens;
import listeners.MediaAdapterListener;
import listeners.MediaListener;
import listeners.SendActionListener;
import helpers.FloatingIconCompat;
import app.sharing.ImageSharingHelper;
import app.sharing.ShareTarget;
import utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

public class MediaListActivity extends AppCompatActivity implements MediaAdapterListener, SendActionListener,
        MediaListener, MessengersLoaderFragment.Callback, MessengersBottomSheetDialog.SelectionListener {

    /**
     * The log tag comes from the class's simple name passed through AppLog.truncateTag.
     */
    private static final String logTag = AppLog.truncateTag(MediaListActivity.class.getSimpleName());

    private AppPreferences settingsStore;
    private AppState mediaDataProvider;

    private InterstitialAdHelper adManager;
    private BillingManager billingManager;

    /**
     * Id from the last onMediaPicked call. shareAfterAd and onMessengerSelected read it later,
     * after the ad closes or the user picks a messenger, so it must outlive that call.
     */
    private int pickedMediaId;

    private RecyclerView recyclerView;
    private MediaAdapter mediaAdapter;

    private HdPreviewHelper hdPreviewHelper;
    /**
     * onCreate replaces this with the list held by AppState. The adapter, getSavedSharingTarget
     * and the HD preview all share that same list object.
     */
    private List<Media> mediaList = new ArrayList<>();
    /**
     * Package of the target messenger. It starts from the "im_package_name" extra,
     * onMessengerSelected replaces it, and it is cleared to "" when a top-icon share ends.
     * sendFileToMessenger turns it into a ShareTarget.
     */
    private String selectedPackageName;

    /**
     * These two flags come from extras set by SplashScreenActivity. Together they decide isImFlow,
     * and finishActivityIfNeeded clears them after one share.
     */
    private boolean mInitiatedFromTopIcon;
    private boolean mInitiatedFromIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(logTag, "onCreate() called");
        setContentView(R.layout.activity_media_list);

        // This runs before anything else reads state, so a preview fragment restored with the
        // activity gets the matching toolbar at once.
        setupToolbarAndPreview();

        // These keys match the extras that SplashScreenActivity.buildMediaListIntent forwards. A
        // missing extra counts as false.
        mInitiatedFromTopIcon = getIntent().getBooleanExtra("im_mode_pick_image_request_from_top_icon", false);
        mInitiatedFromIntentFilter = getIntent().getBooleanExtra("im_mode_pick_image_request_from_intent_filter", false);
        AppLog.debug(logTag, "Activity was (re)started with mInitiatedFromTopIcon = " + mInitiatedFromTopIcon + ", mInitiatedFromIntentFilter = " + mInitiatedFromIntentFilter);

        selectedPackageName = getIntent().getStringExtra("im_package_name");

        // The preview helper and the back and home handling all use the support fragment manager
        // and the fragment_content container.
        hdPreviewHelper = new HdPreviewHelper(getSupportFragmentManager());

        OchatAnimatedApplication appInstance = OchatAnimatedApplication.getInstance();
        adManager = appInstance.getInterstitialAdHelper();
        settingsStore = appInstance.getAppPreferences();

        mediaDataProvider = appInstance.getAppState();
        // This must be assigned before initUI, which hands mediaList to the adapter; otherwise
        // the adapter would get the empty list from the field initializer.
        mediaList = mediaDataProvider.getMediaList();

        // Only created here. onResume connects it, and only when its state reads 0.
        billingManager = new BillingManager(this, new PurchaseUpdateListener());

        FloatingIconService.manageIconServiceExistence(this);

        floatingIconEducationHelper = new FloatingIconEducationHelper(this);

        // initUI runs even when the activity is about to finish below, so mediaAdapter is never
        // null in later callbacks such as onStop.
        initUI();

        // An empty list means AppState was never filled in this process. The splash screen runs
        // its preparation task and then starts a new MediaListActivity.
        if (mediaList.isEmpty()) {
            AppLog.debug(logTag, "The media list obtained from the media data provider is empty. " +
                    "Let's finish the current activity and launch splash-screen page to prepare the data.");
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
            finish();
        }

        logPermissionStates();
    }

    /**
     * Receives billing results. Only purchase updates do anything; the connect and disconnect
     * callbacks are empty.
     */
    private class PurchaseUpdateListener implements BillingManager.Listener {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            AppLog.debug(logTag, "onPurchasesUpdated() called");

            // A null list gives no information, so the current ad state is kept.
            if (purchases == null) {
                return;
            }

            boolean adsNeeded = !isNoAdsPurchased(purchases);
            // Only a real change is applied. The menu is then invalidated so onPrepareOptionsMenu
            // shows or hides the no-ads item.
            if (adManager.isAdsEnabled() != adsNeeded) {
                adManager.setAdsNeeded(adsNeeded);
                invalidateOptionsMenu();
            }
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        /**
         * Scans every purchase and returns true if any non-null one lists the "no_ads" SKU. An
         * empty list gives false, which turns ads on. For example, [null, purchase with skus
         * ["no_ads"]] gives true.
         */
        private boolean isNoAdsPurchased(List<Purchase> purchases) {
            boolean isPresent = false;
            for (Purchase purchase : purchases) {
                if (purchase != null
                        && purchase.getSkus().contains("no_ads")) {
                    isPresent = true;
                }
            }
            AppLog.debug(logTag, "isNoAdsPurchased(purchases) returned: " + isPresent);
            return isPresent;
        }
    }

    /**
     * Debug logging only; nothing here affects behaviour.
     */
    private void logPermissionStates() {
        AppLog.debug(logTag, "isUsageStatsNeeded() returned " + FloatingIconService.hasIconPermissions(this));
        AppLog.debug(logTag, "isUsageStatsEnabled() returned " + FloatingIconService.shouldFetchUsageStats(this));
        AppLog.debug(logTag, "canDrawOverlays() returned " + FloatingIconCompat.canDrawOverlays(this));
    }

    private void setupToolbarAndPreview() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // If the HD preview fragment came back with the recreated activity, the preview title and
        // back arrow are shown instead of the app title.
        if (getSupportFragmentManager().findFragmentByTag("hd_image_preview_fragment_tag") != null) {
            showPreviewToolbar();
        } else {
            showDefaultToolbar();
        }
    }

    /**
     * Sets the title and the up-indicator icon. The up button is enabled in both modes; in default
     * mode the app icon serves as the indicator. Home presses are handled in
     * onOptionsItemSelected.
     */
    private void configureActionBar(int titleStringId, int upIndicatorIconId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleStringId);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(upIndicatorIconId);
        }
    }

    /**
     * Grid metrics are computed once from the screen. The adapter is assigned to the field before
     * the RecyclerView is set up, because SpanSizeProvider reads mediaAdapter whenever layout asks
     * for span sizes.
     */
    private void initUI() {
        AppLog.debug(logTag, "initUI() called");
        GridOffsets gridOffsets = AppUtils.calculateGridOffsets(this);
        MediaDimens mediaDimens = AppUtils.calculateMediaDimens(this, gridOffsets);
        mediaAdapter = initAdapter(mediaDimens, gridOffsets.spanCount);
        recyclerView = setupRecyclerView(gridOffsets, mediaAdapter);
    }

    private MediaAdapter initAdapter(MediaDimens mediaDimens, int spanCount) {
        AppLog.debug(logTag, "initAdapter() called");
        Picasso picasso = OchatAnimatedApplication.getInstance().getPicasso();
        MediaAdapter.LayoutConfig layoutConfig = new MediaAdapter.LayoutConfig(spanCount);

        MediaAdapter mediaAdapter = new MediaAdapter(mediaList, picasso, layoutConfig);
        mediaAdapter.setMediaAdapterListener(this);
        mediaAdapter.setSendActionListener(this);
        mediaAdapter.setMediaDimens(mediaDimens);
        // Restores the highlighted item from preferences, or sets a default; see
        // getSavedSharingTarget.
        mediaAdapter.setSelectedMediaName(getSavedSharingTarget());
        return mediaAdapter;
    }

    /**
     * Returns the stored name. If none is stored and the list is not empty, it picks index 4 when
     * there are more than four items, otherwise index 0, and saves that choice. For example, 10
     * items give index 4, 5 items give index 4, and 3 items give index 0. With an empty list the
     * stored value is returned as it is.
     */
    private String getSavedSharingTarget() {
        String selectedMediaName = settingsStore.getSelectedMediaName();
        if (StringUtils.isEmpty(selectedMediaName) && !mediaList.isEmpty()) {
            selectedMediaName = mediaList.get(mediaList.size() > 4 ? 4 : 0).getName();
            settingsStore.setSelectedMediaName(selectedMediaName);
        }
        return selectedMediaName;
    }

    private RecyclerView setupRecyclerView(GridOffsets gridOffsets, MediaAdapter mediaAdapter) {
        RecyclerView newRecyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridOffsets.spanCount);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeProvider(gridOffsets.spanCount));
        newRecyclerView.setLayoutManager(gridLayoutManager);
        newRecyclerView.setAdapter(mediaAdapter);
        int cardElevation = getResources().getDimensionPixelOffset(R.dimen.item_card_elevation);
        // The horizontal offset is split between the two sides; an offset of 16 px gives 8 px left
        // and 8 px right. Top padding is kept, and bottom padding equals the card elevation.
        newRecyclerView.setPadding(gridOffsets.horizontalOffset / 2, newRecyclerView.getPaddingTop(), gridOffsets.horizontalOffset / 2, cardElevation);
        // With no item animator, selection changes and other adapter updates appear without
        // animation.
        newRecyclerView.setItemAnimator(null);
        return newRecyclerView;
    }

    /**
     * True in the floating-icon and pick-image flows. The target is already known there, so
     * sharing skips the messenger chooser.
     */
    private boolean isImFlow() {
        boolean isImmFlow = mInitiatedFromIntentFilter || mInitiatedFromTopIcon;
        AppLog.debug(logTag, "isImFlow() returned: " + isImmFlow);
        return isImmFlow;
    }

    /**
     * Runs as the ad callback after the interstitial closes, so it relies on the stored
     * pickedMediaId, not a captured argument.
     */
    private void shareAfterAd() {
        shareMediaById(pickedMediaId);
    }

    private void shareMediaById(int id) {
        if (isImFlow()) {
            Media pickedMedia = mediaDataProvider.getMediaById(id);
            shareMediaAndFinish(pickedMedia);
        } else {
            loadAvailableSupportedApps();
        }
    }

    /**
     * Shows the progress dialog, then adds a headless MessengersLoaderFragment that reports back
     * through onMessengersInfoObtained. Both steps check a tag first, so repeated taps neither add
     * a second loader nor stack dialogs.
     */
    private void loadAvailableSupportedApps() {
        AppLog.debug(logTag, "loadAvailableSupportedApps() called");

        showProgressDialog();

        AppLog.debug(logTag, "Load available supported apps from scratch");
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("messengers_loader_fragment_tag") == null) {
            AppLog.debug(logTag, "loadAvailableSupportedApps: attempt to add a fragment using FragmentTransaction");
            fm.beginTransaction()
                    .add(new MessengersLoaderFragment(), "messengers_loader_fragment_tag")
                    .commit();
        }
    }

    /**
     * The sharing ad event is reported before any early return, so attempts that fail on storage
     * or file saving still count. After that, the flow decides whether the file goes back to the
     * caller or to a messenger.
     */
    private void shareMediaAndFinish(Media media) {
        AppLog.debug(logTag, "shareMediaAndFinish() called");

        adManager.onAdvertEventOccurred(InterstitialAdHelper.AdCase.SHARING);

        if (!FileHelper.isExternalStorageMounted()) {
            AppLog.debug(logTag, "External storage isn't writable");
            Snackbar.make(findViewById(android.R.id.content), R.string.external_storage_issue, Snackbar.LENGTH_LONG).show();
            return;
        }

        ImageSharingHelper sharingHelper = new ImageSharingHelper(this);
        File transferFile = sharingHelper.saveGifToFile(media, this);
        // If saving fails, sharing stops here. No result is set and the activity stays open.
        if (transferFile == null) {
            AppLog.debug(logTag, "The transfer file is null, toast will be shown");
            return;
        }

        // Pick-image flow: the event is posted as sticky so it is still there when
        // PickImageRequestActivity, which started this flow, regains focus after this finish() and
        // reads it in onStart.
        if (mInitiatedFromIntentFilter) {
            AppLog.logStickyEvent(logTag, "RespondImageEvent");
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ImageRespondEvent(transferFile));
            finish();
        } else {
            sendFileToMessenger(transferFile);
        }
    }

    /**
     * Builds the share intent for the chosen target. If no intent can be built, the result becomes
     * RESULT_CANCELED and cleanup still runs. Cleanup closes any open preview and then resets the
     * flow flags.
     */
    private void sendFileToMessenger(File transferFile) {
        AppLog.debug(logTag, "sendMediaToMessenger() called");

        if (transferFile == null) {
            AppLog.debug(logTag, "File for sharing is null");
            return;
        }

        ShareTarget shareTarget = ShareTarget.fromPackageName(selectedPackageName);

        ImageSharingHelper imageSharingHelper = new ImageSharingHelper(this);
        Intent shareIntent = imageSharingHelper.prepareShareMediaIntent(transferFile, shareTarget);
        if (shareIntent == null) {
            AppLog.warn(logTag, "Intent is null");
            setResult(RESULT_CANCELED);
        } else {
            // For Twitter the intent is aimed at the direct-message activity inside that package
            // rather than left to the system to resolve.
            if (shareTarget == ShareTarget.TWITTER) {
                shareIntent.setComponent(new ComponentName(ShareTarget.TWITTER.packageName, "com.twitter.app.dm.DMActivity"));
            }
            startActivity(shareIntent);
        }

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (f != null) {
            AppLog.debug(logTag, "File was shared and preview should be closed");
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

        AppLog.verbose(logTag, "Activity is done and should be closed");
        finishActivityIfNeeded();
    }

    /**
     * Pick-image flow: finish and hand control back. Top-icon flow: stay open but clear the flag
     * and package, so the next pick goes through the messenger chooser. Normal flow: nothing
     * happens.
     */
    private void finishActivityIfNeeded() {
        AppLog.debug(logTag, "finishActivityIfNeeded() called");

        if (mInitiatedFromIntentFilter) {
            AppLog.debug(logTag, "The app was started by catching an pick image intent (or similar) and will be closed");
            mInitiatedFromIntentFilter = false;
            finish();
        } else if (mInitiatedFromTopIcon){
            mInitiatedFromTopIcon = false;
            selectedPackageName = "";
            AppLog.debug(logTag, "mInitiatedFromTopIcon was set to false");
        }
    }

    /**
     * Asks the adapter for the view type at each position, so span sizes follow the adapter's
     * current items.
     */
    private class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {

        private final int spanCount;

        private SpanSizeProvider(int spanCount) {
            this.spanCount = spanCount;
        }

        // Items of view type 2 take the whole row
        @Override
        public int getSpanSize(int position) {
            int type = mediaAdapter.getItemViewType(position);
            return type == 2 ? spanCount : 1;
        }
    }

    public void showDefaultToolbar() {
        configureActionBar(R.string.app_name, R.drawable.top_icon);
    }

    public void showPreviewToolbar() {
        configureActionBar(R.string.preview, R.drawable.ic_back_button_24dp);
    }

    /**
     * The adapter marks the selection. A negative position means the media was not found, so
     * nothing scrolls.
     */
    public void selectMedia(Media media) {
        mediaAdapter.selectMedia(media);
        int position = mediaAdapter.getSelectedPosition();
        if (position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onMiniaturePagerItemClicked(Media media) {
        selectMedia(media);
    }

    /**
     * The id is stored first because the ad path shares later. The ad is shown only when ads are
     * enabled, one is loaded, and the helper says this sharing case needs it. Otherwise sharing
     * starts at once.
     */
    @Override
    public void onMediaPicked(int mediaId) {
        AppLog.debug(logTag, "onMediaPicked() called with: id = [" + mediaId + "]");

        pickedMediaId = mediaId;

        if (adManager.isAdsEnabled()
                && adManager.isAdvertisementReadyToBeShown()
                && adManager.isAdvertisementDisplayNeeded(InterstitialAdHelper.AdCase.SHARING)) {
            AppLog.debug(logTag, "Interstitial ad is ready and will be shown");
            adManager.showAdvertisement(this, () -> shareAfterAd(), InterstitialAdHelper.AdCase.SHARING);
        } else {
            shareMediaById(mediaId);
        }
    }

    @Override
    public void onMessengersInfoObtained(ArrayList<MessengersBottomSheetDialog.MessengerInfo> messengersInfo) {
        // The progress dialog shown by loadAvailableSupportedApps is closed as soon as the results
        // arrive.
        hideProgressDialog();

        // The loader is removed first because loadAvailableSupportedApps adds no new loader while
        // this tag exists.
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("messengers_loader_fragment_tag");
        if (frag != null) {
            AppLog.verbose(logTag, "onMessengersInfoObtained: attempt to remove a fragment using FragmentTransaction");
            fm.beginTransaction().remove(frag).commit();
        }

        // The user's choice in this sheet comes back through onMessengerSelected.
        FragmentTransaction ft = fm.beginTransaction();

        // Create and show the dialog.
        MessengersBottomSheetDialog bottomSheetDialog = MessengersBottomSheetDialog.newInstance(messengersInfo);
        ft.add(bottomSheetDialog, "bottom_sheet_dialog_tag");
        ft.commit();
    }

    /**
     * Uses the framework FragmentManager and allows state loss, so it works even after state is
     * saved. hideProgressDialog must look the dialog up in that same manager.
     */
    private void showProgressDialog() {
        if (getFragmentManager().findFragmentByTag("progress_dialog") == null) {
            AppLog.verbose(logTag, "showProgressDialog: attempt to show a DialogFragment with PROGRESS_DIALOG tag");
            ProgressDialogFragment pdf = ProgressDialogFragment.newInstance(getString(R.string.preparing_image));
            getFragmentManager().beginTransaction().add(pdf, "progress_dialog").commitAllowingStateLoss();
        }
    }

    private void hideProgressDialog() {
        android.app.Fragment progressDialogFragment = getFragmentManager().findFragmentByTag("progress_dialog");
        if (progressDialogFragment != null && progressDialogFragment instanceof DialogFragment) {
            AppLog.verbose(logTag, "hideProgressDialog: attempt to dismiss a DialogFragment with PROGRESS_DIALOG tag");
            ((DialogFragment) progressDialogFragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMediaAdded(Media media) {
        // Opens the HD preview over the whole list, starting at the given media.
        hdPreviewHelper.showHdPreview(mediaList, media);
    }

    @Override
    public void onSendActionClicked() {
        // The send action shares whatever the adapter has highlighted, using the same path as a
        // direct pick.
        Media media = mediaAdapter.getSelectedMedia();
        if (media != null) {
            onMediaPicked(media.getId());
        } else {
            AppLog.warn(logTag, "onSendActionClicked: there is no selected media in the adapte");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a preview shown in fragment_content. Only when none is shown does the
        // default back behaviour run.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (f != null) {
            AppLog.verbose(logTag, "onBackPressed: attempt to remove a fragment using FragmentTransaction");
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMessengerSelected(MessengersBottomSheetDialog.MessengerInfo messengerInfo) {
        // The sheet is dismissed before sharing. The chosen package is stored so that
        // sendFileToMessenger targets it, and the media comes from the id saved in onMediaPicked.
        closeBottomSheetDialog();
        selectedPackageName = messengerInfo.getPackageName();
        Media media = mediaDataProvider.getMediaById(pickedMediaId);
        shareMediaAndFinish(media);
    }

    private void closeBottomSheetDialog() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("bottom_sheet_dialog_tag");
        if (prev != null && prev instanceof androidx.fragment.app.DialogFragment) {
            AppLog.verbose(logTag, "closeBottomSheetDialog: attempt to dismiss a DialogFragment with BOTTOM_SHEET_DIALOG_TAG tag");
            ((androidx.fragment.app.DialogFragment) prev).dismiss();
        }
    }

    // *** TOP ICON SUPPORT *** //

    public void setupFloatingIconMenuItem(View actionView) {
        // Called from onPrepareOptionsMenu each time the menu is prepared, so these listeners are
        // replaced on every pass. A tap opens FloatingIconActivity; a long press shows a hint
        // toast.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaListActivity.this, FloatingIconActivity.class);
                startActivity(intent);
            }
        });

        actionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showFloatingIconToast(view.getHeight());
                return true;
            }

            private void showFloatingIconToast(int actionItemHeight) {
                Toast toast = Toast.makeText(MediaListActivity.this.getApplicationContext(), MediaListActivity.this.getString(R.string.floating_icon), Toast.LENGTH_SHORT);
                // The toast is centred, then moved up by half the display height minus the item
                // height, which puts it just below the top edge. For example, a 1920 px display
                // and a 168 px item give -960 + 168 = -792.
                int yOffset = -AppUtils.getDisplayHeight(MediaListActivity.this) / 2 + actionItemHeight;
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, yOffset);
                toast.show();
            }
        });
    }

    // *** MENU *** //

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        AppLog.debug(logTag, " onCreateOptionsMenu() called");
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem floatingIconMenuItem = menu.findItem(R.id.menu_floating_icon);
        if (floatingIconMenuItem != null) {
            // Only the custom action view is set here. Its listeners and the teaching overlay are
            // attached in onPrepareOptionsMenu.
            floatingIconMenuItem.setActionView(R.layout.floating_icon_menu_item_layout);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids return false so the default handling can
        // run.
        switch (item.getItemId()) {
            case R.id.rate_app_menu_item:
                AppLog.debug(logTag, "Rate app menu item clicked.");
                AppUtils.showAppPageInGooglePlay(this);
                return true;
            case R.id.other_apps_menu_item:
                AppLog.debug(logTag, "Other apps menu item clicked.");
                AppUtils.showDeveloperPageInGooglePlay(this);
                return true;
            case android.R.id.home:
                AppLog.debug(logTag, "Home button pressed");
                // Home only closes a preview in fragment_content. With no preview it does nothing
                // and still returns true.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                if (f != null) {
                    getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
                return true;
            case R.id.feedback_menu_item:
                AppLog.debug(logTag, "Feedback menu item clicked.");
                Intent feedbackIntent = new Intent(MediaListActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                return true;
            case R.id.request_emoji_menu_item:
                AppLog.debug(logTag, "Request emoji menu item clicked.");
                new NewEmojiDialogFragment().show(getSupportFragmentManager(), "new_emoji_dialog_fragment_tag");
                return true;
            case R.id.no_ads_menu_item:
                AppLog.debug(logTag, "No ads menu item clicked.");
                // Must match the id isNoAdsPurchased checks.
                billingManager.purchase("no_ads");
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AppLog.debug(logTag, " onPrepareOptionsMenu() called");

        MenuItem menuItem = menu.findItem(R.id.rate_app_menu_item);
        if (menuItem != null) {
            // The rate item's title is formatted with the app name.
            menuItem.setTitle(getString(R.string.rate_app_menu_item_title, getString(R.string.app_name)));
        }

        menuItem = menu.findItem(R.id.no_ads_menu_item);
        if (menuItem != null) {
            // The no-ads item shows only while ads are enabled, so it hides once
            // PurchaseUpdateListener sees the purchase.
            menuItem.setVisible(adManager.isAdsEnabled());
        }

        menuItem = menu.findItem(R.id.menu_floating_icon);
        if (menuItem != null) {
            View actionView = menuItem.getActionView();
            setupFloatingIconMenuItem(actionView);
            // The launch count from preferences is passed so the helper can decide when to
            // schedule the overlay.
            floatingIconEducationHelper.scheduleEducationalOverlay(actionView, settingsStore.getStartedCount());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // *** LIFECYCLE *** //

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(logTag, "onResume() called");

        if (adManager.isAdsEnabled()) {
            // An ad is requested on each resume while ads are on, so one can be ready by the next
            // pick.
            adManager.requestAdIfNeeded(InterstitialAdHelper.AdCase.SHARING, this);
        }

        if (billingManager != null && billingManager.getState() == 0) {
            billingManager.connect();
        }

        floatingIconEducationHelper.showIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug(logTag, "onPause() called");
        floatingIconEducationHelper.onDestroy();
    }

    @Override
    protected void onStop() {
        // Saves the current highlight so getSavedSharingTarget restores it next time.
        settingsStore.setSelectedMediaName(mediaAdapter.getSelectedMediaName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag, "onDestroy() called");

        // Both helpers are released when the activity is destroyed; the null checks cover a
        // creation that stopped early.
        if (adManager != null) {
            adManager.release();
        }

        if (billingManager != null) {
            billingManager.release();
        }
    }

    /**
     * Created in onCreate and used in onPrepareOptionsMenu, onResume and onPause.
     */
    private FloatingIconEducationHelper floatingIconEducationHelper;
}
