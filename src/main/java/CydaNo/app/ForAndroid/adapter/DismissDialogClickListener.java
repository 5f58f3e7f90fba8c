/*
 * Cancel handler for the delete confirmation dialog; it only dismisses the dialog it was given, so
 * the song and the list stay as they were.
 */
package CydaNo.app.ForAndroid.adapter;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final Dialog dialog;
    final MergedSongAdapter adapter;

    // constructor
    DismissDialogClickListener(MergedSongAdapter instance, android.app.Dialog dialog) {
        adapter = instance;
        this.dialog = dialog;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
