/*
 * Concrete chat binding that maps the layout's views into the fields of ActivityChatBinding and
 * tracks rebinds with a single dirty flag. The static table assigns each view ID a slot. The
 * constructor maps the tree into a nine-slot array, with slot 0 holding the root LinearLayout, and
 * casts the slots into the base fields. The layout has no variables or observed fields, so
 * executeBindings only clears the flag.
 */
package io.lorralor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public class ActivityChatBindingImpl extends ActivityChatBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must match the indexes cast in the private constructor; for example,
    // toolbar_layout goes to slot 1, which becomes the toolbarLayout field.
    sViewsWithIds.put(R.id.toolbar_layout, 1);
    sViewsWithIds.put(R.id.chat_recycler_view, 2);
    sViewsWithIds.put(R.id.attach_image_button, 3);
    sViewsWithIds.put(R.id.input, 4);
    sViewsWithIds.put(R.id.send_message, 5);
    sViewsWithIds.put(R.id.cl_attached_image, 6);
    sViewsWithIds.put(R.id.attached_image, 7);
    sViewsWithIds.put(R.id.remove_attachement_button, 8);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[7]
        , (RecyclerView) bindings[2]
        , (CardView) bindings[6]
        , (EditText) bindings[4]
        , (ImageView) bindings[8]
        , (MTKRoundImageButton) bindings[5]
        , (MTKNavigationBarLayout) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already run at this point, so this call moves the flag from all
    // ones to 1 and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // This returns true from construction until executeBindings clears the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
