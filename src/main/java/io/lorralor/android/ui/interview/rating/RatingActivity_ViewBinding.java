package io.lorralor.android.ui.interview.rating;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorButton;
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton;

/**
 * Binds RatingActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class RatingActivity_ViewBinding implements Unbinder {
    private RatingActivity target;

    private View view_submit_button;

    private View view_punctual;

    private View view_organized;

    private View view_clear_communication;

    private View view_good_connection;

    private View view_feedback_container;

    private View view_star_0;

    private View view_star_1;

    private View view_star_2;

    private View view_star_3;

    private View view_star_4;

    @UiThread
    public RatingActivity_ViewBinding(final RatingActivity target, View source) {
        this.target = target;

        View view;
        target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
        target.starsContainer = Utils.findRequiredViewAsType(source, R.id.stars_container, "field 'starsContainer'", LinearLayout.class);
        target.traitsContainer = Utils.findRequiredViewAsType(source, R.id.traits_container, "field 'traitsContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton'");
        target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", MTKConfirmButton.class);
        view_submit_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.rateMention = Utils.findRequiredViewAsType(source, R.id.rate_mention, "field 'rateMention'", TextView.class);
        view = Utils.findRequiredView(source, R.id.punctual, "field 'punctual'");
        target.punctual = Utils.castView(view, R.id.punctual, "field 'punctual'", LorralorButton.class);
        view_punctual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTraits(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.organized, "field 'organized'");
        target.organized = Utils.castView(view, R.id.organized, "field 'organized'", LorralorButton.class);
        view_organized = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTraits(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_communication, "field 'clearCommunication'");
        target.clearCommunication = Utils.castView(view, R.id.clear_communication, "field 'clearCommunication'", LorralorButton.class);
        view_clear_communication = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTraits(p0);
            }
        });
        target.checkMarkButton = Utils.findRequiredViewAsType(source, R.id.check_mark_button, "field 'checkMarkButton'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.good_connection, "field 'goodConnection'");
        target.goodConnection = Utils.castView(view, R.id.good_connection, "field 'goodConnection'", LorralorButton.class);
        view_good_connection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTraits(p0);
            }
        });
        target.feedbackImage = Utils.findRequiredViewAsType(source, R.id.feedback_image, "field 'feedbackImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.feedback_container, "field 'feedbackContainer'");
        target.feedbackContainer = Utils.castView(view, R.id.feedback_container, "field 'feedbackContainer'", LinearLayout.class);
        view_feedback_container = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedbackContainer();
            }
        });
        view = Utils.findRequiredView(source, R.id.star_0, "method 'onClickStars'");
        view_star_0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStars(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.star_1, "method 'onClickStars'");
        view_star_1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStars(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.star_2, "method 'onClickStars'");
        view_star_2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStars(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.star_3, "method 'onClickStars'");
        view_star_3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStars(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.star_4, "method 'onClickStars'");
        view_star_4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStars(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RatingActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rating = null;
        target.starsContainer = null;
        target.traitsContainer = null;
        target.submitButton = null;
        target.rateMention = null;
        target.punctual = null;
        target.organized = null;
        target.clearCommunication = null;
        target.checkMarkButton = null;
        target.goodConnection = null;
        target.feedbackImage = null;
        target.feedbackContainer = null;
        view_submit_button.setOnClickListener(null);
        view_submit_button = null;
        view_punctual.setOnClickListener(null);
        view_punctual = null;
        view_organized.setOnClickListener(null);
        view_organized = null;
        view_clear_communication.setOnClickListener(null);
        view_clear_communication = null;
        view_good_connection.setOnClickListener(null);
        view_good_connection = null;
        view_feedback_container.setOnClickListener(null);
        view_feedback_container = null;
        view_star_0.setOnClickListener(null);
        view_star_0 = null;
        view_star_1.setOnClickListener(null);
        view_star_1 = null;
        view_star_2.setOnClickListener(null);
        view_star_2 = null;
        view_star_3.setOnClickListener(null);
        view_star_3 = null;
        view_star_4.setOnClickListener(null);
        view_star_4 = null;
    }
}
