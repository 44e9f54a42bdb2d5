/*
 * Declares the typed holder for one row of the consent list: a subtitle, a description, an
 * external link text and a Switch. It also carries five bindable inputs: the row's
 * UserConsentInfo, a Spanned link title, the switch's checked and enabled states, and a click
 * listener. Getters return the stored fields, while setters are abstract, so every write goes
 * through the concrete class, which flags the change and schedules a rebind. Inflation and binding
 * both use R.layout.nui_user_consent_list_view_item.
 */
package com.callalin.platform.ui.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

public abstract class NuiUserConsentListViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout groupView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ConstraintLayout subTitleView;

  @NonNull
  public final Switch switchUserAgreement;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvExternalLink;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * This is the source of the subtitle and description texts; when it is null, both text views
   * receive null text on the next bind.
   */
  @Bindable
  protected NUIUserConsentListDialog.UserConsentInfo mUserConsentInfo;

  @Bindable
  protected Spanned mLinkTitle;

  /**
   * Controls the switch's checked state, not whether the user can toggle it; that is
   * mIsSwitchEnabled.
   */
  @Bindable
  protected boolean mIsUserAgreement;

  @Bindable
  protected boolean mIsSwitchEnabled;

  /**
   * A single listener serves both the switch and the external link text, and the View passed to
   * onClick tells the two apart.
   */
  @Bindable
  protected View.OnClickListener mOnClickListener;

  protected NuiUserConsentListViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout groupView, ConstraintLayout mainView, ConstraintLayout subTitleView,
      Switch switchUserAgreement, TextView tvDescription, TextView tvExternalLink,
      TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupView = groupView;
    this.mainView = mainView;
    this.subTitleView = subTitleView;
    this.switchUserAgreement = switchUserAgreement;
    this.tvDescription = tvDescription;
    this.tvExternalLink = tvExternalLink;
    this.tvSubTitle = tvSubTitle;
  }

  /**
   * The concrete class stores the value, marks its dirty bit and requests a rebind; assigning the
   * field alone would leave the views unchanged.
   */
  public abstract void setUserConsentInfo(@Nullable NUIUserConsentListDialog.UserConsentInfo userConsentInfo);

  @Nullable
  public NUIUserConsentListDialog.UserConsentInfo getUserConsentInfo() {
    return mUserConsentInfo;
  }

  public abstract void setLinkTitle(@Nullable Spanned linkTitle);

  @Nullable
  public Spanned getLinkTitle() {
    return mLinkTitle;
  }

  public abstract void setIsUserAgreement(boolean isUserAgreement);

  public boolean getIsUserAgreement() {
    return mIsUserAgreement;
  }

  public abstract void setIsSwitchEnabled(boolean isSwitchEnabled);

  public boolean getIsSwitchEnabled() {
    return mIsSwitchEnabled;
  }

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @Nullable
  public View.OnClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The row is inflated without a parent, so it has no container layout params until a caller
    // attaches it.
    return ViewDataBinding.<NuiUserConsentListViewItemBinding>inflateInternal(inflater, R.layout.nui_user_consent_list_view_item, null, false, component);
  }

  public static NuiUserConsentListViewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentListViewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from nui_user_consent_list_view_item.
    return (NuiUserConsentListViewItemBinding)bind(component, view, R.layout.nui_user_consent_list_view_item);
  }
}
