/*
 * Media ids and a start index arrive as arguments, and onViewCreated resolves each id through the
 * application's app state into mediaList, which both adapters index by position. The pager's
 * current item is the only selection state. onPageSelected calls onMediaShown, which rebinds the
 * miniatures so the highlight follows, scrolls the strip and reports the media. A miniature tap
 * either moves the pager or reports the media directly. The toolbar switch made in onViewCreated
 * is undone in onDestroyView.
 */
package preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrivia.ochatanimated.OchatAnimatedApplication;
import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.activities.MediaListActivity;
import com.galrivia.ochatanimated.entities.Media;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppLog;
import app.helpers.ImageHelper;
import listeners.MediaListener;

/**
 * HD preview over the media grid: the media are paged through large as their GIFs, and a strip of
 * miniatures below jumps to one. Each media brought to the front (by paging or by a miniature tap)
 * is reported to the activity's MediaListener, which selects it in the grid. While the preview
 * shows, the activity's toolbar is the preview one.
 */
public class HdPreviewFragment extends Fragment {

    private static final String tag = AppLog.truncateTag("HdPreviewFragment");

    /**
     * Keys of newInstance's arguments, read back in onViewCreated.
     */
    private static final String ARG_MEDIA_IDS = "media_ids";
    private static final String ARG_POSITION = "position";

    /**
     * Kept in the order of the ids argument, so a position means the same media in the pager, in
     * the miniatures and in the position argument.
     */
    private final List<Media> mediaList = new ArrayList<>();
    private ViewPager2 pager;
    private RecyclerView miniatures;

    /**
     * position is an index into mediaIds and picks the page shown first.
     */
    public static HdPreviewFragment newInstance(int[] mediaIds, int position) {
        HdPreviewFragment fragment = new HdPreviewFragment();
        Bundle args = new Bundle();
        args.putIntArray(ARG_MEDIA_IDS, mediaIds);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hd_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again whenever the view is recreated on the same fragment, so the
        // list is rebuilt from the arguments instead of growing with duplicates.
        mediaList.clear();
        for (int id : requireArguments().getIntArray(ARG_MEDIA_IDS)) {
            mediaList.add(OchatAnimatedApplication.getInstance().getAppState().getMediaById(id));
        }

        pager = view.findViewById(R.id.preview_pager);
        pager.setAdapter(new PageAdapter());
        // Set before the callback is registered: opening the preview does not change the selection.
        pager.setCurrentItem(requireArguments().getInt(ARG_POSITION), false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onMediaShown(position);
            }
        });

        miniatures = view.findViewById(R.id.preview_miniatures);
        miniatures.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        miniatures.setAdapter(new MiniatureAdapter());
        // Brings the start page's miniature into view; later moves scroll the strip in
        // onMediaShown.
        miniatures.scrollToPosition(pager.getCurrentItem());

        ((MediaListActivity) requireActivity()).showPreviewToolbar();
    }

    @Override
    public void onDestroyView() {
        // Gives the activity its default toolbar back when the preview's view goes away.
        super.onDestroyView();
        ((MediaListActivity) requireActivity()).showDefaultToolbar();
    }

    /**
     * Marks the miniature of the media now in front and hands the media to the activity.
     */
    private void onMediaShown(int position) {
        AppLog.debug(tag, "onMediaShown() called with: position = [" + position + "]");
        // notifyDataSetChanged rebinds every miniature, and onBindViewHolder compares each
        // position with pager.getCurrentItem, so the highlight moves from the old media to the new
        // one.
        miniatures.getAdapter().notifyDataSetChanged();
        miniatures.scrollToPosition(position);
        ((MediaListener) requireActivity()).onMiniaturePagerItemClicked(mediaList.get(position));
    }

    private void onMiniatureClicked(int position) {
        // A tap on the media already in front changes no page, so it is reported here.
        if (position == pager.getCurrentItem()) {
            onMediaShown(position);
        } else {
            // This jumps without smooth scrolling; the page change then reaches onMediaShown
            // through onPageSelected, so the tap is reported only once.
            pager.setCurrentItem(position, false);
        }
    }

    /**
     * Each page is the root ImageView of item_preview_page, and onBindViewHolder casts itemView on
     * that basis.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_page, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Media media = mediaList.get(position);
            ImageView image = (ImageView) holder.itemView;
            image.setContentDescription(media.getName());
            // Pages show the media's animated GIF drawable, while miniatures use its static PNG
            // resource.
            image.setImageDrawable(ImageHelper.getGifDrawable(image.getContext(), media));
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }
    }

    private class MiniatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_miniature, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            Media media = mediaList.get(position);
            ImageView image = (ImageView) holder.itemView;
            image.setContentDescription(media.getName());
            image.setImageResource(media.getPngResId());
            // Resource 0 removes the background, so only the pager's current position is marked.
            image.setBackgroundResource(position == pager.getCurrentItem() ? R.color.media_selected : 0);
            // The position is read when the click happens, so a holder that has been rebound to
            // another position reports the new one.
            image.setOnClickListener(v -> onMiniatureClicked(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }
    }
}
