/*
 * Shows the answer guide as a dialog-styled activity sized to 77 percent of the app-reported
 * width. The window lets touches outside it pass through to what lies behind and is told about
 * them, while outside taps neither close it nor are consumed. The "question_type" intent extra
 * picks the content; only "rankOrder" fills in text, an image and a single OK button that finishes
 * the activity.
 */
package io.lorralor.android.ui.question.normal.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.lorralor.android.App;
import io.lorralor.android.R;

public class QuestionGuidePopupDialog extends AppCompatActivity {
    private TextView title;
    private TextView content;
    private Button leftButton;
    private Button rightButton;

    private ImageView image ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_guide_popup_dialog);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it instead
        // of being blocked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                             WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // FLAG_WATCH_OUTSIDE_TOUCH makes the window receive ACTION_OUTSIDE events, which
        // onTouchEvent then ignores.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                             WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Set dialog width
        double width = ((App) getApplication()).getWidth() * 0.77;
        // Example: a width of 1080 gives 831.6, truncated to 831 pixels.
        getWindow().getAttributes().width = (int) width;

        // Keep the dialog open when touching outside of it
        setFinishOnTouchOutside(false);

        title = findViewById(R.id.popup_title);
        content = findViewById(R.id.popup_content);
        leftButton = findViewById(R.id.popup_left_button);
        rightButton = findViewById(R.id.popup_right_button);
        image = findViewById(R.id.image);

        title.setText(getString(R.string.common_text_answer_guide));

        String type = getIntent().getStringExtra("question_type");

        // Any other type keeps the layout's default content and buttons under the common title.
        if (type.equals("rankOrder")) {
            setAsRankOrderType();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // orientation requests are ignored on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void setAsRankOrderType() {
        content.setText(getString(R.string.common_msg_tap_and_hold_the_left_handle_and_drag_to_set_rank));
        image.setImageResource(R.drawable.image_rank_order);
        // Only the right button remains, relabelled OK, and it closes the guide.
        leftButton.setVisibility(View.GONE);
        rightButton.setText(getString(R.string.common_text_ok));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touches are reported as not handled, so they neither close nor otherwise act on
        // the dialog.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
