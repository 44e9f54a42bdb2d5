/*
 * Assigns WheelFragment's wheel, attached image and question text fields from views found by id in
 * the given root view, requiring each to exist with the expected type. On unbind it sets the same
 * three fields back to null. The fragment uses all three in onActivityCreated and init(), so
 * binding has to happen before those run.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public class WheelFragment_ViewBinding implements Unbinder {
  private WheelFragment target;

  @UiThread
  public WheelFragment_ViewBinding(WheelFragment target, View source) {
    this.target = target;

    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", NumberPicker.class);
    target.attachedImage = Utils.findRequiredViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
    target.questionContent = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'questionContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WheelFragment target = this.target;
    // target is cleared by the first unbind(), so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheel = null;
    target.attachedImage = null;
    target.questionContent = null;
  }
}
