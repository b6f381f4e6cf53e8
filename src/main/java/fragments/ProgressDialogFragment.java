/*
 * newInstance puts the message in the fragment arguments, and onCreateDialog reads it back each
 * time the dialog is built, so the text returns when the framework recreates the fragment.
 */
package fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Framework dialog fragment with an indeterminate progress and a message, shown while the
 * messenger list loads.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // getArguments is null for an instance built without newInstance, which makes this line
        // throw.
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        return dialog;
    }
}
