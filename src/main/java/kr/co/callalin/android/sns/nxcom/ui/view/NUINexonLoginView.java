/*
 * A sign-in form inflated from XML. Its child views are looked up in onFinishInflate, so every
 * setter and getter relies on inflation having finished; before that the fields are null. The host
 * wires each button by giving its text and click listener in one call, and listens to the fields
 * through TextChangeListener wrappers.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

/**
 * The .com sign-in form: id and password fields, an error line, the sign-in button, sign-up,
 * find-id and find-password buttons and a close button.
 */
public class NUINexonLoginView extends LinearLayout {

    /**
     * Told of each change of a field's text, as TextWatcher.onTextChanged is.
     */
    public interface TextChangeListener {
        /**
         * The arguments are those of TextWatcher.onTextChanged: count characters starting at start
         * replaced before old ones.
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * These stay null until onFinishInflate runs, so a view built without inflation has no working
     * children.
     */
    private EditText idEditText;
    private EditText passwordEditText;
    private TextView errorTextView;
    private Button loginButton;
    private Button signUpButton;
    private Button searchIdButton;
    private Button searchPwButton;
    private View closeButton;

    /**
     * Only the attribute constructor exists, so this view is meant to be created by layout
     * inflation.
     */
    public NUINexonLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must be present in the inflated layout, or the matching field is null and its
        // setter fails.
        idEditText = findViewById(R.id.nplogin_id_edit);
        passwordEditText = findViewById(R.id.nplogin_pw_edit);
        errorTextView = findViewById(R.id.nplogin_error_text);
        loginButton = findViewById(R.id.nplogin_login_btn);
        signUpButton = findViewById(R.id.nplogin_join_btn);
        searchIdButton = findViewById(R.id.nplogin_searchid_btn);
        searchPwButton = findViewById(R.id.nplogin_searchpw_btn);
        closeButton = findViewById(R.id.closeBtn);
    }

    /**
     * The adapter forwards only onTextChanged; the before and after callbacks are left empty.
     */
    private static TextWatcher watcher(TextChangeListener listener) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public void setIdEditHint(String hint) {
        idEditText.setHint(hint);
    }

    public void setIdTextChangeListener(TextChangeListener listener) {
        // Each call adds another watcher rather than replacing one, so calling it twice reports
        // every change twice.
        idEditText.addTextChangedListener(watcher(listener));
    }

    public void setPasswordEditHint(String hint) {
        passwordEditText.setHint(hint);
    }

    public void setPasswordTextChangeListener(TextChangeListener listener) {
        // Calls stack up here as they do for the id field, so set this listener once.
        passwordEditText.addTextChangedListener(watcher(listener));
    }

    public void setIdText(String id) {
        idEditText.setText(id);
    }

    /**
     * An EditText's text is never null here, so an untouched field gives "".
     */
    public String getIdText() {
        return idEditText.getText().toString();
    }

    public String getPasswordText() {
        return passwordEditText.getText().toString();
    }

    @Nullable
    public Editable getPasswordTextEditable() {
        return passwordEditText.getText();
    }

    /**
     * The password is cleared in place on the same Editable, so the password watchers see the
     * change.
     */
    public void clearPasswordText() {
        passwordEditText.getText().clear();
    }

    public void setErrorMessage(String message) {
        errorTextView.setText(message);
        // A null or empty message hides the line with GONE, so it takes no space. Any other text
        // shows it.
        errorTextView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A later call replaces both the text and the listener, since a button holds one click
     * listener.
     */
    public void setLoginButton(String text, View.OnClickListener listener) {
        loginButton.setText(text);
        loginButton.setOnClickListener(listener);
    }

    public void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    public void setSignUpButton(String text, View.OnClickListener listener) {
        signUpButton.setText(text);
        signUpButton.setOnClickListener(listener);
    }

    /**
     * The value is a View visibility constant such as View.GONE.
     */
    public void setSignUpVisibility(int visibility) {
        signUpButton.setVisibility(visibility);
    }

    public void setSearchIdButton(String text, View.OnClickListener listener) {
        searchIdButton.setText(text);
        searchIdButton.setOnClickListener(listener);
    }

    public void setSearchPwButton(String text, View.OnClickListener listener) {
        searchPwButton.setText(text);
        searchPwButton.setOnClickListener(listener);
    }

    /**
     * The close control may be any View, not only a Button, so only a click listener is set on it.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
