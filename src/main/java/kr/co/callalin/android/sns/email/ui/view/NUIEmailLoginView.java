/*
 * Handles the password step of an email login. initView finds the header buttons, an email text
 * view, the password input, the login button and a forgot-password link, and marks the email and
 * password views for Android autofill as username and password. The caller shows the email with
 * setIdText, wires listeners, and reads the password through getPasswordText or
 * getPasswordTextEditable. preventEmailIdViewAutofillModification adds a watcher that writes a
 * fixed ID back into the email view whenever its text becomes anything else, so autofill cannot
 * swap in another account. Accessors check their field for null before use.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * 이메일 로그인할 때의 비밀번호를 입력하는 페이지입니다.
 *
 */
public class NUIEmailLoginView extends NUIRelativeLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    /**
     * Shows the email ID for this login; autofill reads it as the username paired with the
     * password below.
     */
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button loginButton;
    private TextView forgotButton;

    public NUIEmailLoginView(Context context) {
        super(context);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailIDTextView = findViewById(R.id.tvEmail);
        // Flags the email view's content as an email address for input handling.
        emailIDTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // setAutofillHints and setImportantForAutofill exist only from API 26 (Android O), so
        // older devices skip these hints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailIDTextView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            emailIDTextView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        passwordInputEditText = findViewById(R.id.etPasswordInput);
        passwordInputEditText.setImeOption(-1879048186);
        // TYPE_CLASS_TEXT combined with the password variation gives a masked text field.
        passwordInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInputEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            passwordInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        passwordInputEditText.setTransformationMethod();
        // Focus goes to the password input, the field the user types into on this screen.
        passwordInputEditText.setFocus();
        loginButton = findViewById(R.id.btLogin);
        forgotButton = findViewById(R.id.forgot_btn);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String id) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(id);
        }
    }

    public void setPasswordText(String password) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setText(password);
        }
    }





    /**
     * Returns an empty string, not null, when the password field is missing.
     */
    public String getPasswordText() {
        if (passwordInputEditText != null) {
            return passwordInputEditText.getText();
        }
        return "";
    }

    /**
     * Returns the input's Editable rather than a String, so a caller can read or change the buffer
     * directly. Unlike getPasswordText, it returns null when the field is missing, so callers must
     * check for null.
     */
    public Editable getPasswordTextEditable(){
        if(passwordInputEditText!=null){
            return passwordInputEditText.getTextEditable();
        }
        return null;
    }

    public void setErrorMessage(String errorMessage) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setErrorMessage(errorMessage);
        }
    }

    public void setEditHint(String str) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setHint(str);
        }
    }


    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null) {
            passwordInputEditText.setEditorActionListener(listener);
        }
    }



    /**
     * Sets the button label and listener together; if the button was not found, neither is
     * applied.
     */
    public void setLoginButton(String text, OnClickListener listener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButton.setOnClickListener(listener);
        }
    }

    /**
     * The forgot-password entry is a TextView, but it still takes a click listener the same way.
     */
    public void setForgotButton(String text, OnClickListener listener) {
        if (forgotButton != null) {
            forgotButton.setText(text);
            forgotButton.setOnClickListener(listener);
        }
    }

    /**
     * Changes only the enabled state; the listener from setLoginButton stays attached.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    /**
     * 이메일 아이디 EditText에 대해서 처리되는 Android AutoFill 기능을 막아서 보여지지 않도록 처리합니다.
     *
     * @param checkID 이메일 아이디를 체크하는 변수입니다.
     */
    public void preventEmailIdViewAutofillModification(String checkID) {
        // When the email view is missing, no watcher is added. Each call adds another watcher, and
        // earlier ones remain attached.
        if (emailIDTextView != null) {
            emailIDTextView.addTextChangedListener(new TextWatcher() {
                // This watcher checks that the user hasn't replaced
                // the text inside the username field with an autofilled
                // suggestion from a credential provider.

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No-op
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // No-op
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Compares the whole new text with checkID. For example, if autofill puts
                    // account B into a view pinned to account A, the text is replaced with A. That
                    // replace fires afterTextChanged again, but the text now equals checkID, so it
                    // stops after one extra pass.
                    if (!s.toString().equals(checkID)) {
                        // Something else has populated this view.
                        // Replace its contents with the currently signed in
                        // user's username.
                        s.replace(0, s.length(), checkID);
                    }
                }
            });
        }
    }

}
