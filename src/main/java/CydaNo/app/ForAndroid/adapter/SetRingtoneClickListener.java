package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Toast;

import songmerger.songcutter.mergeranyaudio.R;

 /**
  * Sets the song as the system default ringtone, then closes the sheet.
  */
 final class SetRingtoneClickListener implements View.OnClickListener {
    final Song song;
    final BottomSheetDialog sheet;
    final MergedSongAdapter adapter;

    // constructor
    SetRingtoneClickListener(MergedSongAdapter instance, Song song, BottomSheetDialog sheet) {
        adapter = instance;
        this.song = song;
        this.sheet = sheet;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        // Writing this setting throws if the app lacks permission to change system settings. In
        // that case the user is sent to grant it instead of the toast, as the cutter tile does.
        try {
            android.media.RingtoneManager.setActualDefaultRingtoneUri(adapter.activity, android.media.RingtoneManager.TYPE_RINGTONE,
            android.content.ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
            // No result is checked; the toast follows any call that returns.
            Toast.makeText(adapter.activity, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            adapter.activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + adapter.activity.getPackageName())));
        }
        sheet.dismiss();

    }
}
