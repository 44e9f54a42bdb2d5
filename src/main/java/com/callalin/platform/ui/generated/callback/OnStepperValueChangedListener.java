/*
 * Adapts NUIStepper's value-change callback to a shared Listener by tagging each call with the
 * fixed source id given at construction, so one listener can serve several steppers and tell them
 * apart by id.
 */
package com.callalin.platform.ui.generated.callback;

import com.callalin.platform.ui.store.ui.view.NUIStepper;

public final class OnStepperValueChangedListener implements NUIStepper.OnStepperValueChangedListener {
    final Listener mListener;
    final int mSourceId;

    public OnStepperValueChangedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onStepperValueChanged(com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0) {
        mListener._internalCallbackOnStepperValueChanged(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnStepperValueChanged(int sourceId, com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0);
    }
}
