package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import java.io.File;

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
        intent.setDataAndType(Uri.fromFile(new File(song.path)), "audio/*");
        adapter.activity.startActivity(Intent.createChooser(intent, null));
        // The sheet is closed only after the chooser has been started.
        sheet.dismiss();
    }
}
