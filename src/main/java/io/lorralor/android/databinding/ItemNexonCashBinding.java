/*
 * Abstract data-binding base for a row that shows one transaction: it keeps the bound item in the
 * bindable mItem and leaves setItem for a subclass to implement.
 */
package io.lorralor.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import io.lorralor.android.ui.menu.payout.nexon.model.NexonTransaction;

public abstract class ItemNexonCashBinding extends ViewDataBinding {
  @Bindable
  protected NexonTransaction mItem;

  protected ItemNexonCashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable NexonTransaction item);
}
