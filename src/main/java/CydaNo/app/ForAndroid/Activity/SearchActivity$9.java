package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Sheet action "Share": sends the song's MediaStore row through the chooser.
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
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
        activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
    }
}
