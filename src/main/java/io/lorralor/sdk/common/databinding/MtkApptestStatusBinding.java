/*
 * Holds typed references to the views of the mtk_apptest_status layout: a LinearLayout root with a
 * date TextView and four MTKAppTestStatusItem children. Callers either inflate the layout through
 * inflate, which funnels into bind, or pass an existing root to bind directly. bind looks up each
 * child by ID and fails fast if one is absent. The fields are final, so a binding stays tied to
 * the view tree it was built from.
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
import io.lorralor.sdk.common.custom.widget.MTKAppTestStatusItem;

public final class MtkApptestStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDate;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusDesc;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusRequired;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusToday;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusTotal;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private MtkApptestStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDate, @NonNull MTKAppTestStatusItem apptestStatusDesc,
      @NonNull MTKAppTestStatusItem apptestStatusRequired,
      @NonNull MTKAppTestStatusItem apptestStatusToday,
      @NonNull MTKAppTestStatusItem apptestStatusTotal) {
    this.rootView = rootView;
    this.apptestStatusDate = apptestStatusDate;
    this.apptestStatusDesc = apptestStatusDesc;
    this.apptestStatusRequired = apptestStatusRequired;
    this.apptestStatusToday = apptestStatusToday;
    this.apptestStatusTotal = apptestStatusTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies layout params without
    // receiving the view; the view is added explicitly below only when requested. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.mtk_apptest_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets each failed lookup jump to one shared error path while id still
    // holds the ID that failed. For example, if apptest_status_today is absent, id equals
    // R.id.apptest_status_today when the block exits, and the exception names that resource.
    missingId: {
      id = R.id.apptest_status_date;
      TextView apptestStatusDate = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDate == null) {
        break missingId;
      }

      id = R.id.apptest_status_desc;
      MTKAppTestStatusItem apptestStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDesc == null) {
        break missingId;
      }

      id = R.id.apptest_status_required;
      MTKAppTestStatusItem apptestStatusRequired = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusRequired == null) {
        break missingId;
      }

      id = R.id.apptest_status_today;
      MTKAppTestStatusItem apptestStatusToday = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusToday == null) {
        break missingId;
      }

      id = R.id.apptest_status_total;
      MTKAppTestStatusItem apptestStatusTotal = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusTotal == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if bind is handed a root of
      // another type.
      return new MtkApptestStatusBinding((LinearLayout) rootView, apptestStatusDate,
          apptestStatusDesc, apptestStatusRequired, apptestStatusToday, apptestStatusTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
