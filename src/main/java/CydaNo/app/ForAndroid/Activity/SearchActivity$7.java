package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Sheet action "Add in list": returns the song to the screen that opened the search.
 */
public final class SearchActivity$7 implements View.OnClickListener {
    final SearchActivity activity;
    final BottomSheetDialog sheet;
    final Song song;

    public SearchActivity$7(SearchActivity activity, BottomSheetDialog sheet, Song song) {
        this.activity = activity;
        this.sheet = sheet;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("Song", song));
        activity.finish();
    }
}
