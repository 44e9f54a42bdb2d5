/*
 * Binds the single required text view of the cell_chat_not_monitored layout beneath a LinearLayout
 * root, so the layout yields an instance only when that view is present. inflate creates the tree
 * and calls bind, and bind can also wrap a view inflated elsewhere.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.android.R;
import io.lorralor.android.custom.widget.LorralorTextView;

public final class CellChatNotMonitoredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LorralorTextView chatNotMonitoredTextView;

  private CellChatNotMonitoredBinding(@NonNull LinearLayout rootView,
      @NonNull LorralorTextView chatNotMonitoredTextView) {
    this.rootView = rootView;
    this.chatNotMonitoredTextView = chatNotMonitoredTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the parent supplies only layout parameters. It then adds the
   * root to parent itself when attachToParent is true, which needs parent to be non-null.
   */
  @NonNull
  public static CellChatNotMonitoredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_chat_not_monitored, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellChatNotMonitoredBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.chat_not_monitored_text_view;
      LorralorTextView chatNotMonitoredTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatNotMonitoredTextView == null) {
        break missingId;
      }

      // With one child there is a single failure path: a missing chat_not_monitored_text_view
      // sends control to the exception below.
      return new CellChatNotMonitoredBinding((LinearLayout) rootView, chatNotMonitoredTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
