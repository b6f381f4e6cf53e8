package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galrivia.ochatanimated.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bottom sheet listing the messengers a media can be sent to; a tap reports the chosen one to the
 * activity's SelectionListener.
 */
public class MessengersBottomSheetDialog extends BottomSheetDialogFragment {

    private static final String ARG_MESSENGERS = "messengers";

    public interface SelectionListener {
        void onMessengerSelected(MessengerInfo messengerInfo);
    }

    /**
     * An installed messenger: its package, label, icon resource (in that package) and the colour
     * ShareTarget gives it.
     */
    public static class MessengerInfo implements Serializable {
        private final String packageName;
        private final String label;
        private final int iconResId;
        private final int colorResId;

        public MessengerInfo(String packageName, String label, int iconResId, int colorResId) {
            this.packageName = packageName;
            this.label = label;
            this.iconResId = iconResId;
            this.colorResId = colorResId;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    private SelectionListener selectionListener;

    public static MessengersBottomSheetDialog newInstance(ArrayList<MessengerInfo> messengersInfo) {
        MessengersBottomSheetDialog dialog = new MessengersBottomSheetDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MESSENGERS, messengersInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selectionListener = (SelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messengers_bottom_sheet_dialog, container, false);
        LinearLayout list = view.findViewById(R.id.messengers_list);

        @SuppressWarnings("unchecked")
        ArrayList<MessengerInfo> messengersInfo = (ArrayList<MessengerInfo>) requireArguments().getSerializable(ARG_MESSENGERS);
        for (final MessengerInfo info : messengersInfo) {
            View item = inflater.inflate(R.layout.messengers_item, list, false);
            ImageView icon = item.findViewById(R.id.messenger_icon);
            icon.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), info.colorResId));
            icon.setImageDrawable(inflater.getContext().getPackageManager().getDrawable(info.packageName, info.iconResId, null));
            ((TextView) item.findViewById(R.id.messenger_label)).setText(info.label);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionListener.onMessengerSelected(info);
                }
            });
            list.addView(item);
        }
        return view;
    }
}
