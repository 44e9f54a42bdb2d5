/*
 * Binds the mtk_apptest_status_item layout, a LinearLayout holding a title TextView and a detail
 * TextView, to typed fields. inflate creates the view tree and hands it to bind, which resolves
 * both children by ID, detail first and then title. bind throws if either is missing, so any
 * instance returned has both fields set.
 */
package io.lorralor.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sdk.common.R;

public final class MtkApptestStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDetail;

  @NonNull
  public final TextView apptestStatusTitle;

  private MtkApptestStatusItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDetail, @NonNull TextView apptestStatusTitle) {
    this.rootView = rootView;
    this.apptestStatusDetail = apptestStatusDetail;
    this.apptestStatusTitle = apptestStatusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the view is attached by addView below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.mtk_apptest_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.apptest_status_detail;
      TextView apptestStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDetail == null) {
        break missingId;
      }

      id = R.id.apptest_status_title;
      TextView apptestStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusTitle == null) {
        break missingId;
      }

      return new MtkApptestStatusItemBinding((LinearLayout) rootView, apptestStatusDetail,
          apptestStatusTitle);
    }
    // Reached only via break, with id holding the lookup that failed. getResourceName turns that
    // ID into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
