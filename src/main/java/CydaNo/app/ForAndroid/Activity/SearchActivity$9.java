package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import java.io.File;

/**
 * Sheet action "Share": sends the song's file through the chooser.
 */
public final class SearchActivity$9 implements View.OnClickListener {
    final SearchActivity activity;
    final BottomSheetDialog sheet;
    final Song song;

    public SearchActivity$9(SearchActivity activity, BottomSheetDialog sheet, Song song) {
        this.activity = activity;
        this.sheet = sheet;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + new File(song.path)));
        activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
    }
}
