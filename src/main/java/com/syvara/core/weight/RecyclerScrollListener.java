/*
 * Turns RecyclerView scroll-state changes into BaseRecyclerView callbacks. The start of a drag
 * calls the listener's onScrollStart, and going idle calls the owner's onScrollIdle.
 */
package com.syvara.core.weight;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final BaseRecyclerView owner;

    RecyclerScrollListener(BaseRecyclerView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // With no scrollListener set, the owner's idle hook is skipped as well.
        if (owner.scrollListener != null) {
            // SCROLL_STATE_SETTLING matches no case and is ignored.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING: {
                    if (owner.scrollListener != null) {
                        owner.scrollListener.onScrollStart();
                    }
                    break;
                }
                case RecyclerView.SCROLL_STATE_IDLE: {
                    owner.onScrollIdle();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
    }
}
