/*
 * A static show call builds the progress dialog, sets its message, turns off cancelling and
 * displays it, returning the dialog for the caller to dismiss.
 */
package CydaNo.app.ForAndroid.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a list loads.
 */
@SuppressWarnings("deprecation")
public final class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        // The back button cannot cancel it, so it stays until the caller dismisses the returned
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
