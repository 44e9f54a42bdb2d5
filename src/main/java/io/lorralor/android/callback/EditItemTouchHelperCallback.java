/*
 * Lets the user reorder the rows of a sectioned RecyclerView by dragging them up or down. Each
 * accepted move is applied to the RankingAdapter section's data first, and then the outer adapter
 * is told to animate it. Swiping is turned off because the swipe flags are 0, so onSwiped is never
 * reached with real work.
 */
package io.lorralor.android.callback;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.lorralor.android.ui.question.normal.adapter.RankingAdapter;

public class EditItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SectionedRecyclerViewAdapter adapter;
    private final RankingAdapter section;

    public EditItemTouchHelperCallback(SectionedRecyclerViewAdapter adapter, RankingAdapter section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Both calls receive positions in the whole sectioned adapter. The data is moved before
        // the view is notified, so a rebind during the animation reads the new order.
        section.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was accepted, so the dragged row
        // keeps following the finger.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
