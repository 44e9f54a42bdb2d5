package io.lorralor.android.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Allows drags to be initiated from the given {@link RecyclerView.ViewHolder}
 */
public interface OnStartDragListener {

    /**
     * Called with the holder whose drag handle was touched so the host can start a drag for that
     * row.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
