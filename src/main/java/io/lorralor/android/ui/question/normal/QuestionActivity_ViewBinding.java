/*
 * Finds QuestionActivity's views in the source view and stores them in the activity's fields. Each
 * clickable view is wired to its activity method through a debouncing listener. unbind reverses
 * this, nulling every field it set and removing every listener, and it may run only once. Each
 * clicked view is also held in a field of its own, since back, close notice and close sliding
 * panel are not stored on the activity and unbind still needs them to clear their listeners.
 */
package io.lorralor.android.ui.question.normal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;

/**
 * Binds QuestionActivity's views and clicks, as ButterKnife's processor writes it (no processor runs here).
 */
public final class QuestionActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private QuestionActivity target;

    /**
     * Views that carry a click listener are kept here, one field each, for unbind to detach.
     */
    private View view_submit;

    private View view_skip;

    private View view_prev;

    private View view_back_button;

    private View view_close_notice_button;

    private View view_close_sliding_panel_button;

    private View view_replace_to_text_container;

    private View view_replace_to_voice_container;

    private View view_replace_to_video_container;

    private View view_question_guide_button;

    /**
     * Optional lookups come first and may leave a field null when the layout has no such id. The
     * required ones after them fail the whole binding if their view is missing.
     */
    @UiThread
    public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
        this.target = target;

        // Reused for each required view in turn before it is saved into its own field.
        View view;
        // The quoted text only names the field in the error ButterKnife raises if the view has the
        // wrong type.
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.forceSkip = Utils.findOptionalViewAsType(source, R.id.force_skip, "field 'forceSkip'", Button.class);
        target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.slidingUpPanelLayout = Utils.findOptionalViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.replaceTextAnswer = Utils.findOptionalViewAsType(source, R.id.replace_text_answer, "field 'replaceTextAnswer'", TextView.class);
        target.replaceVoiceAnswer = Utils.findOptionalViewAsType(source, R.id.replace_voice_answer, "field 'replaceVoiceAnswer'", TextView.class);
        target.replaceVideoAnswer = Utils.findOptionalViewAsType(source, R.id.replace_video_answer, "field 'replaceVideoAnswer'", TextView.class);
        target.textIcon = Utils.findOptionalViewAsType(source, R.id.text_icon, "field 'textIcon'", ImageView.class);
        target.voiceIcon = Utils.findOptionalViewAsType(source, R.id.voice_icon, "field 'voiceIcon'", ImageView.class);
        target.videoIcon = Utils.findOptionalViewAsType(source, R.id.video_icon, "field 'videoIcon'", ImageView.class);
        target.bottomContainer = Utils.findOptionalViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", LinearLayout.class);
        target.policyTextView = Utils.findOptionalViewAsType(source, R.id.policy_text_view, "field 'policyTextView'", TextView.class);
        target.notice = Utils.findOptionalViewAsType(source, R.id.notice, "field 'notice'", LinearLayout.class);
        // findRequiredView throws when R.id.submit is absent, naming the method that needed it.
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        // castView checks that the found view is a Button before it is stored on the activity.
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
        view_submit = view;
        // The debouncing listener lets one tap through and ignores further clicks on any debounced
        // view until a posted reset runs, so a double tap submits only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.skip, "method 'skip'");
        target.skip = Utils.castView(view, R.id.skip, "field 'skip'", Button.class);
        view_skip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.prev, "method 'prev'");
        target.prev = Utils.castView(view, R.id.prev, "field 'prev'", Button.class);
        view_prev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.prev(p0);
            }
        });
        // The back, close notice and close sliding panel views are found only for their clicks;
        // nothing is stored on the activity for them.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButton'");
        view_back_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButton(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_notice_button, "method 'closeNotice'");
        view_close_notice_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeNotice(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_sliding_panel_button, "method 'closeSlidingPanel'");
        view_close_sliding_panel_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeSlidingPanel(p0);
            }
        });
        // Each of the three replace containers is stored on the activity as a ConstraintLayout and
        // calls its own replace method.
        view = Utils.findRequiredView(source, R.id.replace_to_text_container, "method 'replaceToText'");
        target.replaceToTextContainer = Utils.castView(view, R.id.replace_to_text_container, "field 'replaceToTextContainer'", ConstraintLayout.class);
        view_replace_to_text_container = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replaceToText(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.replace_to_voice_container, "method 'replaceToVoice'");
        target.replaceToVoiceContainer = Utils.castView(view, R.id.replace_to_voice_container, "field 'replaceToVoiceContainer'", ConstraintLayout.class);
        view_replace_to_voice_container = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replaceToVoice(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.replace_to_video_container, "method 'replaceToVideo'");
        target.replaceToVideoContainer = Utils.castView(view, R.id.replace_to_video_container, "field 'replaceToVideoContainer'", ConstraintLayout.class);
        view_replace_to_video_container = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replaceToVideo(p0);
            }
        });
        // The guide button is stored as an ImageButton, unlike the Buttons above.
        view = Utils.findRequiredView(source, R.id.question_guide_button, "method 'showQuestionGuide'");
        target.questionGuideButton = Utils.castView(view, R.id.question_guide_button, "field 'questionGuideButton'", ImageButton.class);
        view_question_guide_button = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showQuestionGuide(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionActivity target = this.target;
        // A second call finds target null and throws, so unbinding twice fails loudly.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields below, so the state is already marked released when the views
        // are let go.
        this.target = null;

        // Every field the constructor set on the activity is nulled, including optional ones that
        // may already be null.
        target.prev = null;
        target.skip = null;
        target.submit = null;
        target.progressBar = null;
        target.forceSkip = null;
        target.viewPager = null;
        target.slidingUpPanelLayout = null;
        target.replaceToTextContainer = null;
        target.replaceToVoiceContainer = null;
        target.replaceToVideoContainer = null;
        target.replaceTextAnswer = null;
        target.replaceVoiceAnswer = null;
        target.replaceVideoAnswer = null;
        target.textIcon = null;
        target.voiceIcon = null;
        target.videoIcon = null;
        target.bottomContainer = null;
        target.questionGuideButton = null;
        target.policyTextView = null;
        target.notice = null;
        // Listeners are removed before each field is dropped, because the anonymous listeners hold
        // the activity and would keep it reachable from the views.
        view_back_button.setOnClickListener(null);
        view_back_button = null;
        view_close_notice_button.setOnClickListener(null);
        view_close_notice_button = null;
        view_close_sliding_panel_button.setOnClickListener(null);
        view_close_sliding_panel_button = null;
        view_prev.setOnClickListener(null);
        view_prev = null;
        view_question_guide_button.setOnClickListener(null);
        view_question_guide_button = null;
        view_replace_to_text_container.setOnClickListener(null);
        view_replace_to_text_container = null;
        view_replace_to_video_container.setOnClickListener(null);
        view_replace_to_video_container = null;
        view_replace_to_voice_container.setOnClickListener(null);
        view_replace_to_voice_container = null;
        view_skip.setOnClickListener(null);
        view_skip = null;
        view_submit.setOnClickListener(null);
        view_submit = null;
    }
}
