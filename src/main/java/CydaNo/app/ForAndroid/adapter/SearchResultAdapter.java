/*
 * Shows the song search results in SearchActivity's RecyclerView, with two row kinds picked by
 * each Song's viewType field. Type 0 is a song row with title, artist, duration and Glide album
 * art; type 1 inflates list_item_native and gets no binding. Tapping a song row clears the search
 * box. If the activity's extraData is "Tageditor", it also opens a bottom sheet of actions for
 * that song. Each action is wired to a listener class nested in SearchActivity. The sheet's
 * expandable layout, play/pause image and seek bar are stored in fields of the activity, replacing
 * those of any earlier sheet.
 */
package CydaNo.app.ForAndroid.adapter;

import CydaNo.app.ForAndroid.Activity.SearchActivity;
import CydaNo.app.ForAndroid.Model.Song;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public final class SearchResultAdapter extends RecyclerView.Adapter
{
    /**
     * Album ids are appended to this base URI when a song has an album.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    SearchActivity activity;
    List<Song> songs;
    LayoutInflater inflater;
    SharedPreferences preferences;
    /**
     * Read once in the constructor; only the exact value "light_theme" gives dark title text.
     */
    String themeSelection;

    public SearchResultAdapter(SearchActivity activity, ArrayList<Song> songs)
    {
        this.activity = activity;
        this.songs = songs;
        this.inflater = LayoutInflater.from(activity);
        this.preferences = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE);
        this.themeSelection = this.preferences.getString("theme_selection", "");
    }

    /**
     * viewType comes from getItemViewType, which returns the song's own viewType; only 0 and 1
     * have a layout here.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 0:
                viewHolder = new SongViewHolder(this.inflater.inflate(R.layout.song_list_item, parent, false));
                break;
            case 1:
                viewHolder = new NativeViewHolder(this.inflater.inflate(R.layout.list_item_native, parent, false));
                break;
        }
        
        return viewHolder;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only type 0 has a case, so native rows are left exactly as inflated.
        switch(viewHolder.getItemViewType()){
            case 0:
            	SongViewHolder holder = (SongViewHolder)viewHolder;

            	// Set in both branches so a recycled holder never keeps the previous colour.
            	if(this.themeSelection.equals("light_theme")) {
                	holder.songName.setTextColor(this.activity.getResources().getColor(R.color.text_black));
            	} else {
                	holder.songName.setTextColor(this.activity.getResources().getColor(R.color.white));
            	}
            	holder.songName.setText(this.songs.get(position).title);
            	holder.songArtist.setText(this.songs.get(position).artist);

            	// Must be non-null, since it is unboxed in the division below.
            	Long duration = this.songs.get(position).duration;
            	// Example: 3,725,000 ms gives 1 h, 2 min and 5 s and shows "01:02:05". 185,000 ms
            	// shows "03:05". Hours wrap at 24, so 90,000,000 ms (25 h) shows
            	// "01:00:00".
            	int seconds = (int)(duration / 1000L) % 60;
            	int minutes = (int)(duration / 60000L % 60L);
            	int hours = (int)(duration / 3600000L % 24L);
            	holder.songDuration.setText(hours == 0 ?
                        String.format("%02d:%02d", minutes, seconds) :
                        String.format("%02d:%02d:%02d", hours, minutes, seconds));
            	// Requests are bound to the activity, so loads are tied to its lifecycle.
            	RequestManager imageRequest = Glide.with(this.activity);
            	Long songId = this.songs.get(position).id;
            	Long albumId = this.songs.get(position).albumId;
            	
            	// Album art: per-song URI when there is no album id, otherwise the album's art URI
            	imageRequest.load(albumId < 0L ? Uri.parse("content://media/external/audio/media/" + songId + "/albumart") : ContentUris.withAppendedId(albumArtUri, albumId)).centerCrop().into(holder.songImage);
            	// Replaced on each bind; it reads the song at the position captured when this bind
            	// ran.
            	holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            		public final void onClick(View view) {
                        SearchActivity searchActivity = SearchResultAdapter.this.activity;
                        final Song song = SearchResultAdapter.this.songs.get(position);
                        
                        ((EditText)searchActivity.searchView.findViewById(R.id.search_src_text)).setText("");
                        
                        // Any other extraData value, or null, leaves the tap with only the cleared
                        // search text.
                        if ((searchActivity.extraData != null) && (searchActivity.extraData.contentEquals("Tageditor"))) {
                        	BottomSheetDialog sheetDialog = new BottomSheetDialog(searchActivity);
                            sheetDialog.setContentView(searchActivity.getLayoutInflater().inflate(R.layout.bottomsheetview, null));
                            // Stored on the activity rather than locally; each new sheet
                            // overwrites this field and the two view fields below.
                            searchActivity.expandableLayout = ((ExpandableRelativeLayout)sheetDialog.findViewById(R.id.expandableLayout1));

                            final TextView songNameTextView = (TextView)sheetDialog.findViewById(R.id.SongNameTextView);
                            TextView addInListTextView = (TextView)sheetDialog.findViewById(R.id.AddInListTextView);
                            TextView playPreviewTextView = (TextView)sheetDialog.findViewById(R.id.PlayPreviewTextView);
                            final TextView shareTextView = (TextView)sheetDialog.findViewById(R.id.ShareTextView);
                            final TextView detailInfoTextView = (TextView)sheetDialog.findViewById(R.id.DetailInfoTextView);
                            TextView deleteTextView = (TextView)sheetDialog.findViewById(R.id.DeleteTextView);
                            // This preview area goes to the play-preview listener instead of the
                            // dialog.
                            LinearLayout mainLayout = (LinearLayout)sheetDialog.findViewById(R.id.PreViewLayout);
                            searchActivity.playPauseImageView = ((ImageView)sheetDialog.findViewById(R.id.PlayPauseImageview));
                            searchActivity.seekBarPreview = ((SeekBar)sheetDialog.findViewById(R.id.SeekBarPreview));

                            // All views were looked up before show(), so the listeners below are
                            // attached to the sheet's own views.
                            sheetDialog.show();
                            songNameTextView.setText(song.title);

                            // Each action listener gets the activity and this song. Most also get
                            // the dialog; the preview listener gets the preview layout instead.
                            addInListTextView.setOnClickListener(new SearchActivity.AddInListClickListener(searchActivity, sheetDialog, song));
                            playPreviewTextView.setOnClickListener(new SearchActivity.PlayPreviewClickListener(searchActivity, mainLayout, song));
                            shareTextView.setOnClickListener(new SearchActivity.ShareClickListener(searchActivity, sheetDialog, song));
                            detailInfoTextView.setOnClickListener(new SearchActivity.DetailInfoClickListener(searchActivity, sheetDialog, song));
                            deleteTextView.setOnClickListener(new SearchActivity.DeleteClickListener(searchActivity, sheetDialog, song));
                            // Uses the play/pause view just stored on the activity, so it targets
                            // this sheet's button.
                            searchActivity.playPauseImageView.setOnClickListener(new SearchActivity.PlayPauseClickListener(searchActivity, song));
                            // The dismiss listener receives only the activity, not the song or the
                            // dialog.
                            sheetDialog.setOnDismissListener(new SearchActivity.SheetDismissListener(searchActivity));
                            // The seek listener receives only the activity and works with the seek
                            // bar stored there.
                            searchActivity.seekBarPreview.setOnSeekBarChangeListener(new SearchActivity.PreviewSeekListener(searchActivity));
                        }
                    }
                });
            	
        }
    }

    /**
     * Ids equal positions, so an item's id shifts when rows before it are added or removed.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final int getItemCount() {
        return this.songs.size();
    }

    /**
     * Each Song carries its own row type; a value other than 0 or 1 has no layout in
     * onCreateViewHolder.
     */
    public final int getItemViewType(int position) {
        return this.songs.get(position).viewType;
    }

    /**
     * Keeps no view references, because native rows are never bound.
     */
    public static final class NativeViewHolder extends RecyclerView.ViewHolder {
        public NativeViewHolder(View paramView) {
            super(paramView);
        }
    }

    /**
     * Caches the song row's views when the holder is created, so each bind only sets text, colour,
     * image and a click listener.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {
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
            this.songImage = ((android.widget.ImageView)paramView.findViewById(R.id.songImage));
            this.mainLayout = ((RelativeLayout)paramView.findViewById(R.id.main_layout));

        }
    }
}
