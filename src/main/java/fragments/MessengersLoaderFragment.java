/*
 * Runs one package query on a background AsyncTask started in onCreate, then delivers the result
 * on the main thread to the host activity, which onAttach captures as the Callback. Matching
 * activities are reduced to one per ShareTarget, sorted, and turned into MessengerInfo entries
 * with the activity's label and icon and the target's color. A result that arrives after onDetach
 * is dropped.
 */
package fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.helpers.AppLog;
import app.sharing.ImageSharingHelper;
import app.sharing.ShareTarget;
import fragments.MessengersBottomSheetDialog.MessengerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that looks up, off the main thread, the installed apps which take a GIF through
 * ACTION_SEND and which ShareTarget supports, and hands them to the activity's Callback in
 * ShareTarget.PRIORITY_ORDER.
 */
public class MessengersLoaderFragment extends Fragment {

    private static final String logTag = AppLog.truncateTag(MessengersLoaderFragment.class.getSimpleName());

    /**
     * Implemented by the host activity, which gets the sorted list once per task run; the list is
     * empty when no supported app is installed.
     */
    public interface Callback {
        void onMessengersInfoObtained(ArrayList<MessengerInfo> messengersInfo);
    }

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement Callback.
        callback = (Callback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate starts a fresh query; the PackageManager is fetched here because
        // requireContext only works while attached, and doInBackground then needs no context.
        new LoadTask(requireContext().getApplicationContext().getPackageManager()).execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onPostExecute can tell that the fragment has left its activity.
        callback = null;
    }

    private class LoadTask extends AsyncTask<Void, Void, ArrayList<MessengerInfo>> {

        private final PackageManager packageManager;

        LoadTask(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        @Override
        protected ArrayList<MessengerInfo> doInBackground(Void... voids) {
            // Flag 0 leaves out MATCH_DEFAULT_ONLY, so activities without the default category are
            // matched too.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(ImageSharingHelper.createShareIntent(), 0);

            // One entry per supported package, even when it has several activities taking a GIF.
            Map<ShareTarget, ResolveInfo> supported = new LinkedHashMap<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (ShareTarget.containsPackage(packageName)) {
                    ShareTarget target = ShareTarget.fromPackageName(packageName);
                    // The first match of a package in query order is kept, so its label and icon
                    // are the ones shown.
                    if (!supported.containsKey(target)) {
                        supported.put(target, resolveInfo);
                    }
                }
            }

            List<ShareTarget> targets = new ArrayList<>(supported.keySet());
            // Collections.sort is stable, so targets that PRIORITY_ORDER ranks equal keep the
            // query order from the LinkedHashMap.
            Collections.sort(targets, ShareTarget.PRIORITY_ORDER);

            ArrayList<MessengerInfo> messengersInfo = new ArrayList<>();
            for (ShareTarget target : targets) {
                ResolveInfo resolveInfo = supported.get(target);
                // loadLabel falls back to the application label when the activity has none;
                // toString turns the CharSequence into a plain String.
                messengersInfo.add(new MessengerInfo(target.packageName,
                        resolveInfo.loadLabel(packageManager).toString(),
                        resolveInfo.getIconResource(), target.iconColor));
            }
            AppLog.debug(logTag, "Supported messengers found: " + messengersInfo.size());
            return messengersInfo;
        }

        @Override
        protected void onPostExecute(ArrayList<MessengerInfo> messengersInfo) {
            // If the fragment detached before the query finished, the list is discarded and no
            // callback is made.
            if (callback != null) {
                callback.onMessengersInfoObtained(messengersInfo);
            }
        }
    }
}
