/*
 * Gives typed access to the views of the activity_interview_request layout, so callers do not
 * repeat findViewById calls. Either inflate overload builds the view tree from that layout and
 * passes its root to bind. bind also accepts a tree inflated some other way. bind finds each
 * required child by id, in a fixed order, and hands them all to the private constructor. Every
 * field is set once and never reassigned. Removing any of these ids from the layout makes bind
 * throw at creation time instead of leaving a null field to fail later.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.CircleImageView;
import io.lorralor.android.custom.widget.MTKCurrencyLabel;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The instance keeps
 * strong references to every bound view, so holding the binding keeps the whole view tree
 * reachable.
 */
public final class ActivityInterviewRequestBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; it is exposed only through getRoot, and bind casts
   * the incoming root to this type before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MTKRoundCornerLayout acceptButton;

  @NonNull
  public final TextView acceptDeadlineLabel0;

  @NonNull
  public final TextView acceptDeadlineLabel1;

  @NonNull
  public final TextView actionLabel;

  @NonNull
  public final MTKRoundCornerLayout addToCalendarButton;

  @NonNull
  public final TextView bottomLayoutTitleLabel;

  @NonNull
  public final LinearLayout bottomSectionLayout1;

  @NonNull
  public final LinearLayout bottomSectionLayout2;

  /**
   * A CameraX PreviewView; the binding only holds the reference and starts no camera or preview
   * itself.
   */
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final CardView cameraPreviewContainer;

  @NonNull
  public final MTKRoundCornerLayout cancelInterviewButton;

  @NonNull
  public final MTKCurrencyLabel currencyLabel;

  @NonNull
  public final TextView currentParticipantsLabel;

  @NonNull
  public final TextView desktopUrl;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final MTKRoundCornerLayout focusGroupAcceptButton;

  @NonNull
  public final MTKRoundCornerLayout interviewGuideButton;

  @NonNull
  public final TextView interviewProjectNameLabel;

  @NonNull
  public final TextView interviewTypeLabel;

  @NonNull
  public final MTKRoundCornerLayout joinInterviewButton;

  @NonNull
  public final TextView moderatorNameLabel;

  @NonNull
  public final CircleImageView moderatorProfileImage;

  @NonNull
  public final MTKNavigationBarLayout navigationBar;

  @NonNull
  public final LinearLayout projectCompensationButton;

  @NonNull
  public final LinearLayout projectCompensationLayout;

  @NonNull
  public final MTKRoundCornerLayout projectDetailButton;

  @NonNull
  public final MTKRoundCornerLayout rateButton;

  @NonNull
  public final MTKRoundCornerLayout rescheduleButton;

  @NonNull
  public final MTKRoundCornerLayout selectScheduleButton;

  @NonNull
  public final MTKRoundCornerLayout sendMessageButton;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final TextView startsInLabel;

  /**
   * Found as a descendant of the root like every other field, not used as the root, even if it
   * wraps most of the screen.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The six top action layouts are separate fields, each with its own id, and bind treats every
   * one as required.
   */
  @NonNull
  public final LinearLayout topActionButtonLayout0;

  @NonNull
  public final LinearLayout topActionButtonLayout1;

  @NonNull
  public final LinearLayout topActionButtonLayout2;

  @NonNull
  public final LinearLayout topActionButtonLayout3;

  @NonNull
  public final LinearLayout topActionButtonLayout4;

  @NonNull
  public final LinearLayout topActionButtonLayout5;

  private ActivityInterviewRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull MTKRoundCornerLayout acceptButton, @NonNull TextView acceptDeadlineLabel0,
      @NonNull TextView acceptDeadlineLabel1, @NonNull TextView actionLabel,
      @NonNull MTKRoundCornerLayout addToCalendarButton, @NonNull TextView bottomLayoutTitleLabel,
      @NonNull LinearLayout bottomSectionLayout1, @NonNull LinearLayout bottomSectionLayout2,
      @NonNull PreviewView cameraPreview, @NonNull CardView cameraPreviewContainer,
      @NonNull MTKRoundCornerLayout cancelInterviewButton, @NonNull MTKCurrencyLabel currencyLabel,
      @NonNull TextView currentParticipantsLabel, @NonNull TextView desktopUrl,
      @NonNull TextView durationLabel, @NonNull MTKRoundCornerLayout focusGroupAcceptButton,
      @NonNull MTKRoundCornerLayout interviewGuideButton,
      @NonNull TextView interviewProjectNameLabel, @NonNull TextView interviewTypeLabel,
      @NonNull MTKRoundCornerLayout joinInterviewButton, @NonNull TextView moderatorNameLabel,
      @NonNull CircleImageView moderatorProfileImage, @NonNull MTKNavigationBarLayout navigationBar,
      @NonNull LinearLayout projectCompensationButton,
      @NonNull LinearLayout projectCompensationLayout,
      @NonNull MTKRoundCornerLayout projectDetailButton,
      @NonNull MTKRoundCornerLayout rateButton,
      @NonNull MTKRoundCornerLayout rescheduleButton,
      @NonNull MTKRoundCornerLayout selectScheduleButton,
      @NonNull MTKRoundCornerLayout sendMessageButton, @NonNull TextView startTimeLabel,
      @NonNull TextView startsInLabel, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull LinearLayout topActionButtonLayout0,
      @NonNull LinearLayout topActionButtonLayout1,
      @NonNull LinearLayout topActionButtonLayout2,
      @NonNull LinearLayout topActionButtonLayout3,
      @NonNull LinearLayout topActionButtonLayout4,
      @NonNull LinearLayout topActionButtonLayout5) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.acceptDeadlineLabel0 = acceptDeadlineLabel0;
    this.acceptDeadlineLabel1 = acceptDeadlineLabel1;
    this.actionLabel = actionLabel;
    this.addToCalendarButton = addToCalendarButton;
    this.bottomLayoutTitleLabel = bottomLayoutTitleLabel;
    this.bottomSectionLayout1 = bottomSectionLayout1;
    this.bottomSectionLayout2 = bottomSectionLayout2;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.cancelInterviewButton = cancelInterviewButton;
    this.currencyLabel = currencyLabel;
    this.currentParticipantsLabel = currentParticipantsLabel;
    this.desktopUrl = desktopUrl;
    this.durationLabel = durationLabel;
    this.focusGroupAcceptButton = focusGroupAcceptButton;
    this.interviewGuideButton = interviewGuideButton;
    this.interviewProjectNameLabel = interviewProjectNameLabel;
    this.interviewTypeLabel = interviewTypeLabel;
    this.joinInterviewButton = joinInterviewButton;
    this.moderatorNameLabel = moderatorNameLabel;
    this.moderatorProfileImage = moderatorProfileImage;
    this.navigationBar = navigationBar;
    this.projectCompensationButton = projectCompensationButton;
    this.projectCompensationLayout = projectCompensationLayout;
    this.projectDetailButton = projectDetailButton;
    this.rateButton = rateButton;
    this.rescheduleButton = rescheduleButton;
    this.selectScheduleButton = selectScheduleButton;
    this.sendMessageButton = sendMessageButton;
    this.startTimeLabel = startTimeLabel;
    this.startsInLabel = startsInLabel;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topActionButtonLayout0 = topActionButtonLayout0;
    this.topActionButtonLayout1 = topActionButtonLayout1;
    this.topActionButtonLayout2 = topActionButtonLayout2;
    this.topActionButtonLayout3 = topActionButtonLayout3;
    this.topActionButtonLayout4 = topActionButtonLayout4;
    this.topActionButtonLayout5 = topActionButtonLayout5;
  }

  /**
   * Returns the same object on every call, namely the view passed to bind, so passing it to
   * setContentView shows exactly the tree whose children these fields point to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The inflated root therefore gets no
   * LayoutParams generated from a parent, which suits a root that will be given to an activity's
   * setContentView.
   */
  @NonNull
  public static ActivityInterviewRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterviewRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent to build LayoutParams from the layout's root
    // attributes. This way the return value is always the layout's own root; inflating with true
    // would return the parent instead. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_interview_request, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView throws a
    // NullPointerException before any view lookup happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach. If a required view is missing, bind throws while the new
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout holding all the ids below. Missing ids are
   * caught by the null checks; a wrong root type only fails at the cast, after every lookup has
   * passed.
   */
  @NonNull
  public static ActivityInterviewRequestBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below. Because id is set just before each lookup, it still holds the failing id at
    // that point. For example, if accept_button is found but accept_deadline_label0 is not, id
    // equals R.id.accept_deadline_label0 when the message is built.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, if both rate_button and send_message_button are absent, only rate_button is
      // named, because it is checked first and the block is left immediately.
      id = R.id.accept_button;
      MTKRoundCornerLayout acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.accept_deadline_label0;
      TextView acceptDeadlineLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (acceptDeadlineLabel0 == null) {
        break missingId;
      }

      id = R.id.accept_deadline_label1;
      TextView acceptDeadlineLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (acceptDeadlineLabel1 == null) {
        break missingId;
      }

      id = R.id.action_label;
      TextView actionLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionLabel == null) {
        break missingId;
      }

      id = R.id.add_to_calendar_button;
      MTKRoundCornerLayout addToCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      id = R.id.bottom_layout_title_label;
      TextView bottomLayoutTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayoutTitleLabel == null) {
        break missingId;
      }

      id = R.id.bottom_section_layout1;
      LinearLayout bottomSectionLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomSectionLayout1 == null) {
        break missingId;
      }

      id = R.id.bottom_section_layout2;
      LinearLayout bottomSectionLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomSectionLayout2 == null) {
        break missingId;
      }

      // The camera preview and its CardView container are checked one after the other. A layout
      // variant that drops the preview must drop both checks, or bind will throw.
      id = R.id.camera_preview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_preview_container;
      CardView cameraPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewContainer == null) {
        break missingId;
      }

      id = R.id.cancel_interview_button;
      MTKRoundCornerLayout cancelInterviewButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelInterviewButton == null) {
        break missingId;
      }

      id = R.id.currency_label;
      MTKCurrencyLabel currencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (currencyLabel == null) {
        break missingId;
      }

      id = R.id.current_participants_label;
      TextView currentParticipantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentParticipantsLabel == null) {
        break missingId;
      }

      id = R.id.desktop_url;
      TextView desktopUrl = ViewBindings.findChildViewById(rootView, id);
      if (desktopUrl == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      // This check shows that every button field is required, whichever one the screen shows at a
      // given moment. Hiding a button at runtime is fine, but removing it from the layout is not.
      id = R.id.focus_group_accept_button;
      MTKRoundCornerLayout focusGroupAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (focusGroupAcceptButton == null) {
        break missingId;
      }

      id = R.id.interview_guide_button;
      MTKRoundCornerLayout interviewGuideButton = ViewBindings.findChildViewById(rootView, id);
      if (interviewGuideButton == null) {
        break missingId;
      }

      id = R.id.interview_project_name_label;
      TextView interviewProjectNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (interviewProjectNameLabel == null) {
        break missingId;
      }

      id = R.id.interview_type_label;
      TextView interviewTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (interviewTypeLabel == null) {
        break missingId;
      }

      id = R.id.join_interview_button;
      MTKRoundCornerLayout joinInterviewButton = ViewBindings.findChildViewById(rootView, id);
      if (joinInterviewButton == null) {
        break missingId;
      }

      id = R.id.moderator_name_label;
      TextView moderatorNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (moderatorNameLabel == null) {
        break missingId;
      }

      id = R.id.moderator_profile_image;
      CircleImageView moderatorProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (moderatorProfileImage == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      MTKNavigationBarLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.project_compensation_button;
      LinearLayout projectCompensationButton = ViewBindings.findChildViewById(rootView, id);
      if (projectCompensationButton == null) {
        break missingId;
      }

      id = R.id.project_compensation_layout;
      LinearLayout projectCompensationLayout = ViewBindings.findChildViewById(rootView, id);
      if (projectCompensationLayout == null) {
        break missingId;
      }

      id = R.id.project_detail_button;
      MTKRoundCornerLayout projectDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailButton == null) {
        break missingId;
      }

      id = R.id.rate_button;
      MTKRoundCornerLayout rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.reschedule_button;
      MTKRoundCornerLayout rescheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (rescheduleButton == null) {
        break missingId;
      }

      id = R.id.select_schedule_button;
      MTKRoundCornerLayout selectScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (selectScheduleButton == null) {
        break missingId;
      }

      id = R.id.send_message_button;
      MTKRoundCornerLayout sendMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageButton == null) {
        break missingId;
      }

      id = R.id.start_time_label;
      TextView startTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabel == null) {
        break missingId;
      }

      id = R.id.starts_in_label;
      TextView startsInLabel = ViewBindings.findChildViewById(rootView, id);
      if (startsInLabel == null) {
        break missingId;
      }

      // Each lookup uses ViewBindings.findChildViewById on the root, so the returned views can sit
      // anywhere below it, not only as direct children.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.top_action_button_layout0;
      LinearLayout topActionButtonLayout0 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout0 == null) {
        break missingId;
      }

      id = R.id.top_action_button_layout1;
      LinearLayout topActionButtonLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout1 == null) {
        break missingId;
      }

      id = R.id.top_action_button_layout2;
      LinearLayout topActionButtonLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout2 == null) {
        break missingId;
      }

      id = R.id.top_action_button_layout3;
      LinearLayout topActionButtonLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout3 == null) {
        break missingId;
      }

      id = R.id.top_action_button_layout4;
      LinearLayout topActionButtonLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout4 == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local holds a non-null view of the declared type, and
      // the constructor can run.
      id = R.id.top_action_button_layout5;
      LinearLayout topActionButtonLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (topActionButtonLayout5 == null) {
        break missingId;
      }

      // The cast runs only here, so a root that is not a ConstraintLayout fails with a
      // ClassCastException rather than the missing-view NullPointerException.
      return new ActivityInterviewRequestBinding((ConstraintLayout) rootView, acceptButton,
          acceptDeadlineLabel0, acceptDeadlineLabel1, actionLabel, addToCalendarButton,
          bottomLayoutTitleLabel, bottomSectionLayout1, bottomSectionLayout2, cameraPreview,
          cameraPreviewContainer, cancelInterviewButton, currencyLabel, currentParticipantsLabel,
          desktopUrl, durationLabel, focusGroupAcceptButton, interviewGuideButton,
          interviewProjectNameLabel, interviewTypeLabel, joinInterviewButton, moderatorNameLabel,
          moderatorProfileImage, navigationBar, projectCompensationButton,
          projectCompensationLayout, projectDetailButton, rateButton, rescheduleButton,
          selectScheduleButton, sendMessageButton, startTimeLabel, startsInLabel,
          swipeRefreshLayout, topActionButtonLayout0, topActionButtonLayout1, topActionButtonLayout2,
          topActionButtonLayout3, topActionButtonLayout4, topActionButtonLayout5);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name for
    // id, which makes the message point at the exact layout id to restore.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException. Callers that catch a different exception type will not
    // intercept a missing-view failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
