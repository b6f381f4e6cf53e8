package com.galrivia.ochatanimated.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.widgets.FeedbackTextInputLayout;

import app.helpers.AppLog;
import app.helpers.AppUtils;
import app.helpers.FileHelper;

/**
 * Feedback form: the message goes out by e-mail with the app's logs attached as Logs.zip.
 */
public class FeedbackActivity extends AppCompatActivity {

    private static final String logTag = AppLog.truncateTag(FeedbackActivity.class.getSimpleName());

    private FeedbackTextInputLayout messageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(logTag, "onCreate() called");
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppUtils.prepareTitle(AppUtils.formatTitle(getString(R.string.feedback_title))));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_button_24dp);
        }

        messageLayout = findViewById(R.id.feedback_message_layout);
        messageLayout.addValidator(new NotEmptyValidator(getString(R.string.feedback_empty_error)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        final MenuItem sendItem = menu.findItem(R.id.send_feedback_menu_item);
        View actionItem = AppUtils.createActionItem(this, getString(R.string.send));
        actionItem.setOnClickListener(view -> onOptionsItemSelected(sendItem));
        sendItem.setActionView(actionItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send_feedback_menu_item) {
            sendFeedback();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        AppLog.debug(logTag, "sendFeedback() called");
        // A failed check shows the validator's message, and from then on every edit re-checks.
        if (!messageLayout.validateAll()) {
            messageLayout.setAutoValidate(true);
            return;
        }
        String subject = getString(R.string.feedback_subject, getString(R.string.app_name));
        sendEmail(this, subject, messageLayout.getText(), FileHelper.getLogFileUri(this));
        finish();
    }

    /**
     * Hands the text to an e-mail app through the chooser; a non-null attachment goes along with
     * read permission granted.
     */
    public static void sendEmail(Context context, String subject, String text, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_chooser_title)));
    }

    /**
     * Refuses text that is empty or only blanks.
     */
    public static class NotEmptyValidator extends FeedbackTextInputLayout.Validator {

        public NotEmptyValidator(String message) {
            super(message);
        }

        @Override
        public boolean isValid(CharSequence charSequence) {
            return charSequence != null && charSequence.toString().trim().length() > 0;
        }
    }
}
