/*
 * Drives the HD preview over the media grid in one test. It loads the media list from the assets
 * JSON, numbered and given drawables as the splash would. It opens the preview with a long press,
 * changes page by swiping and by tapping a miniature, and closes it once through the toolbar's Up
 * and once with Back. Paging changes the grid's selection; the long press does not. The helpers
 * share the activity and list fields set at the start, pump the looper after each action, and
 * check what the front page shows and that the grid is back.
 */
package preview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.entities.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adapters.MediaAdapter;
import app.helpers.AssetReader;
import app.helpers.MediaJsonParser;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class HdPreviewFragmentTest {

    /**
     * Set by the test before any helper is called; the helpers read them.
     */
    private MediaListActivity activity;
    private List<Media> mediaList;

    @Test
    public void longPressPreviewsPagesPicksAndCloses() throws Exception {
        OchatAnimatedApplication app = OchatAnimatedApplication.getInstance();
        mediaList = MediaJsonParser.parseMedia(new AssetReader(app).readImagesData());
        for (int i = 0; i < mediaList.size(); i++) {
            // Ids run from 1 in list order; each drawable id is looked up from the PNG name.
            mediaList.get(i).setId(i + 1);
            mediaList.get(i).setPngResId(app.getDrawableResourceId(mediaList.get(i).getPngName()));
        }
        // Set before the activity is built so the grid shows this list.
        app.getAppState().setMediaList(mediaList);
        activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        idle();
        MediaAdapter grid = (MediaAdapter) this.<RecyclerView>view(R.id.recyclerView).getAdapter();
        Media selectedBefore = grid.getSelectedMedia();

        // Long press on index 1 opens the preview at page 1.
        gridItem(1).performLongClick();
        idle();
        assertShown(mediaList.get(1));
        assertEquals(app.getString(R.string.preview), activity.getSupportActionBar().getTitle());
        // Opening the preview leaves the grid's selection as it was.
        assertEquals(selectedBefore, grid.getSelectedMedia());

        ViewPager2 pager = view(R.id.preview_pager);
        pager.beginFakeDrag();
        // A drag leftward of 60% of the width goes past halfway, so the pager settles on the next
        // page, 1 to 2.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        assertShown(mediaList.get(2));
        assertEquals(mediaList.get(2), grid.getSelectedMedia());

        // Miniature 5 must already be laid out, or the view holder is null.
        this.<RecyclerView>view(R.id.preview_miniatures).findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        assertShown(mediaList.get(5));
        assertEquals(mediaList.get(5), grid.getSelectedMedia());

        Toolbar toolbar = view(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // The navigation button is found by its content description, the text the toolbar gives
        // it.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        idle();
        assertClosed();

        gridItem(0).performLongClick();
        idle();
        assertShown(mediaList.get(0));
        // Back needs both events: Activity starts tracking the key on down and calls onBackPressed
        // on up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertClosed();
    }

    private void idle() {
        // 500 ms of looper time lets fragment transactions, pager settling and posted layout run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked: a wrong expected type fails with ClassCastException at the call site.
        return (T) activity.findViewById(id);
    }

    private View gridItem(int index) {
        return this.<RecyclerView>view(R.id.recyclerView).findViewHolderForAdapterPosition(index).itemView;
    }

    /** The page in front shows the media's GIF, decoded to its own size, far larger than a miniature. */
    private void assertShown(Media media) throws Exception {
        ViewPager2 pager = view(R.id.preview_pager);
        // ViewPager2's first child is its inner RecyclerView, which holds the page view holders.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Each page's item view is the ImageView itself.
        ImageView image = (ImageView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        assertEquals(mediaList.indexOf(media), pager.getCurrentItem());
        assertEquals(media.getName(), image.getContentDescription());
        GifDrawable shown = (GifDrawable) image.getDrawable();
        // The same asset decoded fresh. On the host both decodes go through the GIF shadow, which
        // gives the first frame only.
        GifDrawable expected = new GifDrawable(activity.getAssets(), media.getGifName());
        assertEquals(expected.getIntrinsicWidth(), shown.getIntrinsicWidth());
        // sameAs compares the bitmaps pixel by pixel.
        assertTrue(expected.getCurrentFrame().sameAs(shown.getCurrentFrame()));
        assertTrue(image.getWidth() > 3 * activity.getResources().getDimensionPixelSize(R.dimen.preview_miniature_size));
    }

    private void assertClosed() {
        // The preview fragment is gone from the container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content));
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(view(R.id.recyclerView).isShown());
    }
}
