/*
 * Checks the jobs behind the grid's toolbar menu: rating, other apps, feedback mail with zipped
 * logs, emoji request mail, and the floating icon item. Setup first rebuilds logging and clears
 * FileProvider's static root cache, because both still point at an earlier test's files dir. It
 * then parses the media JSON from the assets into app state and builds the grid directly, without
 * going through the splash. Each test clicks a menu item or a dialog button and reads the started
 * intents from the activity shadow. Mail intents are unwrapped by the chooser helper, and the
 * feedback test reads the attached zip back through the content resolver.
 */
package com.galrivia.ochatanimated;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.galrivia.floatingicon.activities.FloatingIconActivity;
import com.galrivia.ochatanimated.activities.FeedbackActivity;
import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.entities.Media;
import com.galrivia.ochatanimated.widgets.FeedbackTextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import app.helpers.AssetReader;
import app.helpers.MediaJsonParser;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.android.AndroidContextUtil;
import io.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * The market URI and the web URL are both built from this one store path.
     */
    private static final String STORE_PAGE = "details?id=com.galrivia.ochatanimated";

    private OchatAnimatedApplication app;
    private MediaListActivity activity;

    @Before
    public void startMediaList() throws Exception {
        // Logging is set up once per JVM, but each test has its own files dir: set it up again
        // for this test's app, as a new process would.
        LoggerContext loggerContext = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
        // reset drops the appenders from the earlier configuration, setupProperties refreshes the
        // context properties from the current app, and autoConfig then loads the configuration
        // again.
        loggerContext.reset();
        new AndroidContextUtil().setupProperties(loggerContext);
        new ContextInitializer(loggerContext).autoConfig();
        // FileProvider likewise keeps the roots it found first, under another test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed; once it is cleared, the next
        // lookup builds its roots again from this test's dirs.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        app = OchatAnimatedApplication.getInstance();
        // List position i gets id i + 1, so the first media has id 1. Each PNG resource id is
        // resolved from the media's PNG name.
        List<Media> media = MediaJsonParser.parseMedia(new AssetReader(app).readImagesData());
        for (int i = 0; i < media.size(); i++) {
            media.get(i).setId(i + 1);
            media.get(i).setPngResId(app.getDrawableResourceId(media.get(i).getPngName()));
        }
        app.getAppState().setMediaList(media);
        // No intent is given, so the grid starts as a plain launch, with no top-icon or
        // pick-request extras.
        activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rateOpensStorePageOrWebPageWithoutStore() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Rate Ochat Animated",
                toolbar.getMenu().findItem(R.id.rate_app_menu_item).getTitle().toString());

        // By default the shadow package manager does not check resolution, so the market intent
        // counts as started.
        shadowOf(activity).clickMenuItem(R.id.rate_app_menu_item);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + STORE_PAGE, market.getDataString());

        // No store app: only a browser takes the page.
        String web = "https://play.google.com/store/apps/" + STORE_PAGE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws. The market URI
        // then fails, and the app falls back to the web page, which only the fake browser
        // resolves.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate_app_menu_item);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherAppsOpensDeveloperPage() {
        shadowOf(activity).clickMenuItem(R.id.other_apps_menu_item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix of the developer page is checked; the id that follows is not.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void feedbackRefusesEmptyMessageAndMailsTextWithLogs() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.feedback_menu_item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(feedback);
        FeedbackTextInputLayout layout = feedback.findViewById(R.id.feedback_message_layout);

        // Sending an empty message sets the layout's error and starts nothing.
        feedback.findViewById(R.id.action_item).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_error), layout.getError().toString());
        assertNull(shadow.getNextStartedActivity());

        // Auto-validation after the failed try clears the error once text is typed.
        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("The hearts are lovely");
        assertNull(layout.getError());
        feedback.findViewById(R.id.action_item).performClick();

        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals("The hearts are lovely", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The read-grant flag lets the receiving mail app open the content URI of the logs.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri logs = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galrivia.ochatanimated.fileprovider", logs.getAuthority());
        assertTrue(logs.getPath().endsWith("Logs.zip"));
        // The zip holds the line logged when the menu was clicked. That only holds if logging
        // writes into this test's files dir, which is why setup reconfigures it.
        assertTrue(unzip(feedback.getContentResolver().openInputStream(logs)).contains("Feedback menu item clicked."));
    }

    @Test
    public void requestEmojiRefusesEmptyRequestAndMailsIt() {
        shadowOf(activity).clickMenuItem(R.id.request_emoji_menu_item);
        shadowOf(getMainLooper()).idle();
        // The request dialog is a support fragment found by its tag, and its buttons live in its
        // own view.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("new_emoji_dialog_fragment_tag");
        FeedbackTextInputLayout layout = dialog.requireView().findViewById(R.id.new_emoji_layout);

        dialog.requireView().findViewById(R.id.new_emoji_send).performClick();
        assertEquals(activity.getString(R.string.feedback_empty_error), layout.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        layout.setText("A dancing cat");
        dialog.requireView().findViewById(R.id.new_emoji_send).performClick();
        Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("A dancing cat", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void floatingIconItemOpensItsSettingsOnTapAndOnlyNamesItselfOnLongPress() {
        View item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_floating_icon).getActionView();
        // The press is held for one second of main-clock time before release, so it counts as a
        // long press. It only shows a toast with the item's name and starts nothing.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.floating_icon), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A plain click starts the floating icon settings activity.
        item.performClick();
        assertEquals(FloatingIconActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Unwraps the chooser, checks that the inner intent is an ACTION_SEND, checks that its first
     * EXTRA_EMAIL recipient is the expected address, and returns the inner intent.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail;
    }

    private static String unzip(InputStream in) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // getNextEntry places the stream at each entry's data, and each copy reads to that
            // entry's end, so the text of every entry is joined in order.
            while (zip.getNextEntry() != null) {
                IoUtils.copy(zip, text);
            }
        }
        // The joined bytes are decoded as UTF-8 in a single pass, after all entries are read.
        return text.toString("UTF-8");
    }
}
