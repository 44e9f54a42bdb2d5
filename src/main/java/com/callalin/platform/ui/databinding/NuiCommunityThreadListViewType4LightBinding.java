/*
 * Wraps a layout that holds a thread list, an empty-state icon and an empty-state text, and
 * exposes those three views as fields along with one boolean that says whether there are no
 * threads. Callers get an instance from one of the inflate or bind factories, each of which hands
 * the layout id nui_community_thread_list_view_type4_light to the ViewDataBinding helpers. They
 * then call setIsThreadEmpty, and the concrete subclass turns that flag into the visibility of the
 * views.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

public abstract class NuiCommunityThreadListViewType4LightBinding extends ViewDataBinding {
  @NonNull
  public final ImageView emptyThreadIcon;

  @NonNull
  public final TextView emptyThreadText;

  @NonNull
  public final RecyclerView threadListRecyclerview;

  /**
   * Holds the value last passed to setIsThreadEmpty and starts out false. Writing it directly
   * marks nothing dirty, so the views keep their old visibility until some other rebind happens.
   */
  @Bindable
  protected boolean mIsThreadEmpty;

  protected NuiCommunityThreadListViewType4LightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView emptyThreadIcon, TextView emptyThreadText,
      RecyclerView threadListRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyThreadIcon = emptyThreadIcon;
    this.emptyThreadText = emptyThreadText;
    this.threadListRecyclerview = threadListRecyclerview;
  }

  /**
   * The concrete binding stores the value, marks it dirty and requests a rebind. setVariable also
   * sends the isThreadEmpty variable here.
   */
  public abstract void setIsThreadEmpty(boolean isThreadEmpty);

  public boolean getIsThreadEmpty() {
    return mIsThreadEmpty;
  }

  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot false, the root only supplies layout
    // parameters, and the caller must add the returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadListViewType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, root, attachToRoot, component);
  }

  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root view gets no layout parameters from
    // a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NuiCommunityThreadListViewType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadListViewType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_list_view_type4_light, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of creating a new one. The cast assumes the view
   * came from this layout.
   */
  public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadListViewType4LightBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (NuiCommunityThreadListViewType4LightBinding)bind(component, view, R.layout.nui_community_thread_list_view_type4_light);
  }
}
