/*
 * View binding for the announcement list, whose layout root is itself the SwipeRefreshLayout, so
 * the binding keeps the refreshing root and the RecyclerView inside it. inflate builds the view
 * tree unattached and hands it to bind, which finds the list by id and throws if it is absent.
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

public final class FragmentAnnouncementListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rvAnnouncementList;

  @NonNull
  public final SwipeRefreshLayout srlRefreshAnnouncement;

  private FragmentAnnouncementListBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView rvAnnouncementList,
      @NonNull SwipeRefreshLayout srlRefreshAnnouncement) {
    this.rootView = rootView;
    this.rvAnnouncementList = rvAnnouncementList;
    this.srlRefreshAnnouncement = srlRefreshAnnouncement;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnouncementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so it is added at most once,
    // below; a parent must be given whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_announcement_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnnouncementListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.rv_announcement_list;
      RecyclerView rvAnnouncementList = ViewBindings.findChildViewById(rootView, id);
      if (rvAnnouncementList == null) {
        break missingId;
      }

      // The root is the refresh layout itself.
      SwipeRefreshLayout srlRefreshAnnouncement = (SwipeRefreshLayout) rootView;

      // The root and srlRefreshAnnouncement are one object; the cast throws ClassCastException if
      // the layout's root is not a SwipeRefreshLayout.
      return new FragmentAnnouncementListBinding((SwipeRefreshLayout) rootView, rvAnnouncementList, srlRefreshAnnouncement);
    }
    // getResourceName turns the numeric id into a package:id/name string, so the message names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
