/*
 * Starts or toggles playback when a merged-song row is tapped, queuing the activity's whole song
 * list from the tapped position through PlayerController.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.PlayerController;

import android.view.View;

// onclick listener for play option
final class PlayClickListener implements View.OnClickListener {
    final int position;
    final MergedSongAdapter adapter;

    // constructor
    PlayClickListener(MergedSongAdapter instance, int position) {
        adapter = instance;
        this.position = position;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        MergedSongAcitvity activity = adapter.activity;

        Song currentSong;
        // When a song is already current, the queue is replaced first; if the tapped song's title
        // matches that earlier song, playback is toggled, otherwise the new position plays. Titles
        // alone decide the match, so two different songs with equal titles toggle rather than
        // switch.
        if (activity.songs != null) {
            if (PlayerController.getCurrentSong() != null) {
                currentSong = PlayerController.getCurrentSong();
                PlayerController.playQueue(activity.songs, position);
                if (currentSong.title.equals(activity.songs.get(position).title)) {
                    PlayerController.togglePlay();
                } else {
                    PlayerController.play();
                }
            } else {
                PlayerController.playQueue(activity.songs, position);
                PlayerController.play();
            }
        }

    }
}
