/*
 * Shows a list of songs in a RecyclerView for SearchMergeActivity: each row gets the title,
 * artist, a clock-style duration and album art loaded with Glide. The title colour comes from a
 * theme string read once from the "userPref" shared preferences when the adapter is built. Tapping
 * a row clears the activity's search box, then looks at the activity's extraData string. For
 * "Tageditor" it returns the song to the caller as the activity result. For "mp3Cutter" it opens
 * RingdroidEditActivity with the song's file path, and both branches close the search screen.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.RingdroidEditActivity;
import CydaNo.app.ForAndroid.Activity.SearchMergeActivity;
import CydaNo.app.ForAndroid.Model.Song;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public final class SearchMergeAdapter extends RecyclerView.Adapter
{
    /**
     * Base URI for album art; for songs that have an album, the album id is appended to it in
     * onBindViewHolder.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    SearchMergeActivity activity;
    /**
     * Kept as passed in, not copied; getItemCount and every bind read this list directly.
     */
    List<Song> songs;
    LayoutInflater inflater;
    SharedPreferences preferences;
    String themeSelection;

    public SearchMergeAdapter(SearchMergeActivity activity, ArrayList<Song> songs)
    {
        this.activity = activity;
        this.songs = songs;
        this.inflater = LayoutInflater.from(activity);
        this.preferences = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE);
        // Read only once, so a theme change shows only in a new adapter; a missing key never
        // equals "light_theme", so such rows get white text.
        this.themeSelection = this.preferences.getString("theme_selection", "");
    }

    /**
     * One layout for every row; viewType is ignored because this adapter has a single row kind.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(this.inflater.inflate(R.layout.song_list_item, parent, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    	SongViewHolder songViewHolder = (SongViewHolder)viewHolder;
    	
    	// Both branches set a colour because holders are recycled, so a colour from a previous
    	// bind must always be overwritten.
    	if(this.themeSelection.equals("light_theme")) {
        	songViewHolder.songName.setTextColor(this.activity.getResources().getColor(R.color.text_black));
    	} else {
        	songViewHolder.songName.setTextColor(this.activity.getResources().getColor(R.color.white));
    	}
    	
        songViewHolder.songName.setText(this.songs.get(position).title);
        songViewHolder.songArtist.setText(this.songs.get(position).artist);
        
        // Unboxed in the arithmetic below, so a song with a null duration throws a
        // NullPointerException here.
        Long duration = this.songs.get(position).duration;
        // Each unit is the whole quotient modulo its range; for example, 65,000 ms gives 65 s, so
        // 5 seconds, 1 minute and 0 hours, shown as "01:05".
        int seconds = (int)(duration / 1000L) % 60;
        int minutes = (int)(duration / 60000L % 60L);
        int hours = (int)(duration / 3600000L % 24L);
       
        // The hour field is dropped only when the wrapped hour count is zero.
        songViewHolder.songDuration.setText(hours == 0 ?
                String.format("%02d:%02d", minutes, seconds) :
                String.format("%02d:%02d:%02d", hours, minutes, seconds));
        
        // Glide is tied to the activity, so loads are tied to its lifecycle.
        RequestManager imageRequest = Glide.with(this.activity);
        Long songId = this.songs.get(position).id;
        Long albumId = this.songs.get(position).albumId;
        
        // Album art: per-song URI when there is no album id, otherwise the album's art URI
        imageRequest.load(albumId < 0L ? Uri.parse("content://media/external/audio/media/" + songId + "/albumart") : ContentUris.withAppendedId(albumArtUri, albumId)).centerCrop().into(songViewHolder.songImage);
        // A new listener is set on every bind, and it uses the position captured at that bind to
        // pick the song.
        songViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SearchMergeActivity searchActivity = SearchMergeAdapter.this.activity;
                Song song = SearchMergeAdapter.this.songs.get(position);
                ((EditText)searchActivity.searchView.findViewById(R.id.search_src_text)).setText("");
                
                // With no extraData, a tap only clears the search text.
                if (searchActivity.extraData != null){
                	if (searchActivity.extraData.contentEquals("Tageditor")) {
                        Intent result = new Intent();
                        // The Song goes in as an intent extra, so it must be Serializable or
                        // Parcelable. The caller gets it back with RESULT_OK.
                        result.putExtra("Song", song);
                        searchActivity.setResult(Activity.RESULT_OK, result);
                        searchActivity.finish();
                      }
                      else if (searchActivity.extraData.contentEquals("mp3Cutter"))
                      {
                        // The editor receives the file path under "key", not the Song object.
                        Intent intent = new Intent(searchActivity, RingdroidEditActivity.class);
                        intent.putExtra("key", song.path);
                        searchActivity.startActivity(intent);
                        // Finishing removes the search screen, so Back from the editor skips it.
                        searchActivity.finish();
                      }
                }
            }
        });
    }

    public final int getItemCount() {
        return this.songs.size();
    }

    /**
     * The id is just the position, so it changes whenever rows move.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder
    {
        private android.widget.TextView songType;
        private android.widget.ImageView songImage;
        private TextView songName;
        private TextView songArtist;
        private TextView songDuration;
        private RelativeLayout mainLayout;
        public SongViewHolder(View paramView) {
            super(paramView);
            this.songName = ((TextView)paramView.findViewById(R.id.songName));
            this.songArtist = ((TextView)paramView.findViewById(R.id.songartist));
            this.songDuration = ((TextView)paramView.findViewById(R.id.songduration));
            this.songType = ((android.widget.TextView)paramView.findViewById(R.id.songtypeformate));
            this.songImage = ((android.widget.ImageView)paramView.findViewById(R.id.songImage));
            this.mainLayout = ((RelativeLayout)paramView.findViewById(R.id.main_layout));

        }
    }
}
