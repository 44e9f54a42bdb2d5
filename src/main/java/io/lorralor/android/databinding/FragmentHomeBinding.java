/*
 * Data-binding base for the home tab, holding its six views as final fields that the generated
 * subclass fills through the protected constructor. Both inflate forms go through
 * ViewDataBinding.inflateInternal, which inflates fragment_home without a parent and returns the
 * subclass that the data-binding mapper creates for that layout.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

/**
 * Data-binding base for the home tab: banner pager, project label, item list and the empty state.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llNoResultsFound;

  @NonNull
  public final LinearLayout llTvLabel;

  @NonNull
  public final RecyclerView rvHomeItem;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final LorralorTextView tvLabel;

  @NonNull
  public final ViewPager2 vpBanner;

  /**
   * _localFieldCount is how many observable fields the binding watches; FragmentHomeBindingImpl
   * passes 0.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llNoResultsFound, LinearLayout llTvLabel, RecyclerView rvHomeItem,
      SwipeRefreshLayout srlRefresh, LorralorTextView tvLabel, ViewPager2 vpBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llNoResultsFound = llNoResultsFound;
    this.llTvLabel = llTvLabel;
    this.rvHomeItem = rvHomeItem;
    this.srlRefresh = srlRefresh;
    this.tvLabel = tvLabel;
    this.vpBanner = vpBanner;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default DataBindingComponent set through DataBindingUtil, which may be
    // null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag mean the caller adds the root itself.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }
}
