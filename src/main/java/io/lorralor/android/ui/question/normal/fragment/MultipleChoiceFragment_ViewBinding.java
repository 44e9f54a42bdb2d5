/*
 * Binds MultipleChoiceFragment's RecyclerView to the inflated layout through a required Butter
 * Knife lookup, throwing if the id is missing, and nulls it again in unbind. The first unbind
 * clears target, so a second call throws IllegalStateException.
 */
package io.lorralor.android.ui.question.normal.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.lorralor.android.R;

public class MultipleChoiceFragment_ViewBinding implements Unbinder {
    private MultipleChoiceFragment target;

    @UiThread
    public MultipleChoiceFragment_ViewBinding(MultipleChoiceFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.multiple_choice_recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MultipleChoiceFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
