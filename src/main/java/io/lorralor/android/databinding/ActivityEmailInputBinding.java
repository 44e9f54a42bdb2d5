/*
 * Declares the data-binding contract for the email input screen. It is an abstract base that holds
 * ten non-null view references and a bindable view-model slot. Static factories inflate the
 * activity_email_input layout through DataBindingUtil and return a concrete subclass. That
 * subclass passes the views to the protected constructor in a fixed order and supplies the
 * rebinding logic.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.ui.login.delayed.email.EmailInputViewModel;
import io.lorralor.sdk.common.custom.widget.MTKBoxedTextField;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public abstract class ActivityEmailInputBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout defaultLayout;

  @NonNull
  public final MTKBoxedTextField evEmail;

  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final MTKRoundCornerLayout flFacebookLogin;

  @NonNull
  public final MTKRoundCornerLayout flGoogleLogin;

  @NonNull
  public final MTKRoundImageButton ivSubmit;

  @NonNull
  public final MTKNavigationBarLayout layoutActionbar;

  @NonNull
  public final LinearLayout llSnsLogin;

  @NonNull
  public final LorralorTextView tvPolicy;

  @NonNull
  public final LorralorTextView tvTitle;

  @Bindable
  protected EmailInputViewModel mVm;

  /**
   * Arguments come in alphabetical field order, not layout order, so a subclass must cast each
   * binding slot to the matching parameter. _localFieldCount sizes the observable-field tracking
   * in ViewDataBinding.
   */
  protected ActivityEmailInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout defaultLayout, MTKBoxedTextField evEmail, LoginButton facebookLoginButton,
      MTKRoundCornerLayout flFacebookLogin, MTKRoundCornerLayout flGoogleLogin,
      MTKRoundImageButton ivSubmit, MTKNavigationBarLayout layoutActionbar,
      LinearLayout llSnsLogin, LorralorTextView tvPolicy, LorralorTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultLayout = defaultLayout;
    this.evEmail = evEmail;
    this.facebookLoginButton = facebookLoginButton;
    this.flFacebookLogin = flFacebookLogin;
    this.flGoogleLogin = flGoogleLogin;
    this.ivSubmit = ivSubmit;
    this.layoutActionbar = layoutActionbar;
    this.llSnsLogin = llSnsLogin;
    this.tvPolicy = tvPolicy;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityEmailInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the application-wide default DataBindingComponent, which stays null unless one was set
    // through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEmailInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the returned binding's root is detached
    // until the caller attaches it.
    return ViewDataBinding.<ActivityEmailInputBinding>inflateInternal(inflater, R.layout.activity_email_input, null, false, component);
  }
}
