/*
 * Handles the step that requests a new password for an email account. initView finds the title,
 * the close and back buttons, an email text view and the reset button by id. The caller writes the
 * address with setEmail and can read it back with getEmail when the reset button is clicked. Every
 * accessor checks its field for null, so calls before initView, or on a layout without that id,
 * are skipped or return an empty value.
 */
package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIRelativeLayout;

/**
 * 이메일 로그인의 패스워드를 재발급하는 페이지입니다.
 *
 */
public class NUIEmailLoginResetPasswordView extends NUIRelativeLayout {


    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NUIEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        emailTextView = findViewById(R.id.tvEmail);
        resetPasswordButton = findViewById(R.id.btResetPasswd);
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
     * Takes a CharSequence, so styled text can be passed in and shown as given.
     */
    public void setEmail(CharSequence email) {
        if (emailTextView != null) {
            emailTextView.setText(email);
        }
    }


    /**
     * Returns the view's current text, which is whatever setEmail last wrote. When the view is
     * missing it returns an empty string, never null.
     */
    public CharSequence getEmail() {
        if (emailTextView != null) {
            return emailTextView.getText();
        }
        return "";
    }

    /**
     * Label and click listener are applied together; if the button was not found, neither is set.
     */
    public void setResetPasswordButton(String text, OnClickListener listener) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setText(text);
            resetPasswordButton.setOnClickListener(listener);
        }
    }

    /**
     * Changes only whether the button accepts clicks; the label and listener from
     * setResetPasswordButton stay attached.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setEnabled(enabled);
        }
    }
}
