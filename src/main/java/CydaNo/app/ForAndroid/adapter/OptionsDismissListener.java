package CydaNo.app.ForAndroid.adapter;

import android.content.DialogInterface;

// on dismiss listener for options sheet :
final class OptionsDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Does nothing when the options sheet closes; it only holds the adapter.
     */
    final MergedSongAdapter adapter;

    // constructor
    OptionsDismissListener(MergedSongAdapter instance) {
        adapter = instance;
    }

    // on dismiss function
    @Override
    public final void onDismiss(DialogInterface dialog) {

    }
}
