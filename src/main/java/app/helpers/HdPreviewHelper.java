package app.helpers;

import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.entities.Media;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import preview.HdPreviewFragment;

public class HdPreviewHelper {
    private final static String tag = AppLog.truncateTag("HdPreviewHelper");

    private FragmentManager host;

    public HdPreviewHelper(FragmentManager preview) {
        this.host = preview;
    }

    /**
     Starts the hd preview fragment and shows specific image.
     @param imagesData - the media items whose ids are passed to the preview
     @param selectedMedia - the picture that will be displayed initially
     */
    public void showHdPreview(List<Media> imagesData, Media selectedMedia) {
        AppLog.debug(tag, "showHdPreview() called");
        // indexOf uses equals; a selectedMedia absent from the list gives -1, which is passed on
        // as the start position.
        final int position = imagesData.indexOf(selectedMedia);
        AppLog.debug(tag, "HD preview started for media " + selectedMedia);

        // Ids are copied in list order, so position indexes the same item in mediaIds.
        int[] mediaIds = new int[imagesData.size()];
        for (int i = 0; i < imagesData.size(); i++) {
            mediaIds[i] =  imagesData.get(i).getId();
        }
        AppLog.verbose(tag, "showHdPreview: attempt to replace a fragment using FragmentTransaction");
        HdPreviewFragment fragment = HdPreviewFragment.newInstance(mediaIds, position);
        // Replaces whatever fragment is in fragment_content; commit() schedules the change rather
        // than running it immediately.
        host.beginTransaction().replace(R.id.fragment_content, fragment, "hd_image_preview_fragment_tag")
                .commit();
    }
}
