package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Sheet action "Play preview": opens the preview row and plays the song in it.
 */
public final class SearchActivity$8 implements View.OnClickListener {
    final SearchActivity activity;
    final LinearLayout previewLayout;
    final Song song;

    public SearchActivity$8(SearchActivity activity, LinearLayout previewLayout, Song song) {
        this.activity = activity;
        this.previewLayout = previewLayout;
        this.song = song;
    }

    @Override
    public final void onClick(View view) {
        activity.expandableLayout.expand();
        previewLayout.setVisibility(View.VISIBLE);
        activity.playPreview(song);
    }
}
