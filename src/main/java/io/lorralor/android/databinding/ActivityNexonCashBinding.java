/*
 * Declares the four view fields and the bindable view model slot for a screen with a RecyclerView,
 * a period TextView, a placeholder title and a navigation bar. The class is abstract: it keeps the
 * views a subclass passes in and leaves view lookup and binding to that subclass.
 */
package io.lorralor.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.lorralor.android.custom.widget.LorralorTextView;
import io.lorralor.android.ui.menu.payout.nexon.NexonCashViewModel;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;

public abstract class ActivityNexonCashBinding extends ViewDataBinding {
  @NonNull
  public final LorralorTextView placeholderTitle;

  @NonNull
  public final TextView queryPeriod;

  @NonNull
  public final RecyclerView rvNexonCash;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  @Bindable
  protected NexonCashViewModel mVm;

  /**
   * _localFieldCount tells ViewDataBinding how many observable sources the subclass will track.
   */
  protected ActivityNexonCashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LorralorTextView placeholderTitle, TextView queryPeriod, RecyclerView rvNexonCash,
      MTKNavigationBarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.placeholderTitle = placeholderTitle;
    this.queryPeriod = queryPeriod;
    this.rvNexonCash = rvNexonCash;
    this.toolbarLayout = toolbarLayout;
  }
}
