package com.callalin.platform.ui.generated.callback;

/**
 * Adapts a view click into a call on one shared Listener, tagged with mSourceId so one binding
 * can tell apart several clickable views.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    /**
     * Fixed for this listener's life. The binding gives each clickable view its own id.
     */
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // Every click lands in the same Listener, and only sourceId tells the views apart.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
