package CydaNo.app.ForAndroid.adapter;

import android.media.MediaScannerConnection;
import android.net.Uri;

// on scan complete listener
final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    // on scan complete function
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
