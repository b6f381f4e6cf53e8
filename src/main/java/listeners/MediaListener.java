/*
 * Called by HdPreviewFragment with each media that comes to the front of its preview.
 */
package listeners;

import com.galrivia.ochatanimated.entities.Media;

public interface MediaListener {

    void onMiniaturePagerItemClicked(Media media);
}
