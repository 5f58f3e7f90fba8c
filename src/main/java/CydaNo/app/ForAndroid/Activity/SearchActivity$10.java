package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Sheet action "Detail info": shows the song in SongPreviewActivity.
 */
public final class SearchActivity$10 implements View.OnClickListener {
    final SearchActivity activity;
    final BottomSheetDialog sheet;
    final Song song;

    public SearchActivity$10(SearchActivity activity, BottomSheetDialog sheet, Song song) {
        this.activity = activity;
        this.sheet = sheet;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
        activity.startActivity(new Intent(activity, SongPreviewActivity.class).putExtra("newsonguri", song.path));
    }
}
