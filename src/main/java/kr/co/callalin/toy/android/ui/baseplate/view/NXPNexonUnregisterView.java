/*
 * Lays out the account deletion screen: a title, a login-type icon, a login text line and a
 * withdrawal button. initView caches the children by id and hides the back button. Each setter
 * writes to its child only when that child exists, so a layout without a given id ignores the
 * call. The caller supplies click handling for the close and withdrawal buttons through the two
 * listener setters.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonUnregisterView extends NXPLinearLayout {
    private TextView titleTextView;
    private ImageButton closeButton;
    private TextView userNameTextView;
    private ImageView loginTypeImageView;
    private Button nexonUnregisterButton;

    public NXPNexonUnregisterView(Context context) {
        super(context);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonUnregisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            // INVISIBLE rather than GONE, so the button's space stays in the layout.
            backButton.setVisibility(INVISIBLE);
        }

        userNameTextView = findViewById(R.id.login_text);
        loginTypeImageView = findViewById(R.id.login_type_icon);
        nexonUnregisterButton = findViewById(R.id.nexon_unregister_button);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener){
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Takes a Spannable so styled ranges are kept, such as the bold name the dialog sets.
     */
    public void setUserNameText(Spannable spannable){
        if (userNameTextView != null){
            userNameTextView.setText(spannable);
        }
    }

    public void setLoginTypeIcon(int loginType){
        if (loginTypeImageView != null){
            // Only a positive resource id is applied. A result of 0 or less leaves the image
            // already on the view.
            int iconResId = NPLoginUIUtil.loginIconType(loginType);
            if (iconResId > 0){
                loginTypeImageView.setImageResource(iconResId);
            }
        }
    }

    /**
     * Forces the button visible whatever visibility it had, then sets its text and listener in the
     * same call.
     */
    public void setOnNexonUnregisterButton(String buttonText, OnClickListener clickListener) {
        if (nexonUnregisterButton != null) {
            nexonUnregisterButton.setVisibility(VISIBLE);
            nexonUnregisterButton.setText(buttonText);
            nexonUnregisterButton.setOnClickListener(clickListener);
        }
    }
}
