package com.syvara.core.photo.photopicker.album;

import androidx.recyclerview.widget.RecyclerView;

// Pauses image loading while the grid scrolls fast and resumes it when scrolling slows or stops.
class PhotoScrollListener extends RecyclerView.OnScrollListener{

    final AlbumActivity activity;
    PhotoScrollListener(AlbumActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only vertical distance counts: with the threshold at 30, dy of 31 or -31 takes the first
        // branch, 30 takes the second.
        if (Math.abs(dy) > this.activity.scrollThreshold) {
            this.activity.glideManager.pauseRequests();
        } else {
            this.activity.glideManager.resumeRequests();
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Reaching idle always resumes the requests, whatever the last onScrolled did.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.activity.glideManager.resumeRequests();
        }

    }
}
