package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.view.View;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * The preview's play/pause button: pauses a playing preview, resumes a paused one, or starts the
 * song when none is loaded.
 */
public final class SearchActivity$12 implements View.OnClickListener {
    final SearchActivity activity;
    final Song song;

    public SearchActivity$12(SearchActivity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        if (activity.previewPlayer == null) {
            activity.playPreview(song);
        } else if (activity.previewPlayer.isPlaying()) {
            activity.previewPlayer.pause();
            activity.playPauseImageView.setImageResource(R.drawable.ic_play);
        } else {
            activity.previewPlayer.start();
            activity.playPauseImageView.setImageResource(R.drawable.ic_pause);
            activity.handler.post(activity);
        }
    }
}
