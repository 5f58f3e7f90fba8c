package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SongAdapter;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Sheet action "Delete": removes the song's MediaStore row and file, then the row from the results.
 */
public final class SearchActivity$11 implements View.OnClickListener {
    final SearchActivity activity;
    final BottomSheetDialog sheet;
    final Song song;

    public SearchActivity$11(SearchActivity activity, BottomSheetDialog sheet, Song song) {
        this.activity = activity;
        this.sheet = sheet;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
        SongAdapter.deleteFromMediaStore(song.path, activity);
        activity.refresh();
    }
}
