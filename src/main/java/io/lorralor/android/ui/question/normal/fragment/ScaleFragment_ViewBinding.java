/*
 * Looks up ScaleFragment's seven bound views by id in the given root view, assigns them to its
 * fields, and sets them all back to null on unbind. Each lookup uses findRequiredViewAsType, which
 * fails when the view is absent or of another type and names the field in its message. Because the
 * fragment reads these fields from onActivityCreated and init(), they must be bound before either
 * runs.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;
import io.lorralor.android.custom.KSeekBar;
import io.lorralor.android.custom.SeekBarDotContainer;

public class ScaleFragment_ViewBinding implements Unbinder {
  private ScaleFragment target;

  @UiThread
  public ScaleFragment_ViewBinding(ScaleFragment target, View source) {
    // The fragment is kept so that unbind() can later clear the same object's fields.
    this.target = target;

    target.questionContent = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'questionContent'", TextView.class);
    target.attachedImage = Utils.findRequiredViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", KSeekBar.class);
    target.low = Utils.findRequiredViewAsType(source, R.id.low, "field 'low'", TextView.class);
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", TextView.class);
    target.high = Utils.findRequiredViewAsType(source, R.id.high, "field 'high'", TextView.class);
    target.dotContainer = Utils.findRequiredViewAsType(source, R.id.dot_container, "field 'dotContainer'", SeekBarDotContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScaleFragment target = this.target;
    // The first unbind() sets target to null, so calling it again throws IllegalStateException
    // rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionContent = null;
    target.attachedImage = null;
    target.seekBar = null;
    target.low = null;
    target.mid = null;
    target.high = null;
    target.dotContainer = null;
  }
}
