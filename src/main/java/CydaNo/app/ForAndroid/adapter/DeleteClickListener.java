/*
 * Handles the Delete entry of a song's options sheet: closes the sheet and opens a confirmation
 * dialog in which the save button deletes through ConfirmDeleteClickListener and the cancel button
 * only closes it through DismissDialogClickListener. Nothing is deleted here; the song and adapter
 * are handed on to those listeners.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import songmerger.songcutter.mergeranyaudio.R;

final class DeleteClickListener implements View.OnClickListener {
    final BottomSheetDialog sheet;
    final Song song;
    final MergedSongAdapter adapter;


    // constructor
    DeleteClickListener(MergedSongAdapter instance, BottomSheetDialog sheet, Song song) {
        adapter = instance;
        this.sheet = sheet;
        this.song = song;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        this.sheet.dismiss();
        Dialog dialog = new Dialog(adapter.activity, R.style.PlayerDialog);
        dialog.setContentView(R.layout.recordingalert);
        dialog.findViewById(R.id.msg);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        TextView save = (TextView) dialog.findViewById(R.id.save);
        // The song object captured by the options sheet is passed along, so confirming acts on
        // that exact entry.
        save.setOnClickListener(new ConfirmDeleteClickListener(adapter, dialog, song));
        cancel.setOnClickListener(new DismissDialogClickListener(adapter, dialog));

        dialog.show();
    }
}
