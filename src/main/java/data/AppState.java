package data;

import com.galrivia.ochatanimated.entities.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The media list prepared by SplashScreenActivity, kept for the life of the process.
 */
public class AppState {

    private volatile List<Media> mediaList = new ArrayList<>();

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public Media getMediaById(int id) {
        for (Media media : mediaList) {
            if (media.getId() == id) {
                return media;
            }
        }
        return null;
    }
}
