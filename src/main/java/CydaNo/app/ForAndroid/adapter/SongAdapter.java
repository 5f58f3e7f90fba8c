/*
 * Drives a RecyclerView list of songs for TrimmedSongActivity. Each row shows title, artist, a
 * formatted duration and an icon chosen by the song's tone type. Tapping a row hands the
 * activity's song list to PlayerController as the play queue. The "more" icon opens a bottom sheet
 * to share, delete, set as ringtone or open the song in another app. Deleting goes through
 * deleteFromMediaStore and then reads and changes the activity's songAdapter, songs, noDataText
 * and recyclerView fields.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.TrimmedSongActivity;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.PlayerController;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public final class SongAdapter extends RecyclerView.Adapter {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    // Position of the most recently bound item
    int lastBoundPosition;
    TrimmedSongActivity activity;
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference, so getItemCount and binding read that
     * list directly, and changes to it show only after a notify call.
     */
    List<Song> songs;
    SharedPreferences prefs;
    /**
     * Binding compares this against "light_theme" only; any other value, including the empty
     * default, gives white title text.
     */
    String theme;

    /**
     * Holds the views of one inflated row, looked up once here so binding does not search the
     * layout again.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView artistText;
        private ImageView iconImage;
        private RelativeLayout mainLayout;
        private ImageView moreImage;
        private TextView nameText;
        private TextView durationText;

        public SongViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.songName);
            this.artistText = (TextView) view.findViewById(R.id.songartist);
            this.durationText = (TextView) view.findViewById(R.id.songduration);
            this.iconImage = (ImageView) view.findViewById(R.id.songImage);
            this.moreImage = (ImageView) view.findViewById(R.id.more);
            this.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        }
    }

    public SongAdapter(TrimmedSongActivity trimmedSongActivity, List<Song> list) {
        this.activity = trimmedSongActivity;
        this.songs = list;
        this.inflater = LayoutInflater.from(trimmedSongActivity);
        // The theme is read once here, so a change takes effect
        // only when a new adapter is built.
        this.prefs = trimmedSongActivity.getSharedPreferences("userPref", Context.MODE_PRIVATE);
        this.theme = this.prefs.getString("theme_selection", "");
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        return new SongViewHolder(this.inflater.inflate(R.layout.song_list_item_mrger_cutter, parent, false));
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
        this.lastBoundPosition = i;
        // The listeners below capture this bound position. They point at the right song only until
        // the list changes and the row is bound again.
        final int index = i;
        songViewHolder.nameText.setText(this.songs.get(i).title);
        songViewHolder.artistText.setText(this.songs.get(i).artist);
        Long duration = this.songs.get(i).duration;
        // Each unit is taken from the whole milliseconds. For example, 3725000 ms gives
        // totalSeconds 3725, seconds 5, minutes 62 % 60 = 2 and hours 1, shown as "01:02:05".
        // Hours wrap at 24, so 25 hours shows as "01".
        int totalSeconds = (int) (duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (int) ((duration / 60000) % 60);
        int hours = (int) ((duration / 3600000) % 24);
        // Under an hour the text is "MM:SS", so 125000 ms shows "02:05". Otherwise it is
        // "HH:MM:SS".
        songViewHolder.durationText.setText(hours == 0 ? String.format("%02d:%02d", minutes, seconds) : String.format("%02d:%02d:%02d", hours, minutes, seconds));
        if (this.theme.equals("light_theme")) {
            songViewHolder.nameText.setTextColor(this.activity.getResources().getColor(R.color.text_black));
        } else {
            songViewHolder.nameText.setTextColor(this.activity.getResources().getColor(R.color.white));
        }
        // The null check comes first so equals is never called on null. Strings other than the
        // three matched ones fall to the default image.
        if (this.songs.get(i).toneType == null) {
            songViewHolder.iconImage.setImageResource(R.drawable.defualt_image);
        } else if (this.songs.get(i).toneType.equals("Ringtone")) {
            songViewHolder.iconImage.setImageResource(R.drawable.ringtone);
        } else if (this.songs.get(i).toneType.equals("Alram")) {
            songViewHolder.iconImage.setImageResource(R.drawable.alarm);
        } else if (this.songs.get(i).toneType.equals("Notification")) {
            songViewHolder.iconImage.setImageResource(R.drawable.notification);
        } else {
            songViewHolder.iconImage.setImageResource(R.drawable.defualt_image);
        }
        // Row taps use the activity's songs list rather than this adapter's list.
        songViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TrimmedSongActivity trimmedSongActivity = activity;
                int position = index;
                // With no song list on the activity, the tap does nothing.
                if (trimmedSongActivity.songs != null) {
                    if (PlayerController.getCurrentSong() != null) {
                        // The current song is read before playQueue, so the comparison uses the
                        // song that was current before the new queue was set. Matching is by title
                        // only, so two songs with the same title toggle play and pause instead of
                        // starting the other.
                        Song song = PlayerController.getCurrentSong();
                        PlayerController.playQueue(trimmedSongActivity.songs, position);
                        if (song.title.equals(trimmedSongActivity.songs.get(position).title)) {
                            PlayerController.togglePlay();
                        } else {
                            PlayerController.play();
                        }
                    } else {
                        PlayerController.playQueue(trimmedSongActivity.songs, position);
                        PlayerController.play();
                    }
                }
            }
        });
        songViewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The song is read from the adapter's list when the icon is tapped, using the
                // position captured at bind time.
                final Song song = songs.get(index);
                final BottomSheetDialog bottomSheet = new BottomSheetDialog(activity);
                bottomSheet.setContentView(activity.getLayoutInflater().inflate(R.layout.bottomsheetforsave, null));
                TextView songNameText = (TextView) bottomSheet.findViewById(R.id.SongNameTextView);
                TextView shareText = (TextView) bottomSheet.findViewById(R.id.ShareTextView);
                TextView deleteText = (TextView) bottomSheet.findViewById(R.id.DeleteTextView);
                TextView makeDefaultText = (TextView) bottomSheet.findViewById(R.id.makeasdefault);
                TextView playText = (TextView) bottomSheet.findViewById(R.id.play);
                bottomSheet.show();
                songNameText.setText(song.title);
                shareText.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        bottomSheet.dismiss();
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("audio/*");
                        // The shared stream is the song's content URI in the external audio table,
                        // built from its MediaStore id. No file path is used.
                        intent.putExtra("android.intent.extra.STREAM", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
                        activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
                    }
                });
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        bottomSheet.dismiss();
                        // A confirmation dialog opens; only its save button goes on to delete, and
                        // cancel just closes it.
                        final Dialog dialog = new Dialog(activity, R.style.PlayerDialog);
                        dialog.setContentView(R.layout.recordingalert);
                        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel);
                        ((TextView) dialog.findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View view3) {
                                dialog.dismiss();
                                // The media row and file are removed by path, and then the whole
                                // list is redrawn. The empty check after this reads the activity's
                                // list as it stands after those calls.
                                SongAdapter.deleteFromMediaStore(song.path, activity);
                                TrimmedSongActivity trimmedSongActivity = activity;
                                trimmedSongActivity.songAdapter.notifyDataSetChanged();
                                if (trimmedSongActivity.songs.size() == 0) {
                                    System.out.println("==inside==");
                                    // The empty message replaces the list once no songs remain.
                                    trimmedSongActivity.noDataText.setVisibility(View.VISIBLE);
                                    trimmedSongActivity.recyclerView.setVisibility(View.GONE);
                                }
                            }
                        });
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View view3) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                makeDefaultText.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        // The URI is the song's own MediaStore row.
                        // Without the grant to change system settings the user is sent to give it.
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
                            Toast.makeText(activity, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                        } catch (SecurityException e) {
                            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
                        }
                        // The sheet closes in both cases, whether the ringtone was set or the
                        // settings screen was opened.
                        bottomSheet.dismiss();
                    }
                });
                playText.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id), "audio/*");
                        // The read grant lets the chosen app open the content URI it is given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, null));
                        bottomSheet.dismiss();
                    }
                });
                bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override // android.content.DialogInterface.OnDismissListener
                    public final void onDismiss(DialogInterface dialogInterface) {
                    }
                });
            }
        });
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        // The id is just the position, so ids are not stable when items move or are removed.
        return i;
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.songs.size();
    }

    /**
     * Finds the MediaStore audio row whose _data column equals the given path. If found, it
     * deletes that row by id and asks for a rescan of the external storage root. On API 14 and
     * later this uses scanFile; earlier versions send a MEDIA_MOUNTED broadcast instead. It then
     * deletes the file if it still exists and refreshes the list data. When no row matches,
     * nothing is deleted and a message is printed. The cursor is closed on both paths.
     */
    public static void deleteFromMediaStore(String path, Context context) {
        String[] projection = {"_id"};
        String[] selectionArgs = {path};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
        // Only the first matching row is deleted; any other rows with the same path stay.
        if (query.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
                    public final void onScanCompleted(String scannedPath, Uri scannedUri) {
                    }
                });
            } else {
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // The file on disk is removed only after its media row has been deleted, and only when
            // a row was found.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                // The context is cast to Activity here, so a non-activity context throws
                // ClassCastException once a file has been deleted.
                CydaNo.app.ForAndroid.Model.MediaListRefresher.setListData((Activity) context);
            }
        } else {
            System.out.println(" File Not Found In Media Store ");
        }
        query.close();
    }
}
