/*
 * A vertical field built entirely in code: a single-line EditText over a red error line that
 * starts hidden. One internal TextWatcher is added at construction. It forwards each text change
 * to whichever listener setListener last stored, and drops the change when none is set. Other
 * methods pass straight through to the inner EditText, so hints, input type and autofill apply to
 * the field rather than the container.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field of the sign-in screens with its error line below it: the screens set its input
 * options, read its text and are told each change.
 */
public class NXInputEditView extends LinearLayout {

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Both children are created in the constructor and never replaced, so every call reaches the
     * same field.
     */
    private final EditText editText;
    private final TextView errorTextView;
    /**
     * Only one listener is kept, and a new one replaces the old one.
     */
    private NPTextChangedListener listener;

    public NXInputEditView(Context context) {
        // The one-argument form delegates with null attributes, so both creation paths build the
        // same children.
        this(context, null);
    }

    public NXInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        errorTextView = new TextView(context);
        errorTextView.setTextColor(Color.RED);
        // The error line stays hidden until setErrorMessage receives non-empty text.
        errorTextView.setVisibility(GONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This watcher is the only one this class adds, and it reads the listener field at each
        // change, so later setListener calls take effect at once.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made before any listener is set, or after it is cleared with null, are
                // dropped.
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setListener(NPTextChangedListener listener) {
        this.listener = listener;
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * A text variation (email address, password) of a plain text field.
     */
    public void setInputType(int variation) {
        // The text class is always included. For example, passing
        // InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS gives an email field, and passing 0 gives
        // plain text.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | variation);
    }

    /**
     * Hides the typed characters (a password field).
     */
    public void setTransformationMethod() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void setAutofillHints(String... autofillHints) {
        editText.setAutofillHints(autofillHints);
    }

    @Override
    public void setImportantForAutofill(int mode) {
        editText.setImportantForAutofill(mode);
    }

    /**
     * The result is never null; an empty field gives "".
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public Editable getTextEditable() {
        return editText.getText();
    }

    /**
     * The length is read without copying the text into a String.
     */
    public int getTextLength() {
        return editText.length();
    }

    public void clearText() {
        // Setting "" counts as a text change, so the listener is told of the clearing.
        editText.setText("");
    }

    /**
     * Shows the message under the field; an empty message hides the line.
     */
    public void setErrorMessage(String message) {
        errorTextView.setText(message);
        // Null and "" both hide the line with GONE, so it leaves no empty gap.
        errorTextView.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
    }

    public void hideSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The window token of the inner field is used, and nothing happens when the input
            // manager is unavailable.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
