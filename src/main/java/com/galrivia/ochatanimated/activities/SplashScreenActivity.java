/*
 * Entry activity. It counts app starts, clears the shared-images folder in the background, and
 * fills AppState's media list from bundled JSON if the list is empty. It then starts
 * MediaListActivity with the caller's three extras and finishes. A launcher intent that lands on
 * top of an existing task just closes itself.
 */
package com.galrivia.ochatanimated.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.entities.Media;

import app.helpers.AppLog;
import app.helpers.AssetReader;
import app.helpers.FileHelper;
import app.helpers.FontHelper;
import app.helpers.ImageHelper;
import app.helpers.MediaJsonParser;
import utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {

    private static final String logTag = AppLog.truncateTag(SplashScreenActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(logTag, "-*-*-*-*-*-*--*--*--*--*--*--*--*--*--*--*--*--*--*");

        logDeviceAndAppInfo();

        // True only for a launcher intent when this activity is not the task root.
        boolean anotherActivityIsAlreadyRunning = !isTaskRoot() && isLauncherIntent(getIntent());
        if (anotherActivityIsAlreadyRunning) {
            // Started from the launcher on top of an already existing task
            AppLog.debug(logTag, "Android bug was detected (https://issues.example/project/issues/69#issuecomment-209252894)");
            AppLog.verbose(logTag, "Activity is done and should be closed");
            finish();
            return;
        }

        // A null saved state means a real start, so recreation does not add to the count. The
        // folder cleanup below follows the same rule.
        if (savedInstanceState == null) {
            OchatAnimatedApplication.getInstance().getAppPreferences().incrementStartedCount();
        }

        setContentView(R.layout.activity_launching);

        if (savedInstanceState == null) {
            clearSharedImagesFolderInBackground();
        }

        List<Media> mediaList = OchatAnimatedApplication.getInstance().getAppState().getMediaList();

        // With media already loaded, the splash UI is never set up and the next screen starts at
        // once.
        if (mediaList.isEmpty()) {
            // Prepare media list
            AppLog.debug(logTag, "Media list is empty. Create UI and read media from json file");
            createUI();
            new PreparationTask().execute();
        } else {
            AppLog.debug(logTag, "Media list isn't empty, start next activity");
            proceedToNextActivity();
        }
    }

    /**
     * Runs on a plain thread that nothing waits for, so the next screen can start while the
     * cleanup is still running.
     */
    private void clearSharedImagesFolderInBackground() {
        AppLog.debug(logTag, "clearSharedImagesFolderInBackground() called");
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileHelper.clearSharedImagesFolder();
            }
        }).start();
    }

    private void createUI() {
        AppLog.debug(logTag, "createUI() called");

        ProgressBar progressBar = findViewById(R.id.activity_launching_progress_bar);
        int whiteColor = ContextCompat.getColor(this, android.R.color.white);
        // The progress bar's indeterminate drawable is tinted white.
        progressBar.getIndeterminateDrawable().setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);

        TextView firstWordTextView = findViewById(R.id.activity_launching_title_first_word);
        firstWordTextView.setTypeface(FontHelper.getVemble());

        TextView secondWordTextView = findViewById(R.id.activity_launching_title_second_word);
        secondWordTextView.setTypeface(FontHelper.getVemble());

        ImageView logoImageView = findViewById(R.id.activity_launching_logo_image_view);
        displayLogo(logoImageView);
    }

    /**
     * The bitmap is decoded to the logo size. If it is null, the image view keeps whatever the
     * layout gives it.
     */
    private void displayLogo(ImageView logoImageView) {
        AppLog.debug(logTag, "displayLogo() called");
        int logoSize = getResources().getDimensionPixelSize(R.dimen.splash_screen_logo_size);
        Bitmap logo = ImageHelper.readOptimizedBitmap(R.drawable.ic_logo_big, logoSize);
        if (logo != null) {
            logoImageView.setImageBitmap(logo);
        }
    }

    private boolean isLauncherIntent(Intent intent) {
        return StringUtils.equals(intent.getAction(), Intent.ACTION_MAIN);
    }

    /**
     * Parses the media JSON off the main thread, numbers the items, resolves their drawables,
     * stores the list in AppState, and then continues on the main thread.
     */
    private class PreparationTask extends AsyncTask<Void, Void, Void> {

        private final String taskTag = AppLog.truncateTag("PreparationForLaunchTask");

        @Override
        protected Void doInBackground(Void... voids) {
            long startTime = System.currentTimeMillis();
            OchatAnimatedApplication application = OchatAnimatedApplication.getInstance();
            List<Media> mediaList = MediaJsonParser.parseMedia(new AssetReader(application).readImagesData());

            // Ids run 1..n in list order, so three items get 1, 2 and 3. MediaListActivity finds
            // media by these ids.
            int id = 1;
            for (Media media : mediaList) {
                media.setId(id++);
            }

            for (Media media : mediaList) {
                int pngResId = application.getDrawableResourceId(media.getPngName());
                media.setPngResId(pngResId);
            }

            // The list is stored before onPostExecute, so MediaListActivity finds it non-empty and
            // does not return to this screen.
            application.getAppState().setMediaList(mediaList);

            String messageToLog = String.format(Locale.US, "Preparing %s media took %d ms",
                    mediaList.size(),
                    System.currentTimeMillis() - startTime);
            AppLog.debug(taskTag, messageToLog);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            proceedToNextActivity();
        }
    }

    private void proceedToNextActivity() {
        AppLog.debug(logTag, "proceedToNextActivity() called");
        Intent mediaListIntent = buildMediaListIntent();
        startActivity(mediaListIntent);
        finish();
    }

    private Intent buildMediaListIntent() {
        Intent intent = new Intent(this, MediaListActivity.class);
        // The extras are copied from this activity's intent. Missing flags become false, and a
        // missing package name is forwarded as null.
        intent.putExtra("im_package_name", getIntent().getStringExtra("im_package_name"));
        intent.putExtra("im_mode_pick_image_request_from_top_icon", getIntent().getBooleanExtra("im_mode_pick_image_request_from_top_icon", false));
        intent.putExtra("im_mode_pick_image_request_from_intent_filter", getIntent().getBooleanExtra("im_mode_pick_image_request_from_intent_filter", false));
        return intent;
    }

    /**
     * Logs the OS version and the package version for debugging only.
     */
    private void logDeviceAndAppInfo() {
        AppLog.debugFormat(logTag, "OS version: %d (%s)", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            AppLog.debug(logTag, "Emojidom GIF version code: " + packageInfo.versionCode);
            AppLog.debug(logTag, "Emojidom GIF version name: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.debug(logTag, "Emojidom GIF version code: 28");
            AppLog.debug(logTag, "Emojidom GIF version name: 1.3");
        }
    }
}
