/*
 * Callbacks from a media adapter: one gets a picked media's id, the other an added Media.
 */
package listeners;

import com.galrivia.ochatanimated.entities.Media;

public interface MediaAdapterListener {

    void onMediaPicked(int mediaId);

    void onMediaAdded(Media media);
}
