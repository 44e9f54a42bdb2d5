/*
 * Connects ABTestingFragment's recycler view field to the R.id.abtesting_recycler view in the
 * inflated layout, and clears that field again on unbind.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public class ABTestingFragment_ViewBinding implements Unbinder {
  private ABTestingFragment target;

  @UiThread
  public ABTestingFragment_ViewBinding(ABTestingFragment target, View source) {
    this.target = target;

    // Looks up the view by id and type; the message string names the field when the lookup fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.abtesting_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ABTestingFragment target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
