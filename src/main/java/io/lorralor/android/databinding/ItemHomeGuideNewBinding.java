/*
 * Declares the data-binding holder for the home guide card: it keeps eleven view references and
 * two bindable variables, an item that drives the card's content and an adapter, while a concrete
 * subclass supplies the rebinding logic. The constructor forwards the binding component, the root
 * and the count of observed local fields to ViewDataBinding and stores the views it is handed.
 * Only setItem is abstract here, so code holding this type can swap the bound item while the
 * subclass decides how that reaches the views.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.ui.main.home.adapter.GuideAdapter;
import io.lorralor.android.ui.main.home.model.GuideItem;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;

public abstract class ItemHomeGuideNewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionButtonLl;

  @NonNull
  public final LorralorTextView actionButtonTitle;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final MTKRoundCornerLayout backgroundContainer;

  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final LorralorTextView tvContent;

  @NonNull
  public final LorralorTextView tvPercent;

  @NonNull
  public final LorralorTextView tvTitle;

  @Bindable
  protected GuideItem mItem;

  /**
   * Stored for the layout to use; the subclass keeps it as a plain reference.
   */
  @Bindable
  protected GuideAdapter mAdaptor;

  protected ItemHomeGuideNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionButtonLl, LorralorTextView actionButtonTitle, ImageView arrowImage,
      MTKRoundCornerLayout backgroundContainer, ConstraintLayout clImage, ImageView ivImage,
      ProgressBar pbProgress, RelativeLayout rlProfile, LorralorTextView tvContent,
      LorralorTextView tvPercent, LorralorTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButtonLl = actionButtonLl;
    this.actionButtonTitle = actionButtonTitle;
    this.arrowImage = arrowImage;
    this.backgroundContainer = backgroundContainer;
    this.clImage = clImage;
    this.ivImage = ivImage;
    this.pbProgress = pbProgress;
    this.rlProfile = rlProfile;
    this.tvContent = tvContent;
    this.tvPercent = tvPercent;
    this.tvTitle = tvTitle;
  }

  public abstract void setItem(@Nullable GuideItem item);
}
