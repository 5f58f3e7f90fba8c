package CydaNo.app.ForAndroid.Activity;

import android.widget.SeekBar;

/**
 * Moving the preview's seek bar moves the preview to that point.
 */
public final class SearchActivity$3 implements SeekBar.OnSeekBarChangeListener {
    final SearchActivity activity;

    public SearchActivity$3(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.previewPlayer != null) {
            activity.previewPlayer.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
