/*
 * Opens the per-song options sheet from a row's more button: it inflates the bottomsheetforsave
 * layout, shows the song title, and wires the share, delete, set-as-default and play entries to
 * their listeners. Each listener gets the same sheet and song, so it can dismiss the sheet and act
 * on that entry. The song is read from the adapter's list at the position captured when the row
 * was bound.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Model.Song;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import songmerger.songcutter.mergeranyaudio.R;

// onclick listener for show multiple options :
final class ShowOptionsClickListener implements View.OnClickListener {
    final int position;
    final MergedSongAdapter adapter;

    // constructor
    ShowOptionsClickListener(MergedSongAdapter instance, int position) {
        adapter = instance;
        this.position = position;
    }

    // on click function
    @Override
    public final void onClick(View view) {
        // Read at click time, so this is whichever song now sits at that index in the adapter's
        // list.
        Song song = adapter.songs.get(position);
        BottomSheetDialog sheet = new BottomSheetDialog(adapter.activity);
        sheet.setContentView(adapter.activity.getLayoutInflater().inflate(R.layout.bottomsheetforsave, null));
        TextView nameText = (TextView) sheet.findViewById(R.id.SongNameTextView);
        TextView shareText = (TextView) sheet.findViewById(R.id.ShareTextView);
        TextView deleteText = (TextView) sheet.findViewById(R.id.DeleteTextView);
        TextView defaultText = (TextView) sheet.findViewById(R.id.makeasdefault);
        TextView playText = (TextView) sheet.findViewById(R.id.play);
        sheet.show();
        nameText.setText(song.title);

        shareText.setOnClickListener(new ShareClickListener(adapter, sheet, song));
        deleteText.setOnClickListener(new DeleteClickListener(adapter, sheet, song));
        defaultText.setOnClickListener(new SetRingtoneClickListener(adapter, song, sheet));

        playText.setOnClickListener(new OpenClickListener(adapter, sheet, song));
        // OptionsDismissListener has an empty body, so closing the sheet triggers nothing further.
        sheet.setOnDismissListener(new OptionsDismissListener(adapter));
    }
}
