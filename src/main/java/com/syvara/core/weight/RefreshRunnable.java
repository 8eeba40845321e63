/*
 * A Runnable that calls the layout's resetPushState, so the footer reset can be handed off as a
 * task.
 */
package com.syvara.core.weight;

class RefreshRunnable implements Runnable {
    final SuperSwipeRefreshLayout layout;

    RefreshRunnable(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.resetPushState();
    }
}
