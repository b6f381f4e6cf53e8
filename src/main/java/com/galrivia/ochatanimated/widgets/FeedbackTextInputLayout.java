/*
 * Extends TextInputLayout to check its EditText's text against a list of validators, show the
 * first failing validator's message as the error, and tint the underline with colors loaded at
 * construction. Calling setError, or setAutoValidate(true), attaches one shared
 * AutoValidateWatcher. After each edit, that watcher reruns validateAll when autoValidate is true;
 * otherwise it only clears an error that is showing. validateAll and the watcher both end in
 * setError, which chooses the underline tint by whether an error is set.
 */
package com.galrivia.ochatanimated.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.galrivia.ochatanimated.R;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTextInputLayout
    extends TextInputLayout {

  private boolean autoValidate;
  private TextWatcher autoValidateWatcher;
  private int defaultLineColor;
  private int errorLineColor;

  /**
   * Validators are checked in the order added, and the first failure stops the loop. If both a and
   * b fail in [a, b], only a's message shows.
   */
  private List<Validator> validators = new ArrayList<>();

  public FeedbackTextInputLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyColors(context);
  }

  /**
   * Does nothing while no EditText is attached, yet the caller still keeps the watcher in
   * autoValidateWatcher.
   */
  private void addWatcher(TextWatcher watcher) {
    TextView editText = getEditText();
    if (editText != null) {
      editText.addTextChangedListener(watcher);
    }
  }

  private void applyColors(Context context) {
    defaultLineColor = ContextCompat.getColor(context, R.color.colorPrimary);
    errorLineColor = ContextCompat.getColor(context, R.color.edittext_error);
  }

  private void removeWatcher(TextWatcher watcher) {
    TextView editText = getEditText();

    if (editText != null) {
      editText.removeTextChangedListener(watcher);
    }
  }

  public void addValidator(Validator validator) {
    validators.add(validator);
  }

  public boolean validateAll() {
    // With no validators the result is true, and an error already showing is left in place.
    if (validators.isEmpty()) {
      return true;
    }

    CharSequence testedValue = getText();

    for (Validator iValidator : validators) {
      if (!iValidator.isValid(testedValue)) {
        String message = iValidator.getMessage();
        setError(message);
        return false;
      }
    }

    // Reached only when every validator passed, so any earlier message and the error tint are
    // cleared.
    setError(null);
    return true;
  }

  public String getText() {
    String string = "";
    EditText editText = getEditText();
    if (editText != null) {
      string = editText.getText().toString();
    }

    return string;
  }

  /**
   * Turning this off detaches the watcher but leaves any current error in place; a later setError
   * attaches a new watcher.
   */
  public void setAutoValidate(boolean autoValidate) {

    this.autoValidate = autoValidate;

    if (autoValidate && autoValidateWatcher == null) {
      autoValidateWatcher = new AutoValidateWatcher();
      addWatcher(autoValidateWatcher);
    } else if (!autoValidate && autoValidateWatcher != null) {
      removeWatcher(autoValidateWatcher);
      autoValidateWatcher = null;
    }
  }

  public void setDefaultLineColor(int defaultLineColor) {
    this.defaultLineColor = defaultLineColor;
    ColorStateList colorStateList = ColorStateList.valueOf(this.defaultLineColor);
    ViewCompat.setBackgroundTintList(getEditText(), colorStateList);
  }

  @Override
  public void setError(CharSequence error) {
    // The superclass call comes first, so the message is shown even when the tint step below is
    // skipped.
    super.setError(error);

    // the watcher clears the error again once the text is edited
    if (autoValidateWatcher == null) {
      autoValidateWatcher = new AutoValidateWatcher();
      addWatcher(autoValidateWatcher);
    }

    // When the counter is enabled and the text has 40 or more characters, the error text is still set but the
    // underline keeps its current tint.
    if (isCounterEnabled() && getText().length() >= 40) {
      return;
    }
    ColorStateList colorStateList;
    if (error != null) {
      colorStateList = ColorStateList.valueOf(errorLineColor);
      ViewCompat.setBackgroundTintList(getEditText(), colorStateList);
    } else {
      colorStateList = ColorStateList.valueOf(defaultLineColor);
      ViewCompat.setBackgroundTintList(getEditText(), colorStateList);
    }
  }

  /**
   * EditText notifies its text watchers on setText, so an attached AutoValidateWatcher runs here
   * just as it does after typing.
   */
  public void setText(String text) {
    TextView editText = getEditText();
    if (editText != null) {
      editText.setText(text);
    }
  }

  public static abstract class Validator {

    public final String message;

    public Validator(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }

    /**
     * validateAll passes the layout's current text, which is an empty string rather than null when
     * no EditText is attached.
     */
    public abstract boolean isValid(CharSequence charSequence);
  }

  private class AutoValidateWatcher
      implements TextWatcher {

    @Override
    public void afterTextChanged(Editable editable) {

      // If setError attached the watcher while autoValidate was off, the first edit clears the
      // error. The getError check then stops later edits from calling setError again.
      if (autoValidate) {
        validateAll();
      } else if (FeedbackTextInputLayout.this.getError() != null) {
        setError(null);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }
}
