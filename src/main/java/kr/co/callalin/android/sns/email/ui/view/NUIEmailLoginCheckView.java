/*
 * Handles the first step of an email login, where the user types their email ID. initView finds
 * the header views, the email input and the continue button by id, then sets the input up for
 * email text and gives it focus. The caller then fills in the title, hint, error text, button
 * label and listeners through the setters. Every setter and getter checks its field for null
 * first. Calls made before initView has assigned a field, or on a layout without that id, are
 * skipped or return an empty value instead of throwing.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * 이메일 로그인의 아이디를 확인하는 페이지입니다.
 *
 */
public class NUIEmailLoginCheckView extends NUIRelativeLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    /**
     * The only editable field on this screen; its text is read back through getPasswordText.
     */
    private NXInputEditView emailIdInputEditText;
    private Button continueButton;
    private View topContainer;
    private View midContainer;

    public NUIEmailLoginCheckView(Context context) {
        super(context);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);
        emailIdInputEditText = findViewById(R.id.etEmailInput);
        // The IME option value is passed to NXInputEditView unchanged. These three calls
        // dereference the input directly, so the layout must contain etEmailInput.
        emailIdInputEditText.setImeOption(-1879048186);
        emailIdInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Focus starts in the email input, since it is the only field the user types into here.
        emailIdInputEditText.setFocus();
        continueButton = findViewById(R.id.btContinue);
    }

    /**
     * INVISIBLE rather than GONE keeps the back button's space in the layout, so neighbouring
     * header views do not shift.
     */
    public void setBackButtonInvisible() {
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String text) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setText(text);
        }
    }

    /**
     * Returns the text of the email input, as this screen has no password field. When the field is
     * not set it returns an empty string, never null, so callers can use the result directly.
     */
    public String getPasswordText() {
        if (emailIdInputEditText != null) {
            return emailIdInputEditText.getText();
        }
        return "";
    }


    public void setErrorMessage(String errorMessage) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setErrorMessage(errorMessage);
        }
    }

    public void setEditHint(String str) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setHint(str);
        }
    }

    public void setEditListener(NXInputEditView.NPTextChangedListener listener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setListener(listener);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (emailIdInputEditText != null) {
            emailIdInputEditText.setEditorActionListener(listener);
        }
    }


    /**
     * Label and listener are applied together; if the button was not found, neither takes effect.
     */
    public void setContinueButton(String text, OnClickListener listener) {
        if (continueButton != null) {
            continueButton.setText(text);
            continueButton.setOnClickListener(listener);
        }
    }

    /**
     * Changes only the enabled state; the listener attached by setContinueButton stays in place.
     */
    public void setContinueButtonEnabled(boolean enabled) {
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }
    }
}
