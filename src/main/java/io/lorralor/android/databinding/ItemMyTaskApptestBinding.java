/*
 * Binds the app-test task item: inflate builds item_my_task_apptest, attaches it only when asked
 * and passes the root to bind. bind resolves the logo, the main container and the two text views
 * by id in a fixed order and either returns an immutable holder or throws at the first id it
 * cannot find. The fields use the plain TextView type, so any TextView subclass in the layout
 * satisfies them.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.RoundedImageView;

public final class ItemMyTaskApptestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView ivLogo;

  @NonNull
  public final LinearLayout taskApptestMainContainer;

  @NonNull
  public final TextView tvTestPeriod;

  @NonNull
  public final TextView tvTitle;

  private ItemMyTaskApptestBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView ivLogo, @NonNull LinearLayout taskApptestMainContainer,
      @NonNull TextView tvTestPeriod, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.taskApptestMainContainer = taskApptestMainContainer;
    this.tvTestPeriod = tvTestPeriod;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyTaskApptestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only supplies layout parameters
    // unless addView below runs; a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.item_my_task_apptest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTaskApptestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order of lookups sets which id is reported: with both iv_logo and tv_title missing, the
    // error names iv_logo.
    missingId: {
      id = R.id.iv_logo;
      RoundedImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.task_apptest_main_container;
      LinearLayout taskApptestMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskApptestMainContainer == null) {
        break missingId;
      }

      id = R.id.tv_test_period;
      TextView tvTestPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvTestPeriod == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws.
      return new ItemMyTaskApptestBinding((LinearLayout) rootView, ivLogo, taskApptestMainContainer,
          tvTestPeriod, tvTitle);
    }
    // getResourceName gives the full package:id/entry name that goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
