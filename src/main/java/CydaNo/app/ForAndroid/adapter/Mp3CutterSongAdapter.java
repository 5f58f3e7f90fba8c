/*
 * Supplies the MP3 cutter's song list to a RecyclerView, where each Song's own viewType picks the
 * row: 0 for a song row, 1 for a native-ad row that is inflated but receives no data. Song rows
 * show title, artist, formatted duration and album art loaded through Glide. Tapping a song row
 * opens RingdroidEditActivity with the song's path and a value drawn at random from the activity's
 * choices array. The list reference and the theme preference are taken once in the constructor,
 * and the theme sets the title colour on every bind.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.Mp3Cutter;
import CydaNo.app.ForAndroid.Activity.RingdroidEditActivity;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public final class Mp3CutterSongAdapter extends RecyclerView.Adapter {

    /**
     * Base URI for album artwork; appending an album id gives the image URI for that album.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    List<Song> songs;
    LayoutInflater inflater;
    Mp3Cutter activity;
    String theme;
    SharedPreferences prefs;


    public Mp3CutterSongAdapter(Mp3Cutter activity, ArrayList<Song> songs) {
        this.activity = activity;
        this.songs = songs;
        inflater = LayoutInflater.from(activity);
        prefs = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE);
        theme = prefs.getString("theme_selection", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1, so every Song in the list must carry one
        // of those two values.
        RecyclerView.ViewHolder holder = null;
        System.out.println("========viewtype=========" + viewType);


        switch (viewType) {
            case 0:
                holder = new SongViewHolder(inflater.inflate(
                        R.layout.song_list_item, parent, false));
                break;
            case 1:
                holder = new NativeAdViewHolder(inflater.inflate(
                        R.layout.list_item_native, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only type 0 is bound; ad rows of type 1 get no data here.
        switch (holder.getItemViewType()) {
            // for music
            case 0:
                SongViewHolder songViewHolder = (SongViewHolder) holder;

                if (theme.equals("light_theme")) {
                    songViewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.text_black));
                } else {
                    songViewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                }

                songViewHolder.nameView.setText(songs.get(position).title);
                songViewHolder.artistView.setText(songs.get(position).artist);

                Long duration = songs.get(position).duration;


                // For example 245,000 ms is 245 s, giving seconds 5, minutes 4, hours 0 and the
                // text 04:05; a nonzero hour count adds a leading hh: field.
                int seconds = (int) (duration / 1000) % 60;
                int minutes = (int) ((duration / (1000 * 60)) % 60);
                int hours = (int) ((duration / (1000 * 60 * 60)) % 24);

                songViewHolder.durationView.setText(hours == 0 ? String.format("%02d:%02d",
                        minutes,
                        seconds) : String.format("%02d:%02d:%02d", hours, minutes, seconds));

                RequestManager request = Glide.with(activity);

                Long song_id = songs.get(position).id;
                Long album_id = songs.get(position).albumId;
                // A negative albumId falls back to the per-song art URI built from the song id;
                // otherwise the album id is appended to ALBUM_ART_URI, so album 12 gives
                // .../albumart/12.
                Uri albumArtUri = album_id < 0
                        ? Uri.parse("content://media/external/audio/media/" + song_id + "/albumart")
                        : ContentUris.withAppendedId(ALBUM_ART_URI, album_id);

                // Glide.with(activity) ties the load to the activity's lifecycle; centerCrop fills
                // the image view and crops whatever overflows.
                request.load(albumArtUri)
                        .centerCrop()
                        .into(songViewHolder.imageView);


                // The click reads the song from songs at the position captured when this row was
                // bound.
                songViewHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Mp3Cutter instance = activity;
                        Song song = songs.get(position);
                        // A fresh value is drawn from the activity's choices on every tap and
                        // stored in instance.position; it reaches the editor as the "random"
                        // extra.
                        instance.position = instance.choices[instance.random.nextInt(instance.choices.length)];
                        if (!ActivityHelper.check(instance)) {
                            Intent intent = new Intent(instance, RingdroidEditActivity.class);
                            intent.putExtra("key", song.path);
                            intent.putExtra("random", instance.position);
                            instance.startActivity(intent);
                            Mp3Cutter.searchQuery = null;
                        } else if (instance.position == 3 || instance.position == 5) {
                            Intent intent = new Intent(instance, RingdroidEditActivity.class);
                            intent.putExtra("key", song.path);
                            intent.putExtra("random", instance.position);
                            instance.startActivity(intent);
                            Mp3Cutter.searchQuery = null;
                        } else {
                            Intent intent = new Intent(instance, RingdroidEditActivity.class);
                            intent.putExtra("key", song.path);
                            intent.putExtra("random", instance.position);
                            instance.startActivity(intent);
                            Mp3Cutter.searchQuery = null;
                        }
                    }
                });

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each Song carries its own row type, which onCreateViewHolder uses to choose between the
        // song and native-ad layouts.
        return songs.get(position).viewType;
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
     * Holds only an ad row's inflated view; it caches no child views and is never bound.
     */
    public static final class NativeAdViewHolder extends RecyclerView.ViewHolder {


        public NativeAdViewHolder(View view) {
            super(view);


        }

    }


    /**
     * Has no more button, unlike the merged-song holder; main_layout is the tap target for the
     * whole row.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, artistView, durationView;
        private ImageView imageView;
        private RelativeLayout layout;


        public SongViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.songName);
            artistView = (TextView) view.findViewById(R.id.songartist);
            durationView = (TextView) view.findViewById(R.id.songduration);
            imageView = (ImageView) view.findViewById(R.id.songImage);
            layout = (RelativeLayout) view.findViewById(R.id.main_layout);


        }

    }


}
