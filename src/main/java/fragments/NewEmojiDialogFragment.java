/*
 * Inflates a form with one text field that must not be empty. Send validates it and, on success,
 * passes the text to FeedbackActivity.sendEmail under a subject built from the app name, then
 * closes the dialog.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galrivia.ochatanimated.R;
import com.galrivia.ochatanimated.activities.FeedbackActivity;
import com.galrivia.ochatanimated.widgets.FeedbackTextInputLayout;

import app.helpers.AppLog;

/**
 * Asks which emoji the user would like added and sends the request by e-mail.
 */
public class NewEmojiDialogFragment extends DialogFragment {

    private static final String logTag = AppLog.truncateTag(NewEmojiDialogFragment.class.getSimpleName());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_emoji, container, false);
        final FeedbackTextInputLayout requestLayout = view.findViewById(R.id.new_emoji_layout);
        // The validator's message is the same empty-field error text that the feedback form uses.
        requestLayout.addValidator(new FeedbackActivity.NotEmptyValidator(getString(R.string.feedback_empty_error)));

        view.findViewById(R.id.new_emoji_send).setOnClickListener(v -> {
            AppLog.debug(logTag, "Send emoji request clicked");
            // Refused the same way as the feedback form: the error shows and edits re-check it.
            if (!requestLayout.validateAll()) {
                requestLayout.setAutoValidate(true);
                return;
            }
            // The app name fills the placeholder of the new_emoji_subject format.
            String subject = getString(R.string.new_emoji_subject, getString(R.string.app_name));
            // Null is passed as the last argument, and dismiss follows without waiting for any
            // result from sendEmail.
            FeedbackActivity.sendEmail(requireContext(), subject, requestLayout.getText(), null);
            dismiss();
        });
        return view;
    }
}
