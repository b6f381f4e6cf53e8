package events;

import java.io.File;

/**
 * Sticky event that MediaListActivity posts in the intent-filter flow; PickImageRequestActivity
 * reads the picked GIF file from it to answer the app that asked for an image.
 */
public class ImageRespondEvent {

    private final File file;

    public ImageRespondEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
