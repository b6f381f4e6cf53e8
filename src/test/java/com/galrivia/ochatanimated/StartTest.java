/*
 * Robolectric tests of the app's start. The first launches the splash through the launcher intent
 * and pumps the main looper until it starts the grid. It checks the prepared media list, the
 * grid's adapter and images, and that the selection and start count land in the preferences; a
 * second splash run in the same test counts again. The other tests seed a two-media list with no
 * saved selection, and feed the JSON parser bad input.
 */
package com.galrivia.ochatanimated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.activities.SplashScreenActivity;
import com.galrivia.ochatanimated.entities.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.MediaAdapter;
import app.helpers.MediaJsonParser;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application Robolectric created for this test; both splash runs and every preference
     * read go through it, so state carries between them within one test.
     */
    private final OchatAnimatedApplication app = OchatAnimatedApplication.getInstance();

    /**
     * Polls up to 200 times at 25 ms of real sleep each, about 5 s, idling the main looper after
     * each sleep. It returns null if nothing was started by then.
     */
    private Intent startSplash() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            // The real sleep gives any work off the main thread time to post back before idle
            // drains the looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Whatever it started, the splash must have finished itself.
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void splashPreparesTheMediaAndTheGridShowsThem() throws Exception {
        Intent next = startSplash();
        assertEquals(MediaListActivity.class.getName(), next.getComponent().getClassName());
        // Fresh preferences, so this first run counts as start 1.
        assertEquals(1, app.getAppPreferences().getStartedCount());

        List<Media> media = app.getAppState().getMediaList();
        // Ids run 1 to 6 in list order, and each media has a drawable id set.
        assertEquals(6, media.size());
        for (int i = 0; i < media.size(); i++) {
            assertEquals(i + 1, media.get(i).getId());
            assertNotEquals(0, media.get(i).getPngResId());
        }

        // Built from the intent the splash sent, so any extras it carried reach the grid.
        ActivityController<MediaListActivity> controller = Robolectric.buildActivity(MediaListActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView);
        MediaAdapter adapter = (MediaAdapter) grid.getAdapter();
        // Six media and the send row after the default selection's row.
        assertEquals(7, adapter.getItemCount());
        assertEquals("laugh", adapter.getSelectedMediaName());
        // Position 0 has a view holder only because the idle above let layout run.
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_image);
        // Picasso decodes on its own threads and hands results over in 200 ms batches.
        for (int i = 0; i < 200 && first.getDrawable() == null; i++) {
            // Each pass sleeps 20 ms of real time, then advances the looper 250 ms so Picasso's
            // batches are delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull("Picasso loaded the PNG", first.getDrawable());
        // The laid-out item count includes the send row, and its view type is 2.
        assertEquals(2, adapter.getItemViewType(grid.getLayoutManager().getItemCount() - 1));

        // A tap selects; the selection is remembered when the grid stops.
        adapter.selectMedia(media.get(1));
        // Pause then stop, the order a real activity goes through.
        controller.pause().stop();
        assertEquals("heart", app.getAppPreferences().getSelectedMediaName());

        // A second start finds the list prepared and goes straight on.
        assertEquals(MediaListActivity.class.getName(), startSplash().getComponent().getClassName());
        // Still one application, so the count goes from 1 to 2.
        assertEquals(2, app.getAppPreferences().getStartedCount());
    }

    @Test
    public void aShortListWithNoSavedSelectionSelectsItsFirstMedia() {
        Media smile = new Media(1, "emoji_smile", "smile.gif");
        Media heart = new Media(2, "emoji_heart", "heart.gif");
        smile.setPngResId(R.drawable.emoji_smile);
        heart.setPngResId(R.drawable.emoji_heart);
        app.getAppState().setMediaList(new ArrayList<>(Arrays.asList(smile, heart)));
        // No selection was saved, so the first of the two media is chosen and stored. Its saved
        // name is "smile", not its PNG name "emoji_smile".
        Robolectric.buildActivity(MediaListActivity.class).setup();
        assertEquals("smile", app.getAppPreferences().getSelectedMediaName());
    }

    @Test
    public void badJsonGivesAnEmptyList() {
        // Malformed text and null both give an empty list rather than an exception.
        assertTrue(MediaJsonParser.parseMedia("{not json").isEmpty());
        assertTrue(MediaJsonParser.parseMedia(null).isEmpty());
    }
}
