/*
 * Displays the confirmation screen shown after a password reset succeeds. initView finds the
 * title, the close and back buttons, two message text views and a go-back button by id. The caller
 * fills them through the setters. Nothing is read back; the view only shows the text and listeners
 * it is given. Each setter skips its work when its field is null, so calls before initView or on a
 * layout missing that id are ignored.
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
 * 이메일 로그인의 패스워드 재발급이 성공되었음을 알리는 페이지입니다.
 *
 */
public class NUIEmailLoginResetPasswordSuccessView extends NUIRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView mainMessageTextView;
    private TextView messageAreaTextView;
    private Button goBackButton;

    public NUIEmailLoginResetPasswordSuccessView(Context context) {
        super(context);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIEmailLoginResetPasswordSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_title);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
        // tvMainMessage holds the headline set by setMainMessage, and tvMessageArea the secondary
        // text set by setSubMessage.
        mainMessageTextView = findViewById(R.id.tvMainMessage);
        messageAreaTextView = findViewById(R.id.tvMessageArea);
        goBackButton = findViewById(R.id.btGoBack);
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

    public void setMainMessage(String message) {
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(message);
        }
    }

    /**
     * Writes the secondary text into the tvMessageArea view, not the main message.
     */
    public void setSubMessage(String message) {
        if (messageAreaTextView != null) {
            messageAreaTextView.setText(message);
        }
    }

    /**
     * Text and listener are set as a pair; with no button found, neither is applied.
     */
    public void setGoBackButton(String text, OnClickListener listener) {
        if (goBackButton != null) {
            goBackButton.setText(text);
            goBackButton.setOnClickListener(listener);
        }
    }
}
