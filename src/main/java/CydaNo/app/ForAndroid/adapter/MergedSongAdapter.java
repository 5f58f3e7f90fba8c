/*
 * Feeds the merged-song screen's RecyclerView from a list of Song objects, binding each row's
 * title, artist, formatted duration and an icon picked by tone type. Each bound row gets a
 * PlayClickListener on the row and a ShowOptionsClickListener on its more button, both keyed by
 * the row's position; the options sheet leads to the share, delete, set-as-ringtone and open
 * listeners, which all work through this adapter's activity. The static deleteSongFile removes a
 * song's MediaStore row and file and is called from the delete confirmation. The theme is read
 * once at construction, so a later change shows only in a new adapter.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public final class MergedSongAdapter extends RecyclerView.Adapter {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Stored as the given reference, not a copy, so getItemCount and binding see later changes
     * made to that same list object.
     */
    List<Song> songs;
    LayoutInflater inflater;
    /**
     * Set to the last position bound; the listeners receive their own position rather than reading
     * this field.
     */
    int position;
    MergedSongAcitvity activity;
    /**
     * Read once in the constructor; "light_theme" gives black title text, and any other value,
     * including the empty default, gives white.
     */
    String theme;
    SharedPreferences prefs;



    public MergedSongAdapter(MergedSongAcitvity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
        inflater = LayoutInflater.from(activity);
        prefs = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE);
        theme = prefs.getString("theme_selection", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout for every item, since this adapter does not override getItemViewType.
        return new MergedSongViewHolder(inflater.inflate(
                R.layout.song_list_item_mrger_cutter, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MergedSongViewHolder songViewHolder = (MergedSongViewHolder) holder;
        this.position = position;
        songViewHolder.nameView.setText(songs.get(position).title);
        songViewHolder.artistView.setText(songs.get(position).artist);

        // Duration is in milliseconds; for example 3,725,000 ms is 3725 s, giving seconds 5,
        // minutes 2, hours 1 and the text 01:02:05, while 185,000 ms has hours 0 and shows 03:05.
        Long duration = songs.get(position).duration;


        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) ((duration / (1000 * 60)) % 60);
        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);

        songViewHolder.durationView.setText(hours == 0 ? String.format("%02d:%02d",
                minutes,
                seconds) : String.format("%02d:%02d:%02d", hours, minutes, seconds));


        if (theme.equals("light_theme")) {
            songViewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.text_black));
        } else {
            songViewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
        }

        // Exact, case-sensitive string match: "Ringtone", "Alram" and "Notification" pick their
        // drawables, and null or any other value falls back to the default image.
        if (songs.get(position).toneType != null) {
            if (songs.get(position).toneType.equals("Ringtone")) {
                songViewHolder.imageView.setImageResource(R.drawable.ringtone);
            } else if (songs.get(position).toneType.equals("Alram")) {
                songViewHolder.imageView.setImageResource(R.drawable.alarm);
            } else if (songs.get(position).toneType.equals("Notification")) {
                songViewHolder.imageView.setImageResource(R.drawable.notification);
            } else songViewHolder.imageView.setImageResource(R.drawable.defualt_image);
        } else
            songViewHolder.imageView.setImageResource(R.drawable.defualt_image);


        // Both listeners capture the position at bind time; PlayClickListener plays from
        // activity.songs and ShowOptionsClickListener reads this adapter's songs at that index.
        songViewHolder.layout.setOnClickListener(new PlayClickListener(this, position));

        songViewHolder.moreButton.setOnClickListener(new ShowOptionsClickListener(this, position));

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Deletes a song by its absolute path: finds the MediaStore audio row whose DATA column equals
     * songPath, deletes that row, asks for a rescan of the external storage root (a MEDIA_MOUNTED
     * broadcast before Ice Cream Sandwich), then removes the file and refreshes list data through
     * MediaListRefresher. context must be an Activity because it is cast for that refresh. When no
     * row matches, only a message is printed and the file stays on disk.
     */
    public static void deleteSongFile(String songPath, Context context) {
        // SongPath is the exact path of file
        String[] projection = {MediaStore.Audio.Media._ID};

        // Match on the file path
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{songPath};

        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor songCursor = contentResolver.query(queryUri, projection,
                selection, selectionArgs, null);

        // Only the first matching row is taken, so at most one row is removed per call.
        if (songCursor.moveToFirst()) {
            // Case the file is found in the Media Database
            long id = songCursor.getLong(songCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
            contentResolver.delete(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The scan covers the whole storage root rather than the deleted file, and
                // ScanCompletedListener's callback has an empty body.
                MediaScannerConnection.scanFile(context, new String[]{Environment
                        .getExternalStorageDirectory().toString()}, null, new ScanCompletedListener());
            } else {
                // Older version
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            File file = new File(songPath);
            // File removal and the list refresh happen only if the file is still present after its
            // row was deleted.
            if (file.exists()) {
                file.delete();
                MediaListRefresher.setListData((Activity) context);
            }

        } else {
            // File not found in database
            System.out.println( " File Not Found In Media Store ");
        }

        // Reached on both branches, after any delete work is done.
        songCursor.close();
    }


    /**
     * Looks up the row's views once per inflated row so binding does not repeat findViewById; the
     * private fields stay reachable from the enclosing adapter.
     */
    public final class MergedSongViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, artistView, durationView;
        private ImageView imageView, moreButton;
        private RelativeLayout layout;

        public MergedSongViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.songName);
            artistView = (TextView) view.findViewById(R.id.songartist);
            durationView = (TextView) view.findViewById(R.id.songduration);
            imageView = (ImageView) view.findViewById(R.id.songImage);
            moreButton = (ImageView) view.findViewById(R.id.more);

            layout = (RelativeLayout) view.findViewById(R.id.main_layout);


        }

    }


}
