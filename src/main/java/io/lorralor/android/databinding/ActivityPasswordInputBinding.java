/*
 * Declares six typed view fields and the bindable view model slot for a layout containing an
 * MTKBoxedTextField, an MTKRoundImageButton and a navigation bar. The class is abstract and does
 * no lookup or binding itself; a subclass supplies the views through the protected constructor and
 * drives updates from mVm.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.ui.login.delayed.password.PasswordInputViewModel;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public abstract class ActivityPasswordInputBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout defaultLayout;

  @NonNull
  public final MTKBoxedTextField evPassword;

  @NonNull
  public final LorralorTextView forgetPassword;

  @NonNull
  public final MTKRoundImageButton ivSubmit;

  @NonNull
  public final MTKNavigationBarLayout layoutActionbar;

  @NonNull
  public final LorralorTextView tvTitle;

  @Bindable
  protected PasswordInputViewModel mVm;

  /**
   * Passes the binding component, the root and the observed-field count to ViewDataBinding, then
   * keeps the views it is given.
   */
  protected ActivityPasswordInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout defaultLayout, MTKBoxedTextField evPassword, LorralorTextView forgetPassword,
      MTKRoundImageButton ivSubmit, MTKNavigationBarLayout layoutActionbar,
      LorralorTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultLayout = defaultLayout;
    this.evPassword = evPassword;
    this.forgetPassword = forgetPassword;
    this.ivSubmit = ivSubmit;
    this.layoutActionbar = layoutActionbar;
    this.tvTitle = tvTitle;
  }
}
