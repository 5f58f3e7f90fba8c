/*
 * Runs when the user confirms the delete prompt: closes the prompt, removes the song's media entry
 * and file through MergedSongAdapter.deleteSongFile, then tells the merged-song screen's adapter
 * to rebind and swaps to the empty-state text once the activity's song list has no entries.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Model.Song;

import android.app.Dialog;
import android.view.View;

// onclick listener for confirm Delete option :
final class ConfirmDeleteClickListener implements View.OnClickListener {
    /**
     * The confirmation prompt built by DeleteClickListener, closed before any delete work starts.
     */
    final Dialog dialog;
    final Song song;
    final MergedSongAdapter adapter;

    // constructor
    ConfirmDeleteClickListener(MergedSongAdapter instance, Dialog dialog, Song song) {
        adapter = instance;
        this.dialog = dialog;
        this.song = song;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        MergedSongAdapter.deleteSongFile(song.path, adapter.activity);
        MergedSongAcitvity activity = adapter.activity;
        activity.adapter.notifyDataSetChanged();
        // Only the activity's song list decides this; hiding the RecyclerView lets noDataText take
        // its place.
        if (activity.songs.size() == 0) {
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
        }
    }
}
