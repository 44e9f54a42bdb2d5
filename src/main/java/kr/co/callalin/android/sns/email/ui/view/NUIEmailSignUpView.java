/*
 * Handles the sign-up step, where the user chooses a password for an email account. initView finds
 * the header buttons, a description, the email text view, the password input, the sign-up button
 * and a terms-and-policy text, and marks the email and password views for autofill as username and
 * password. The caller shows the email with setIdText, attaches listeners and reads the chosen
 * password with getPasswordText; setLoginButtonEnabled toggles the sign-up button.
 * preventEmailIdViewAutofillModification pins the email view to a given ID by writing it back
 * whenever the text differs. Accessors check their field for null before use.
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
 * 이메일로 회원가입 할 때 비밀번호를 입력하고, 가입하는 페이지입니다.
 *
 */
public class NUIEmailSignUpView extends NUIRelativeLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView descriptionText;
    /**
     * Shows the email ID being registered; autofill reads it as the username for the new password.
     */
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button signUpButton;
    private TextView termsPolicyTextView;
    private View topContainer;
    private View midContainer;

    public NUIEmailSignUpView(Context context) {
        super(context);
    }

    public NUIEmailSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailSignUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        descriptionText = findViewById(R.id.desc_text);

        //id
        emailIDTextView = findViewById(R.id.tvEmail);
        emailIDTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The autofill calls exist only from API 26 (Android O), so older devices skip these
        // hints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            emailIDTextView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            emailIDTextView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        //password
        passwordInputEditText = findViewById(R.id.etPasswordInput);
        // Passes the same IME option value as the other email screens, unchanged. The password
        // input is used directly here, so the layout must contain etPasswordInput.
        passwordInputEditText.setImeOption(-1879048186);
        passwordInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInputEditText.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            passwordInputEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        passwordInputEditText.setTransformationMethod();
        // The cursor starts in the password input, the only field the user types into on this
        // screen.
        passwordInputEditText.setFocus();

        signUpButton = findViewById(R.id.btSignUp);
        termsPolicyTextView = findViewById(R.id.tvTermsPolicy);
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

    /**
     * The parameter has the same name as the field, so this.descriptionText is needed to reach the
     * view.
     */
    public void setDescriptionText(String descriptionText) {
        if (this.descriptionText != null) {
            this.descriptionText.setText(descriptionText);
        }
    }

    public void setIdText(String id) {
        if (emailIDTextView != null) {
            emailIDTextView.setText(id);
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

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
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
     * Sets the button label and listener as a pair; if the button was not found, neither is set.
     */
    public void setSignUpButton(String text, OnClickListener listener) {
        if (signUpButton != null) {
            signUpButton.setText(text);
            signUpButton.setOnClickListener(listener);
        }
    }

    /**
     * Sets the terms text and its click listener together, so the whole text acts as one tappable
     * target.
     */
    public void setTermsPolicyTextView(String text, OnClickListener listener) {
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(text);
            termsPolicyTextView.setOnClickListener(listener);
        }
    }

    /**
     * Despite its name, enables or disables the sign-up button; this screen has no login button.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if (signUpButton != null) {
            signUpButton.setEnabled(enabled);
        }
    }

    /**
     * 이메일 아이디 EditText에 대해서 처리되는 Android AutoFill 기능을 막아서 보여지지 않도록 처리합니다.
     *
     * @param checkedId 이메일 아이디를 체크하는 변수입니다.
     */
    public void preventEmailIdViewAutofillModification(String checkedId) {
        // No watcher is added when the email view is missing. Repeated calls stack watchers, since
        // each call adds a new one.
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
                    // Any text other than checkedId is overwritten. If autofill inserts account B
                    // while the view is pinned to account A, the text becomes A. The replace
                    // triggers afterTextChanged once more, but the text now matches, so no further
                    // change follows.
                    if (!s.toString().equals(checkedId)) {
                        // Something else has populated this view.
                        // Replace its contents with the currently signed in
                        // user's username.
                        s.replace(0, s.length(), checkedId);
                    }
                }
            });
        }
    }

}
