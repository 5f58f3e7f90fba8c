package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.RingdroidEditActivity;
import CydaNo.app.ForAndroid.Activity.SearchMergeActivity;
import CydaNo.app.ForAndroid.Model.Song;

import android.content.ContentUris;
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

/**
 * Adapter for picking a song from merge search. Every row uses the song layout, and
 * getItemViewType is not overridden, so all rows are type 0.
 */
public final class SearchMergeAdapter extends RecyclerView.Adapter
{
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    SearchMergeActivity activity;
    List<Song> songs;
    LayoutInflater inflater;
    SharedPreferences preferences;
    String themeSelection;

    /**
     * Keeps the caller's list, not a copy. The theme is read only once, at construction.
     */
    public SearchMergeAdapter(SearchMergeActivity fragmentActivity, ArrayList<Song> paramArrayList)
    {
        this.activity = fragmentActivity;
        this.songs = paramArrayList;
        this.inflater = LayoutInflater.from(fragmentActivity);
        this.preferences = fragmentActivity.getSharedPreferences("userPref", 0);
        this.themeSelection = this.preferences.getString("theme_selection", "");
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        return new SongViewHolder(this.inflater.inflate(R.layout.song_list_item, paramViewGroup, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, final int position) {
    	SongViewHolder songViewHolder = (SongViewHolder)paramViewHolder;
    	
    	// Only "light_theme" gives black text. A missing preference reads as "" and gives white.
    	if(this.themeSelection.equals("light_theme")) {
        	songViewHolder.songName.setTextColor(this.activity.getResources().getColor(R.color.text_black));
    	} else {
        	songViewHolder.songName.setTextColor(this.activity.getResources().getColor(R.color.white));
    	}
    	
        songViewHolder.songName.setText(this.songs.get(position).title);
        songViewHolder.songArtist.setText(this.songs.get(position).artist);
        
        TextView duration = songViewHolder.songDuration;
        // Milliseconds are split into seconds, minutes and hours, with hours wrapping at 24.
        // 3,725,000 ms shows "01:02:05" and 185,000 ms shows "03:05".
        Long l = this.songs.get(position).duration;
        int i = (int)(l / 1000L) % 60;
        int j = (int)(l / 60000L % 60L);
        int k = (int)(l / 3600000L % 24L);
       
        duration.setText(k == 0 ?
                String.format("%02d:%02d", j, i) :
                k == 0 ?
                        "" :
                        String.format("%02d:%02d:%02d", k, j, i));
        
        RequestManager abitmaprequest = Glide.with(this.activity);
        Long songId = this.songs.get(position).id;
        Long albumId = this.songs.get(position).albumId;
        
        // Album art: per-song URI when there is no album id, otherwise the album's art URI
        (abitmaprequest.load(albumId.longValue() < 0L ? Uri.parse("content://media/external/audio/media/" + songId + "/albumart") : ContentUris.withAppendedId(albumArtUri, albumId.longValue()))).centerCrop().into(songViewHolder.songImage);
        // The listener keeps the position from this bind, so the list must be rebound after
        // inserts or removals.
        songViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramView) {
                SearchMergeActivity localSearchMergeActivity = SearchMergeAdapter.this.activity;
                Song localSong = SearchMergeAdapter.this.songs.get(position);
                ((EditText)localSearchMergeActivity.searchView.findViewById(R.id.search_src_text)).setText("");
                
                // With no extra, or a mode other than these two, the tap only clears the search
                // text.
                if (localSearchMergeActivity.extraData != null){
                	if (localSearchMergeActivity.extraData.contentEquals("Tageditor")) {
                        Intent localIntent1 = new Intent();
                        // The Song goes in as an intent extra, so it must be Serializable or
                        // Parcelable. The caller gets it back with result code -1 (RESULT_OK).
                        localIntent1.putExtra("Song", localSong);
                        localSearchMergeActivity.setResult(-1, localIntent1);
                        localSearchMergeActivity.finish();
                      }
                      else if (localSearchMergeActivity.extraData.contentEquals("mp3Cutter"))
                      {
                        Intent localIntent2 = new Intent(localSearchMergeActivity, RingdroidEditActivity.class);
                        // The cutter screen gets only the file path under "key", not the Song.
                        localIntent2.putExtra("key", localSong.path);
                        localSearchMergeActivity.startActivity(localIntent2);
                        // Finishing after the start takes this search screen off the back stack,
                        // so Back from the cutter does not return here.
                        localSearchMergeActivity.finish();
                      }
                }
            }
        });
    }

    public final int getItemCount() {
        return this.songs.size();
    }

    /**
     * Ids are positions, not song ids.
     */
    public final long getItemId(int paramInt) {
        return paramInt;
    }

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
