/*
 * Binds the nui_community_thread_item_type4_light layout for one community thread row. It exposes
 * ten views of that layout as final fields and holds two bindable variables: the
 * NUICommunityThread shown and a separate author string. A subclass supplies setThread and
 * setThreadAuthor, which store into mThread and mThreadAuthor and schedule the rebind; the getters
 * here only return the stored values. The static inflate and bind overloads all resolve through
 * ViewDataBinding with this layout's resource id, and the forms without a component use
 * DataBindingUtil's default component.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public abstract class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {
  @NonNull
  public final TextView boardTitle;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView pictureIcon;

  @NonNull
  public final TextView separator;

  @NonNull
  public final ImageView surveyIcon;

  @NonNull
  public final ConstraintLayout threadAuthorLayout;

  @NonNull
  public final View threadBorder;

  @NonNull
  public final TextView threadTitle;

  /**
   * Null until setThread runs; a null thread is a valid state, and the binding then hides the
   * thread's views.
   */
  @Bindable
  protected NUICommunityThread mThread;

  /**
   * Kept apart from mThread, so the author text can change without the thread being set again.
   */
  @Bindable
  protected String mThreadAuthor;

  /**
   * The subclass passes the views in this fixed order after locating them in the inflated tree;
   * swapping two arguments of the same type, such as the TextViews, would compile but bind the
   * wrong view.
   */
  protected NuiCommunityThreadItemType4LightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView boardTitle, TextView date, LinearLayout iconLayout,
      ImageView mediaIcon, ImageView pictureIcon, TextView separator, ImageView surveyIcon,
      ConstraintLayout threadAuthorLayout, View threadBorder, TextView threadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boardTitle = boardTitle;
    this.date = date;
    this.iconLayout = iconLayout;
    this.mediaIcon = mediaIcon;
    this.pictureIcon = pictureIcon;
    this.separator = separator;
    this.surveyIcon = surveyIcon;
    this.threadAuthorLayout = threadAuthorLayout;
    this.threadBorder = threadBorder;
    this.threadTitle = threadTitle;
  }

  public abstract void setThread(@Nullable NUICommunityThread thread);

  @Nullable
  public NUICommunityThread getThread() {
    return mThread;
  }

  public abstract void setThreadAuthor(@Nullable String threadAuthor);

  @Nullable
  public String getThreadAuthor() {
    return mThreadAuthor;
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns a root view that is not attached to any parent.
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, null, false, component);
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, root, attachToRoot, component);
  }

  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view is the root of the type4 thread item layout.
    return (NuiCommunityThreadItemType4LightBinding)bind(component, view, R.layout.nui_community_thread_item_type4_light);
  }
}
