/*
 * Answers an external pick-image request. On first start it launches the splash screen in
 * pick-image mode, which leads to MediaListActivity. When the user returns, it reads the sticky
 * ImageRespondEvent posted by MediaListActivity, sets RESULT_OK with a share intent or
 * RESULT_CANCELED, and finishes.
 */
package com.galrivia.ochatanimated.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import events.ImageRespondEvent;
import app.helpers.AppLog;
import app.sharing.ImageSharingHelper;

import java.io.File;

public class PickImageRequestActivity extends AppCompatActivity {

    private static final String logTag = AppLog.truncateTag(PickImageRequestActivity.class.getSimpleName());

    /**
     * False on a fresh creation and true after recreation from saved state. onStart also sets it
     * once the flow has been launched, so the next onStart builds the result.
     */
    private boolean isRestored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreate() called");
        isRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isRestored) {
            prepareImagePickResponse();
            AppLog.verbose(logTag, "Activity is done and should be closed");
            finish();
        } else {
            isRestored = true;
            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.putExtra("im_mode_pick_image_request_from_intent_filter", true);
            startActivity(intent);
        }
    }

    private void prepareImagePickResponse() {
        AppLog.debug(logTag, "prepareImagePickResponse() called");

        // A missing event means nothing was picked, for example when the user backed out, so the
        // result is cancelled.
        ImageRespondEvent event = org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(ImageRespondEvent.class);
        if (event == null) {
            AppLog.debug(logTag, "Event is null, set RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            return;
        }

        // The event is removed once read, so a later request cannot receive the same file.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);

        File transferFile = event.getFile();
        if (transferFile == null) {
            AppLog.debug(logTag, "File is null, set RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            return;
        }

        AppLog.debug(logTag, "File is " + transferFile.getAbsolutePath());

        Intent shareIntent = ImageSharingHelper.createDirectShareIntent(transferFile);
        if (shareIntent == null) {
            AppLog.debug(logTag, "Intent is null, set RESULT_CANCELED");
            setResult(RESULT_CANCELED);
            return;
        }

        AppLog.debug(logTag, "Set RESULT_OK and intent");
        setResult(RESULT_OK, shareIntent);
    }
}
