/*
 * A sign-in form made of an email input, a password input, a login button, a forgot-password link
 * and a create-account link. initView hides the back button, sets localized texts, and configures
 * keyboard and autofill hints. It also attaches text listeners that clear each input's error and
 * enable login only while both inputs hold text. Public methods let the owning screen wire click
 * handlers, read the id and password, set errors, clear the password and toggle the button, doing
 * nothing when the view is missing.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;

public class NUIArenaLoginView extends NUIRelativeLayout {

    private NXInputEditView idInputEditView;
    private NXInputEditView passwordInputEditView;
    private TextView forgotPasswordButtonTextView;
    private TextView createAccountButtonTextView;
    private Button loginButton;

    public NUIArenaLoginView(Context context) {
        super(context);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {

        // The locale is read once, so all labels and hints set below use the locale in effect when
        // initView runs.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        {
            View backBtnView = findViewById(R.id.backBtn);
            if (backBtnView != null) {
                // INVISIBLE keeps the back button's layout space, so neighbouring views do not
                // shift. Android delivers no clicks to invisible views, so a listener set through
                // setBackButtonListener will not fire while it stays hidden.
                backBtnView.setVisibility(View.INVISIBLE);
            }
        }

        {
            idInputEditView = findViewById(R.id.nexon_arena_login_id_input_edit_view);
            if (idInputEditView != null) {
                // ACTION_NEXT makes the keyboard's action key advance to the following input. The
                // password input uses ACTION_DONE instead, because it is the last input.
                idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                idInputEditView.setFocus();
                idInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_hint));
                // setAutofillHints and setImportantForAutofill exist only from API 26 (Android O),
                // hence the version guard. Older devices simply get no autofill hints.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    idInputEditView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
                    idInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                }

                // Typing in the id input clears only the id error. It then re-checks both inputs
                // to decide whether login is allowed.
                idInputEditView.setListener((s, start, before, count) -> {
                    setIdErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                });
            }
        }

        {
            passwordInputEditView = findViewById(R.id.nexon_arena_login_password_input_edit_view);
            if (passwordInputEditView != null) {
                passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInputEditView.setTransformationMethod();
                passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_password_hint));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    passwordInputEditView.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
                    passwordInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                }

                // Same as the id input: the edit clears the password error and recomputes the
                // login button.
                passwordInputEditView.setListener((s, start, before, count) -> {
                    setPasswordErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                });
            }
        }

        {
            forgotPasswordButtonTextView = findViewById(R.id.nexon_arena_login_reset_password_button);
            if (forgotPasswordButtonTextView != null) {
                forgotPasswordButtonTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_forgot_password));
            }
        }

        {
            createAccountButtonTextView = findViewById(R.id.nexon_arena_login_create_account_button);
            if (createAccountButtonTextView != null) {
                createAccountButtonTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_create_account));
            }
        }

        {
            loginButton = findViewById(R.id.nexon_arena_login_button);
            if (loginButton != null) {
                loginButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_login));
            }
        }
    }

    /**
     * Returns an empty string when the input is absent. getPasswordTextEditable returns null in
     * the same situation, so callers must treat the two differently.
     */
    public String getIdText() {
        if(idInputEditView == null)
            return "";

        return idInputEditView.getText();
    }

    public void setIdText(String text) {
        if(idInputEditView == null) {
            return;
        }
        idInputEditView.setText(text);
    }

    /**
     * The error stays until the next edit in the id input, whose listener resets it to an empty
     * string.
     */
    public void setIdErrorMessage(String message) {
        if(idInputEditView == null) {
            return;
        }
        idInputEditView.setErrorMessage(message);
    }

    public void hideKeyboard() {
        idInputEditView.hideSoftKeyBoard();
        passwordInputEditView.hideSoftKeyBoard();
    }

    public Editable getPasswordTextEditable() {
        if(passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getTextEditable();
    }

    public void setPasswordErrorMessage(String message) {
        if(passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * Clears through the input's own clearText.
     */
    public void clearPasswordText() {
        if(passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.clearText();
    }

    /**
     * This is a manual override. The next edit in either input recomputes the state from the text
     * lengths.
     */
    public void setLoginButtonEnabled(boolean enable) {
        if(loginButton == null) {
            return;
        }
        loginButton.setEnabled(enable);
    }

    public void setLoginButtonListener(NUIClickListener clickListener) {
        if(loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(clickListener);
    }

    public void setCreateAccountButtonListener(NUIClickListener clickListener) {
        if(createAccountButtonTextView == null) {
            return;
        }
        createAccountButtonTextView.setOnClickListener(clickListener);
    }

    public void setForgotPasswordButtonListener(NUIClickListener clickListener) {
        if(forgotPasswordButtonTextView == null) {
            return;
        }
        forgotPasswordButtonTextView.setOnClickListener(clickListener);
    }

    public void setBackButtonListener(NUIClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if(backButton == null) {
            return;
        }
        backButton.setOnClickListener(listener);
    }

    public void setCloseButtonListener(NUIClickListener listener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if(closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(listener);
    }

    /**
     * Login is enabled only when both inputs exist and each is non-empty. For example, an id of
     * length 5 with an empty password disables it, and lengths 5 and 1 enable it. No email format
     * check happens here.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(loginButton == null) {
            return;
        }
        if(idInputEditView == null || passwordInputEditView == null) {
            loginButton.setEnabled(false);
            return;
        }

        if(idInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }
}
