/*
 * Declares the typed holder for the consent popup layout: a title, scrolling contents text, and
 * positive and negative buttons inside content and main ConstraintLayouts. Two bindable inputs
 * feed it: the ResultSet of an NXPGetConsentPopupResponse and an NUIClickListener. Setters are
 * abstract and left to the concrete class, while getters return the stored fields. The static
 * factories inflate or bind R.layout.nui_user_consent_view, and the overloads without a component
 * supply DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

public abstract class NuiUserConsentViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ScrollView scrollViewContents;

  @NonNull
  public final TextView tvContents;

  @NonNull
  public final TextView tvTitle;

  /**
   * The popup's data is held as the response's ResultSet object itself, and the setter's
   * annotation allows null.
   */
  @Bindable
  protected NXPGetConsentPopupResponse.ResultSet mConsentPopupResultSet;

  /**
   * This is typed as NUIClickListener rather than View.OnClickListener, unlike the consent row
   * binding.
   */
  @Bindable
  protected NUIClickListener mOnClickListener;

  /**
   * The concrete subclass passes in the view references already cast; this constructor only stores
   * them and passes the field count on.
   */
  protected NuiUserConsentViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNegative, Button btnPositive, ConstraintLayout contentView,
      ConstraintLayout mainView, ScrollView scrollViewContents, TextView tvContents,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentView = contentView;
    this.mainView = mainView;
    this.scrollViewContents = scrollViewContents;
    this.tvContents = tvContents;
    this.tvTitle = tvTitle;
  }

  /**
   * Left abstract, so the concrete class decides how a new value reaches the views; the matching
   * getter only returns the stored field.
   */
  public abstract void setConsentPopupResultSet(@Nullable NXPGetConsentPopupResponse.ResultSet consentPopupResultSet);

  @Nullable
  public NXPGetConsentPopupResponse.ResultSet getConsentPopupResultSet() {
    return mConsentPopupResultSet;
  }

  public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

  @Nullable
  public NUIClickListener getOnClickListener() {
    return mOnClickListener;
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, root, attachToRoot, component);
  }

  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiUserConsentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<NuiUserConsentViewBinding>inflateInternal(inflater, R.layout.nui_user_consent_view, null, false, component);
  }

  public static NuiUserConsentViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiUserConsentViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from nui_user_consent_view.
    return (NuiUserConsentViewBinding)bind(component, view, R.layout.nui_user_consent_view);
  }
}
