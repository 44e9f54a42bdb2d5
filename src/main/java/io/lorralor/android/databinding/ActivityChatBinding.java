/*
 * Declares the chat screen's data-binding base, with typed non-null fields for the toolbar,
 * message list, text input, send button and the attach, preview and remove-attachment controls. A
 * subclass passes every view into the protected constructor. inflate creates the binding for
 * R.layout.activity_chat with no parent and the default binding component, and the data-binding
 * library supplies the concrete instance.
 */
package io.lorralor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.lorralor.android.R;
import io.lorralor.sdk.common.custom.widget.MTKNavigationBarLayout;
import io.lorralor.sdk.common.custom.widget.MTKRoundImageButton;

public abstract class ActivityChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView attachImageButton;

  @NonNull
  public final ImageView attachedImage;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final CardView clAttachedImage;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView removeAttachementButton;

  @NonNull
  public final MTKRoundImageButton sendMessage;

  @NonNull
  public final MTKNavigationBarLayout toolbarLayout;

  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView attachImageButton, ImageView attachedImage, RecyclerView chatRecyclerView,
      CardView clAttachedImage, EditText input, ImageView removeAttachementButton,
      MTKRoundImageButton sendMessage, MTKNavigationBarLayout toolbarLayout) {
    // The implementation passes zero local fields here, because the layout observes no data.
    super(_bindingComponent, _root, _localFieldCount);
    this.attachImageButton = attachImageButton;
    this.attachedImage = attachedImage;
    this.chatRecyclerView = chatRecyclerView;
    this.clAttachedImage = clAttachedImage;
    this.input = input;
    this.removeAttachementButton = removeAttachementButton;
    this.sendMessage = sendMessage;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with the attach flag false returns a detached root, which the caller must
    // place itself, for example with setContentView.
    return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, null, false, component);
  }
}
