/*
 * Binds the video call screen layout, which is rooted in a frame layout. It holds mute, hang-up
 * and more buttons, a progress bar and loading container, subscriber containers, two tag text
 * views, a screen-share stop control, a debug status text and an included ready-state layout. Both
 * inflate overloads hand the tree to bind, which walks seventeen required ids in a fixed order and
 * stops at the first missing one. The included layout is wrapped in its own binding during that
 * walk, so the result exposes both plain views and a nested binding. Every field is final and is
 * set once by the private constructor.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKTagTextView;

public final class ActivityMtkvideoBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the same view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton cameraMuteButton;

  @NonNull
  public final ImageButton hangUpButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout mainControlContainer;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView mtkDebugStatus;

  @NonNull
  public final RelativeLayout mtkVideoInterviewContainer;

  /**
   * This is a nested binding rather than a view. Its root and its own fields are reached through
   * this object.
   */
  @NonNull
  public final ActivityVideoChatReadyBinding mtkVideoInterviewReadyContainer;

  @NonNull
  public final FrameLayout mtkVideoMainSubsContainer;

  @NonNull
  public final LinearLayout mtkVideoSubsContainer;

  @NonNull
  public final MTKTagTextView newChatDot;

  @NonNull
  public final LinearLayout screenLoading;

  @NonNull
  public final TextView screenLoadingUsername;

  @NonNull
  public final MTKTagTextView sharedImageCount;

  @NonNull
  public final MTKRoundCornerLayout stopScreenShareButton;

  @NonNull
  public final HorizontalScrollView subscriberSubScrollView;

  @NonNull
  public final ImageButton voiceMuteButton;

  /**
   * Takes every reference already resolved. Only bind calls it, and bind has already null-checked
   * each view, so nothing is checked here.
   */
  private ActivityMtkvideoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton cameraMuteButton, @NonNull ImageButton hangUpButton,
      @NonNull ProgressBar loadingProgress, @NonNull LinearLayout mainControlContainer,
      @NonNull ImageButton moreButton, @NonNull TextView mtkDebugStatus,
      @NonNull RelativeLayout mtkVideoInterviewContainer,
      @NonNull ActivityVideoChatReadyBinding mtkVideoInterviewReadyContainer,
      @NonNull FrameLayout mtkVideoMainSubsContainer, @NonNull LinearLayout mtkVideoSubsContainer,
      @NonNull MTKTagTextView newChatDot, @NonNull LinearLayout screenLoading,
      @NonNull TextView screenLoadingUsername, @NonNull MTKTagTextView sharedImageCount,
      @NonNull MTKRoundCornerLayout stopScreenShareButton,
      @NonNull HorizontalScrollView subscriberSubScrollView, @NonNull ImageButton voiceMuteButton) {
    this.rootView = rootView;
    this.cameraMuteButton = cameraMuteButton;
    this.hangUpButton = hangUpButton;
    this.loadingProgress = loadingProgress;
    this.mainControlContainer = mainControlContainer;
    this.moreButton = moreButton;
    this.mtkDebugStatus = mtkDebugStatus;
    this.mtkVideoInterviewContainer = mtkVideoInterviewContainer;
    this.mtkVideoInterviewReadyContainer = mtkVideoInterviewReadyContainer;
    this.mtkVideoMainSubsContainer = mtkVideoMainSubsContainer;
    this.mtkVideoSubsContainer = mtkVideoSubsContainer;
    this.newChatDot = newChatDot;
    this.screenLoading = screenLoading;
    this.screenLoadingUsername = screenLoadingUsername;
    this.sharedImageCount = sharedImageCount;
    this.stopScreenShareButton = stopScreenShareButton;
    this.subscriberSubScrollView = subscriberSubScrollView;
    this.voiceMuteButton = voiceMuteButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static ActivityMtkvideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMtkvideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the parent only shapes layout parameters.
    // Attaching happens through addView below.
    View root = inflater.inflate(R.layout.activity_mtkvideo, parent, false);
    if (attachToParent) {
      // Requires a non-null parent: with a null parent and a true flag this throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown while the root is
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMtkvideoBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.camera_mute_button;
      ImageButton cameraMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraMuteButton == null) {
        break missingId;
      }

      id = R.id.hang_up_button;
      ImageButton hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.main_control_container;
      LinearLayout mainControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainControlContainer == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.mtk_debug_status;
      TextView mtkDebugStatus = ViewBindings.findChildViewById(rootView, id);
      if (mtkDebugStatus == null) {
        break missingId;
      }

      id = R.id.mtk_video_interview_container;
      RelativeLayout mtkVideoInterviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtkVideoInterviewContainer == null) {
        break missingId;
      }

      id = R.id.mtk_video_interview_ready_container;
      // Looked up as a plain View because the included layout is wrapped by its binding class next
      // rather than used directly.
      View mtkVideoInterviewReadyContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtkVideoInterviewReadyContainer == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. Any exception it
      // throws leaves this method before the remaining nine ids are checked.
      ActivityVideoChatReadyBinding binding_mtkVideoInterviewReadyContainer = ActivityVideoChatReadyBinding.bind(mtkVideoInterviewReadyContainer);

      id = R.id.mtk_video_main_subs_container;
      FrameLayout mtkVideoMainSubsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtkVideoMainSubsContainer == null) {
        break missingId;
      }

      id = R.id.mtk_video_subs_container;
      LinearLayout mtkVideoSubsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtkVideoSubsContainer == null) {
        break missingId;
      }

      id = R.id.new_chat_dot;
      MTKTagTextView newChatDot = ViewBindings.findChildViewById(rootView, id);
      if (newChatDot == null) {
        break missingId;
      }

      id = R.id.screen_loading;
      LinearLayout screenLoading = ViewBindings.findChildViewById(rootView, id);
      if (screenLoading == null) {
        break missingId;
      }

      id = R.id.screen_loading_username;
      TextView screenLoadingUsername = ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingUsername == null) {
        break missingId;
      }

      id = R.id.shared_image_count;
      MTKTagTextView sharedImageCount = ViewBindings.findChildViewById(rootView, id);
      if (sharedImageCount == null) {
        break missingId;
      }

      id = R.id.stop_screen_share_button;
      MTKRoundCornerLayout stopScreenShareButton = ViewBindings.findChildViewById(rootView, id);
      if (stopScreenShareButton == null) {
        break missingId;
      }

      // The id itself mixes underscores with camel case, so a rename in the layout must keep this
      // exact spelling.
      id = R.id.subscriber_sub_scrollView;
      HorizontalScrollView subscriberSubScrollView = ViewBindings.findChildViewById(rootView, id);
      if (subscriberSubScrollView == null) {
        break missingId;
      }

      id = R.id.voice_mute_button;
      ImageButton voiceMuteButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceMuteButton == null) {
        break missingId;
      }

      // All seventeen lookups have passed at this point. The root cast throws ClassCastException
      // if the layout root is not a FrameLayout.
      return new ActivityMtkvideoBinding((FrameLayout) rootView, cameraMuteButton, hangUpButton,
          loadingProgress, mainControlContainer, moreButton, mtkDebugStatus,
          mtkVideoInterviewContainer, binding_mtkVideoInterviewReadyContainer,
          mtkVideoMainSubsContainer, mtkVideoSubsContainer, newChatDot, screenLoading,
          screenLoadingUsername, sharedImageCount, stopScreenShareButton, subscriberSubScrollView,
          voiceMuteButton);
    }
    // For example, if every view up to mtk_video_subs_container is found but new_chat_dot is
    // absent, id holds R.id.new_chat_dot and the message is built from its full resource name. Ids
    // after it are never checked, so only the first gap is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
