/*
 * Binds the fragment's views by id when constructed, assigns them to its fields, and wires the
 * click handlers. unbind clears all of them again. Required views throw when missing, while the
 * two add-answer ids are looked up optionally and skipped when absent.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public class OpenEndFragment_ViewBinding implements Unbinder {
  private OpenEndFragment target;

  /**
   * Kept so unbind can detach the listener that was set on the replace button.
   */
  private View viewReplace;

  private View viewAddAnswer;

  private View viewAddAnswerContainer;

  @UiThread
  public OpenEndFragment_ViewBinding(final OpenEndFragment target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.textAnswerContainer = Utils.findRequiredViewAsType(source, R.id.text_answer_container, "field 'textAnswerContainer'", LinearLayout.class);
    target.attachedImage = Utils.findRequiredViewAsType(source, R.id.attached_image, "field 'attachedImage'", ImageView.class);
    target.questionContent = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'questionContent'", LorralorTextView.class);
    target.validationContent = Utils.findRequiredViewAsType(source, R.id.validation_content, "field 'validationContent'", LorralorTextView.class);
    // The replace view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.replace, "field 'replaceConditionButton' and method 'replace'");
    target.replaceConditionButton = Utils.castView(view, R.id.replace, "field 'replaceConditionButton'", ImageButton.class);
    viewReplace = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling replace.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.replace(clicked);
      }
    });
    // findViewById returns null when the layout lacks this id, matching the @Optional handler.
    view = source.findViewById(R.id.add_answer);
    if (view != null) {
      viewAddAnswer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.addAnswer(clicked);
        }
      });
    }
    view = source.findViewById(R.id.add_answer_container);
    if (view != null) {
      viewAddAnswerContainer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.addAnswer(clicked);
        }
      });
    }
  }

  /**
   * A second call throws. It nulls the target's view fields and removes listeners so the fragment
   * no longer holds these views.
   */
  @Override
  @CallSuper
  public void unbind() {
    OpenEndFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.textAnswerContainer = null;
    target.attachedImage = null;
    target.questionContent = null;
    target.validationContent = null;
    target.replaceConditionButton = null;

    viewReplace.setOnClickListener(null);
    viewReplace = null;
    if (viewAddAnswer != null) {
      viewAddAnswer.setOnClickListener(null);
      viewAddAnswer = null;
    }
    if (viewAddAnswerContainer != null) {
      viewAddAnswerContainer.setOnClickListener(null);
      viewAddAnswerContainer = null;
    }
  }
}
