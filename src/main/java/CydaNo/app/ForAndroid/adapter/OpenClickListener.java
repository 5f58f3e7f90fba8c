package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

// on click listener for play option :
final class OpenClickListener implements View.OnClickListener {
    final BottomSheetDialog sheet;
    final Song song;
    final MergedSongAdapter adapter;

    // constructor
    OpenClickListener(MergedSongAdapter instance, BottomSheetDialog sheet, Song song) {
        adapter = instance;
        this.sheet = sheet;
        this.song = song;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        // Opens the file in any app that handles audio, through a chooser with the default title.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The data is the song's own MediaStore row, which the chosen app may read.
        intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id), "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        adapter.activity.startActivity(Intent.createChooser(intent, null));
        // The sheet is closed only after the chooser has been started.
        sheet.dismiss();
    }
}
