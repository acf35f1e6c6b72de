/*
 * Polls a VideoView about every 500 ms from a background loop, while the updates that touch the
 * view run on the main thread. onPreExecute starts playback if it is not already running. Each
 * onProgressUpdate either forwards the position and duration to the activity or, once the view is
 * no longer playing, sets ended so the loop exits.
 */
package com.app.pokktsdk.tasks;

import android.os.AsyncTask;
import android.widget.VideoView;

import com.app.pokktsdk.PlayVideoCampaignActivity;

/**
 * Starts playback if needed and, until cancelled or the video ends, hands the position and
 * duration to the activity about twice a second.
 */
public class PlayVideoTask extends AsyncTask<Void, Void, Void> {

    private static final long UPDATE_INTERVAL_MS = 500;

    private final VideoView videoView;
    private final PlayVideoCampaignActivity activity;
    /**
     * Volatile because it is written on the main thread and read by the background loop.
     */
    private volatile boolean ended = false;

    public PlayVideoTask(VideoView videoView, PlayVideoCampaignActivity activity) {
        this.videoView = videoView;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled() && !ended) {
            publishProgress();
            try {
                Thread.sleep(UPDATE_INTERVAL_MS);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (isCancelled()) {
            return;
        }
        if (!videoView.isPlaying()) {
            ended = true;
            return;
        }
        activity.onProgressUpdate(videoView.getCurrentPosition(), videoView.getDuration());
    }
}
