/*
 * A form for changing a password. It holds three password inputs (current, new and confirm), a
 * submit button and a cancel link. initView finds each child by id, sets its localized text and
 * keyboard options, and attaches a text listener to each input. Any edit in an input clears that
 * input's error and re-evaluates the submit button, which is enabled only while all three inputs
 * hold text. The rest is thin setters and getters that the owning screen uses to attach click
 * handlers, read the entered text, show errors and clear inputs, each doing nothing when its view
 * is absent.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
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

public class NUIArenaChangePasswordView extends NUIRelativeLayout {

    /**
     * Each input stays null if the layout has no view with the matching id, so most methods below
     * check for null before touching it.
     */
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private NXInputEditView currentPasswordInputEditView;

    private Button resetButton;
    private TextView orCancelTextView;

    public NUIArenaChangePasswordView(Context context) {
        super(context);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // The locale is read once here, so every label and hint set in this method uses that
        // locale; a later locale change does not reach them unless initView runs again.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        {
            // The title is only labelled, never touched again, so it is kept in a local variable
            // rather than a field.
            TextView changePasswordTitleText = findViewById(R.id.nexon_arena_change_password_title);
            if(changePasswordTitleText != null) {
                changePasswordTitleText.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_change_password_title));
            }
        }

        {
            currentPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_current_password_edit_text);
            if(currentPasswordInputEditView != null) {
                // FORCE_ASCII asks the keyboard for an ASCII-capable layout, NO_EXTRACT_UI stops
                // the full-screen extracted editor in landscape, and ACTION_DONE makes the action
                // key read Done.
                currentPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                currentPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                currentPasswordInputEditView.setTransformationMethod();
                currentPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_current_password_hint));
                // Any edit clears this input's error, so an error set through
                // setCurrentPasswordErrorMessage stays visible only until the user next types
                // here. The submit button is then recomputed from all three inputs.
                currentPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        currentPasswordInputEditView.setErrorMessage("");
                        disableButtonIfCharSequenceIsZero();
                    }
                });
            }
        }

        {
            passwordInputEditView = findViewById(R.id.nexon_arena_change_password_password_edit_text);
            if(passwordInputEditView != null) {
                passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInputEditView.setTransformationMethod();
                passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
                // Same pattern as the current-password input: the edit clears only this input's
                // error, then re-evaluates the button across all three inputs.
                passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        passwordInputEditView.setErrorMessage("");
                        disableButtonIfCharSequenceIsZero();
                    }
                });
            }
        }

        {
            confirmPasswordInputEditView = findViewById(R.id.nexon_arena_change_password_confirm_password_edit_text);
            if(confirmPasswordInputEditView != null) {
                confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
                confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                confirmPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordInputEditView.setTransformationMethod();
                // This second setHint overwrites the one set a few lines above, so the input ends
                // up showing the confirm-specific hint.
                confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_confirm_hint));
                // Clears only the confirm input's error on edit. An error shown on another input
                // stays until that input is edited or its error is reset.
                confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        confirmPasswordInputEditView.setErrorMessage("");
                        disableButtonIfCharSequenceIsZero();
                    }
                });
            }
        }

        {
            // initView never sets the button's enabled state itself. It stays as the layout
            // defines it until the first text edit or a call to setResetPasswordButtonEnabled.
            resetButton = findViewById(R.id.nexon_arena_change_password_reset);
            if(resetButton != null) {
                resetButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));
            }
        }

        {
            orCancelTextView = findViewById(R.id.nexon_arena_change_password_cancel);
            if(orCancelTextView != null) {
                orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
            }
        }
    }

    /**
     * The close button is looked up on each call instead of being cached. A layout without it
     * makes this call a no-op.
     */
    public void setCloseButtonListener(NUIClickListener listener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if(closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(listener);
    }

    public void setBackButtonListener(NUIClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if(backButton == null) {
            return;
        }
        backButton.setOnClickListener(listener);
    }

    /**
     * resetButton is assigned only in initView. If this is called before then, or the layout lacks
     * the button, the listener is silently dropped.
     */
    public void setResetPasswordButtonListener(NUIClickListener resetPasswordButtonListener) {
        if(resetButton == null) {
            return;
        }
        resetButton.setOnClickListener(resetPasswordButtonListener);
    }

    public void setCancelButtonListener(NUIClickListener cancelButtonListener) {
        if(orCancelTextView == null) {
            return;
        }
        orCancelTextView.setOnClickListener(cancelButtonListener);
    }

    /**
     * Returns null, not an empty value, when the input is absent, so callers must handle null as
     * well as zero-length text.
     */
    public Editable getCurrentPasswordTextEditable() {
        if(currentPasswordInputEditView == null) {
            return null;
        }
        return currentPasswordInputEditView.getTextEditable();
    }

    public Editable getPasswordTextEditable() {
        if(passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getTextEditable();
    }

    public Editable getConfirmPasswordTextViewTextEditable() {
        if(confirmPasswordInputEditView == null) {
            return null;
        }
        return confirmPasswordInputEditView.getTextEditable();
    }

    /**
     * The message persists until the user edits this input, since that input's listener resets its
     * error to an empty string.
     */
    public void setCurrentPasswordErrorMessage(String message) {
        if(currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setErrorMessage(message);
    }

    public void setConfirmPasswordErrorMessage(String message) {
        if(confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        if(passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * Clears the current-password input by setting an empty string.
     */
    public void clearCurrentPasswordText() {
        if(currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if(passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if(confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setText("");
    }

    /**
     * This enables or disables the button manually. The next text edit in any input recomputes the
     * state and can override what this sets.
     */
    public void setResetPasswordButtonEnabled(boolean enable) {
        if(resetButton == null) {
            return;
        }
        resetButton.setEnabled(enable);
    }

    public int getCurrentPasswordLength() {
        return currentPasswordInputEditView.getTextLength();
    }
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }
    public int getConfirmPasswordLength() { return confirmPasswordInputEditView.getTextLength(); }

    /**
     * Enables the submit button only when all three inputs exist and each holds at least one
     * character. If any input is missing, the button is forced off. If the button itself is
     * missing, nothing happens.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(resetButton == null) {
            return;
        }
        if(currentPasswordInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }

        // Example: lengths 3, 0 and 1 for current, new and confirm fail the new-password check, so
        // the button is disabled. Lengths 3, 8 and 8 enable it. Whether the new and confirm values
        // match is not checked here.
        if(currentPasswordInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
