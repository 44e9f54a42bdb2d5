/*
 * Shows a play-now account link conflict alert with three message lines, a button to check the
 * code, and positive and negative buttons. initView finds the child views and fills the lines and
 * the code button with localized strings. Callers then set button texts and Runnables, and one
 * shared click listener runs the right Runnable by button id. Every text setter only logs until
 * initView has found its view, and it skips text that NXStringUtil.isNotNull rejects.
 * updateLayoutParams applies minimum heights and top margins taken from dimension resources.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPPlayNowCodeAlertContentView extends NXPConstraintLayout {

    /**
     * Source of the localized strings used in initView, obtained in each constructor for the given
     * context.
     */
    private final NXToyLocaleManager localeManager;
    
    /**
     * These view fields stay null until initView runs, and both the setters and updateLayoutParams
     * check them for null.
     */
    private TextView conflictMessageOneTextView;
    private TextView conflictMessageTwoTextView;
    private TextView conflictMessageThreeTextView;
    private Button negativeButton;
    private Button positiveButton;
    private Button showPlayNowCodeButton;
    private LinearLayout alertButtonLayout;
    /**
     * Actions set by callers. Each may stay null, and then its button's click does nothing.
     */
    private Runnable positiveButtonClickRunnable;
    private Runnable negativeButtonClickRunnable;
    private Runnable showPlayNowCodeButtonClickRunnable;

    public NXPPlayNowCodeAlertContentView(Context context) {
        super(context);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    @Override
    protected void initView() {
        conflictMessageOneTextView = findViewById(R.id.play_now_change_conflict_message_one);
        // Each view is looked up before its setter is called, because the setter returns early
        // while its field is null.
        setLine1Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_1));

        conflictMessageTwoTextView = findViewById(R.id.play_now_change_conflict_message_two);
        setLine2Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_2));

        conflictMessageThreeTextView = findViewById(R.id.play_now_change_conflict_message_three);
        setLine3Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_3));

        // The code button shares the swallow listener with both alert buttons and gets its
        // localized label right away.
        showPlayNowCodeButton = findViewById(R.id.play_now_alert_show_play_now_code_button);
        showPlayNowCodeButton.setOnClickListener(onSwallowClickListener);
        setShowPlayNowCodeButtonText(localeManager.getString(R.string.npres_playnow_account_link_conflict_check_code_button));

        // The negative and positive buttons get no text here; callers supply it through their
        // setters.
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);

        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);

        alertButtonLayout = findViewById(R.id.alert_button_layout);
    }

    /**
     * 화면 첫레이아웃이 갖는 조건에 따라 뷰 배치와 관련한 와이어링을 건다 (ex. matchConstraintMinHeight 설정)
     * 이후 기타 요소의 레이아웃 위치를 결정짓는 종속성을 가진 뷰 와이어링을 건다 (ex. topMargin 설정)
     * */
    public void updateLayoutParams(int orientation) {
        // The orientation argument is only logged. Every value below comes from dimension
        // resources, which Android resolves for the current configuration.
        ToyLog.dd(this.getClass().getSimpleName() + " : updateLayoutParams(orientation: " + orientation + ")");

        if (conflictMessageOneTextView != null) {
            // The cast assumes the parent is a ConstraintLayout; otherwise it throws
            // ClassCastException.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageOneTextView.getLayoutParams();

            // Line one gets the header minimum height, a floor that ConstraintLayout applies when
            // the height is a match-constraint dimension.
            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_min_height);

            // Setting the params back requests a new layout; changing the fields alone does not.
            conflictMessageOneTextView.setLayoutParams(lp);
        }

        if (conflictMessageTwoTextView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageTwoTextView.getLayoutParams();

            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            // Lines two and three share the message minimum height but differ in top margin: line
            // two uses the header margin and line three the message margin.
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_margin);

            conflictMessageTwoTextView.setLayoutParams(lp);
        }

        if (conflictMessageThreeTextView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) conflictMessageThreeTextView.getLayoutParams();

            lp.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_margin);

            conflictMessageThreeTextView.setLayoutParams(lp);
        }

        if (showPlayNowCodeButton != null) {
            // Only the top margin is needed, so the params are held as MarginLayoutParams after
            // the ConstraintLayout cast.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) showPlayNowCodeButton.getLayoutParams();

            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_check_button_margin);

            showPlayNowCodeButton.setLayoutParams(lp);
        }

        if (alertButtonLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) alertButtonLayout.getLayoutParams();

            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_alert_button_margin);

            alertButtonLayout.setLayoutParams(lp);
        }
    }

    /**
     * initView calls this with a localized string, and callers can also call it to replace line
     * one.
     */
    public void setLine1Text(String text) {
        if (conflictMessageOneTextView == null) {
            ToyLog.d("line1TextView is null");
            return;
        }
        // Text that isNotNull rejects leaves the previous text in place.
        if (NXStringUtil.isNotNull(text)) conflictMessageOneTextView.setText(text);
    }

    public void setLine2Text(String text) {
        if (conflictMessageTwoTextView == null) {
            ToyLog.d("line2TextView is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) conflictMessageTwoTextView.setText(text);
    }

    public void setLine3Text(String text) {
        if (conflictMessageThreeTextView == null) {
            ToyLog.d("line3TextView is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) conflictMessageThreeTextView.setText(text);
    }

    public void setShowPlayNowCodeButtonText(String text) {
        if (showPlayNowCodeButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        if (NXStringUtil.isNotNull(text)) showPlayNowCodeButton.setText(text);
    }

    /**
     * Replaces any earlier Runnable; passing null turns the button's click into a no-op.
     */
    public void setShowPlayNowCodeButtonClickListener(Runnable runnable) {
        this.showPlayNowCodeButtonClickRunnable = runnable;
    }

    /**
     * Runs the Runnable held at click time, so a later setter call takes effect without rewiring
     * the button.
     */
    private void dispatchShowPlayNowCodeButtonClick() {
        if (showPlayNowCodeButtonClickRunnable != null) {
            showPlayNowCodeButtonClickRunnable.run();
        }
    }
    
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");
            return;
        }
        // Only this setter changes visibility. Accepted text also makes the negative button
        // visible, while rejected text leaves it as the layout set it.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(VISIBLE);
        }
    }
    
    public void setNegativeButtonClickListener(Runnable runnable) {
        this.negativeButtonClickRunnable = runnable;
    }
    
    private void dispatchNegativeButtonClick() {
        if (negativeButtonClickRunnable != null) {
            negativeButtonClickRunnable.run();
        }
    }

    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");
            return;
        }
        // Unlike the negative setter, this one leaves visibility unchanged.
        if (NXStringUtil.isNotNull(text)) positiveButton.setText(text);
    }

    public void setPositiveButtonClickListener(Runnable runnable) {
        this.positiveButtonClickRunnable = runnable;
    }

    private void dispatchPositiveButtonClick() {
        if (positiveButtonClickRunnable != null) {
            positiveButtonClickRunnable.run();
        }
    }
    
    /**
     * One listener serves all three buttons. It picks the dispatch method by view id, and clicks
     * from any other id are ignored.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int id = view.getId();
            
            if (id == R.id.play_now_alert_show_play_now_code_button) {
                dispatchShowPlayNowCodeButtonClick();
            } else if (id == R.id.alert_btn_positive) {
                dispatchPositiveButtonClick();
            } else if (id == R.id.alert_btn_negative) {
                dispatchNegativeButtonClick();
            }
        }
    };

}
