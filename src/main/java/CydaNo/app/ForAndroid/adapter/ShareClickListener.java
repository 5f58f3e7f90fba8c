package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final BottomSheetDialog sheet;
    final Song song;
    final MergedSongAdapter adapter;

    // constructor
    ShareClickListener(MergedSongAdapter instance, BottomSheetDialog sheet, Song song) {
        adapter = instance;
        this.sheet = sheet;
        this.song = song;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        // The sheet closes before the chooser opens, so it is already gone even if the user backs
        // out of the chooser.
        this.sheet.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("audio/*");
        // The stream extra is the song's own MediaStore row.
        intent.putExtra("android.intent.extra.STREAM", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
        adapter.activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
    }
}
