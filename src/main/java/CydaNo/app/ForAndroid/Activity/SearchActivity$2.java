package CydaNo.app.ForAndroid.Activity;

import android.content.DialogInterface;

/**
 * Closing the sheet stops its preview.
 */
public final class SearchActivity$2 implements DialogInterface.OnDismissListener {
    final SearchActivity activity;

    public SearchActivity$2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.stopPreview();
    }
}
