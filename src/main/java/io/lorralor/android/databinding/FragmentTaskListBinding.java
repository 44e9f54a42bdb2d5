/*
 * Builds the task-list binding from fragment_task_list, whose root is the SwipeRefreshLayout
 * itself, so only the RecyclerView needs a search. inflate never lets the inflater attach, adding
 * the root to the parent itself when asked, and then delegates to bind.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;

public final class FragmentTaskListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvTaskList;

  @NonNull
  public final SwipeRefreshLayout srlRefreshTask;

  private FragmentTaskListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView rvTaskList,
      @NonNull SwipeRefreshLayout srlRefreshTask) {
    this.rootView = rootView;
    this.rvTaskList = rvTaskList;
    this.srlRefreshTask = srlRefreshTask;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the root is added to it by hand below.
    View root = inflater.inflate(R.layout.fragment_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.rv_task_list;
      // The search covers the root's descendants for the task list's id.
      RecyclerView rvTaskList = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskList == null) {
        break missingId;
      }

      // The root is the refresh layout itself.
      SwipeRefreshLayout srlRefreshTask = (SwipeRefreshLayout) rootView;

      // rootView is cast twice to the same SwipeRefreshLayout, so getRoot() and srlRefreshTask
      // return one object; a root of another type throws ClassCastException.
      return new FragmentTaskListBinding((SwipeRefreshLayout) rootView, rvTaskList, srlRefreshTask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reaching here means the list was missing; the message carries its package:id/name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
