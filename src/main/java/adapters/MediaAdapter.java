package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.entities.Media;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.helpers.MediaDimens;
import listeners.MediaAdapterListener;
import listeners.SendActionListener;
import utils.StringUtils;

/**
 * The media grid. A full-row send control (view type 2) follows the row that holds the selected
 * media: it shows that media large with a send button. A tap on a media selects and picks it, a
 * long press (or a tap on the large image) opens its preview.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_SEND_ACTION = 2;

    public static class LayoutConfig {
        public final int spanCount;

        public LayoutConfig(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    private final List<Media> mediaList;
    private final Picasso picasso;
    private final LayoutConfig layoutConfig;
    private MediaDimens mediaDimens;
    private MediaAdapterListener mediaAdapterListener;
    private SendActionListener sendActionListener;
    private int selectedIndex = -1;

    public MediaAdapter(List<Media> mediaList, Picasso picasso, LayoutConfig layoutConfig) {
        this.mediaList = mediaList;
        this.picasso = picasso;
        this.layoutConfig = layoutConfig;
    }

    public void setMediaAdapterListener(MediaAdapterListener listener) {
        this.mediaAdapterListener = listener;
    }

    public void setSendActionListener(SendActionListener listener) {
        this.sendActionListener = listener;
    }

    public void setMediaDimens(MediaDimens mediaDimens) {
        this.mediaDimens = mediaDimens;
    }

    public void setSelectedMediaName(String name) {
        selectedIndex = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (!StringUtils.isEmpty(name) && StringUtils.equals(name, mediaList.get(i).getName())) {
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    public void selectMedia(Media media) {
        selectedIndex = mediaList.indexOf(media);
        notifyDataSetChanged();
    }

    public Media getSelectedMedia() {
        return selectedIndex >= 0 ? mediaList.get(selectedIndex) : null;
    }

    public String getSelectedMediaName() {
        Media media = getSelectedMedia();
        return media != null ? media.getName() : null;
    }

    /**
     * Adapter position of the selected media, -1 when none is selected. It lies before the send
     * row, so it equals the media's index.
     */
    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * The send row closes the selected media's row, e.g. with 4 columns and the 6th media
     * selected it stands at position 8; -1 without a selection.
     */
    private int getSendActionPosition() {
        if (selectedIndex < 0) return -1;
        int span = Math.max(1, layoutConfig.spanCount);
        return Math.min((selectedIndex / span + 1) * span, mediaList.size());
    }

    private Media getMediaAt(int position) {
        int sendPosition = getSendActionPosition();
        return mediaList.get(sendPosition >= 0 && position > sendPosition ? position - 1 : position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getSendActionPosition() ? TYPE_SEND_ACTION : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return mediaList.size() + (selectedIndex >= 0 ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SEND_ACTION ? R.layout.item_send_action : R.layout.item_media;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SEND_ACTION) {
            final Media selected = getSelectedMedia();
            ImageView image = holder.itemView.findViewById(R.id.selected_media_image);
            loadImage(selected, image, mediaDimens.largeImageWidth);
            image.setOnClickListener(v -> mediaAdapterListener.onMediaAdded(selected));
            holder.itemView.findViewById(R.id.send_button)
                    .setOnClickListener(v -> sendActionListener.onSendActionClicked());
            return;
        }
        final Media media = getMediaAt(position);
        ImageView image = holder.itemView.findViewById(R.id.media_image);
        loadImage(media, image, mediaDimens.imageWidth);
        holder.itemView.setBackgroundResource(media == getSelectedMedia() ? R.color.media_selected : 0);
        holder.itemView.setOnClickListener(v -> {
            selectMedia(media);
            mediaAdapterListener.onMediaPicked(media.getId());
        });
        holder.itemView.setOnLongClickListener(v -> {
            mediaAdapterListener.onMediaAdded(media);
            return true;
        });
    }

    private void loadImage(Media media, ImageView image, int size) {
        image.getLayoutParams().width = size;
        image.getLayoutParams().height = size;
        image.setContentDescription(media.getName());
        picasso.load(media.getPngResId()).resize(size, size).into(image);
    }
}
