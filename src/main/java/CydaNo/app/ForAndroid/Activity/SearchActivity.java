package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SearchResultAdapter;
import CydaNo.app.ForAndroid.adapter.SongAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Songs whose title holds the search text. With "extraData" "Tageditor" a tap opens a sheet to
 * add the song to the merger's list, preview it, share it, see its details or delete it. The sheet's
 * actions are the listener classes below; as a Runnable this screen moves the preview's seek bar
 * along.
 */
public class SearchActivity extends AppCompatActivity implements Runnable {

    public SearchView searchView;
    public String extraData;
    public ExpandableRelativeLayout expandableLayout;
    public ImageView playPauseImageView;
    public SeekBar seekBarPreview;
    MediaPlayer previewPlayer;
    final Handler handler = new Handler();
    final ArrayList<Song> results = new ArrayList<>();
    SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        extraData = getIntent().getStringExtra("extraData");
        adapter = new SearchResultAdapter(this, results);
        searchView = setUp(this, results, adapter);
        refresh();
    }

    /**
     * Lays out a search screen, this one or SearchMergeActivity: the toolbar with the open search
     * view, whose text filters results, and the list of results under it, shown by adapter.
     */
    static SearchView setUp(AppCompatActivity activity, final List<Song> results, final RecyclerView.Adapter adapter) {
        activity.setContentView(R.layout.activity_search);
        ActivityHelper.paintBackground(activity, activity.findViewById(R.id.activity_search));
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        MediaListRefresher.attach(activity);
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        SearchView searchView = (SearchView) activity.findViewById(R.id.searchview);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText, results);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        return searchView;
    }

    /** Fills results with the listed songs whose title holds the query, ignoring case; all for none. */
    static void filter(String query, List<Song> results) {
        results.clear();
        String wanted = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (Song song : MediaListRefresher.getSongs()) {
            if (song.title != null && song.title.toLowerCase(Locale.ROOT).contains(wanted)) {
                results.add(song);
            }
        }
    }

    void refresh() {
        filter(searchView.getQuery().toString(), results);
        adapter.notifyDataSetChanged();
    }

    /** Plays the song in the sheet's preview row from its start. */
    void playPreview(Song song) {
        stopPreview();
        previewPlayer = new MediaPlayer();
        try {
            previewPlayer.setDataSource(song.path);
            previewPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            stopPreview();
            Toast.makeText(this, "Cannot play " + song.title, Toast.LENGTH_SHORT).show();
            return;
        }
        seekBarPreview.setMax(previewPlayer.getDuration());
        previewPlayer.start();
        playPauseImageView.setImageResource(R.drawable.ic_pause);
        handler.post(this);
    }

    void stopPreview() {
        handler.removeCallbacks(this);
        if (previewPlayer != null) {
            previewPlayer.release();
            previewPlayer = null;
        }
    }

    /** Moves the seek bar with the preview twice a second while it plays. */
    @Override
    public void run() {
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            seekBarPreview.setProgress(previewPlayer.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    /**
     * Sheet action "Add in list": returns the song to the screen that opened the search.
     */
    public static final class AddInListClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final BottomSheetDialog sheet;
        final Song song;

        public AddInListClickListener(SearchActivity activity, BottomSheetDialog sheet, Song song) {
            this.activity = activity;
            this.sheet = sheet;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            sheet.dismiss();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("Song", song));
            activity.finish();
        }
    }

    /**
     * Sheet action "Play preview": opens the preview row and plays the song in it.
     */
    public static final class PlayPreviewClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final LinearLayout previewLayout;
        final Song song;

        public PlayPreviewClickListener(SearchActivity activity, LinearLayout previewLayout, Song song) {
            this.activity = activity;
            this.previewLayout = previewLayout;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            activity.expandableLayout.expand();
            previewLayout.setVisibility(View.VISIBLE);
            activity.playPreview(song);
        }
    }

    /**
     * Sheet action "Share": sends the song's MediaStore row through the chooser.
     */
    public static final class ShareClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final BottomSheetDialog sheet;
        final Song song;

        public ShareClickListener(SearchActivity activity, BottomSheetDialog sheet, Song song) {
            this.activity = activity;
            this.sheet = sheet;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            sheet.dismiss();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
            activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
        }
    }

    /**
     * Sheet action "Detail info": shows the song in SongPreviewActivity.
     */
    public static final class DetailInfoClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final BottomSheetDialog sheet;
        final Song song;

        public DetailInfoClickListener(SearchActivity activity, BottomSheetDialog sheet, Song song) {
            this.activity = activity;
            this.sheet = sheet;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            sheet.dismiss();
            activity.startActivity(new Intent(activity, SongPreviewActivity.class).putExtra("newsonguri", song.path));
        }
    }

    /**
     * Sheet action "Delete": removes the song's MediaStore row and file, then the row from the results.
     */
    public static final class DeleteClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final BottomSheetDialog sheet;
        final Song song;

        public DeleteClickListener(SearchActivity activity, BottomSheetDialog sheet, Song song) {
            this.activity = activity;
            this.sheet = sheet;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            sheet.dismiss();
            SongAdapter.deleteFromMediaStore(song.path, activity);
            activity.refresh();
        }
    }

    /**
     * The preview's play/pause button: pauses a playing preview, resumes a paused one, or starts the
     * song when none is loaded.
     */
    public static final class PlayPauseClickListener implements View.OnClickListener {
        final SearchActivity activity;
        final Song song;

        public PlayPauseClickListener(SearchActivity activity, Song song) {
            this.activity = activity;
            this.song = song;
        }

        @Override
        public final void onClick(View view) {
            if (activity.previewPlayer == null) {
                activity.playPreview(song);
            } else if (activity.previewPlayer.isPlaying()) {
                activity.previewPlayer.pause();
                activity.playPauseImageView.setImageResource(R.drawable.ic_play);
            } else {
                activity.previewPlayer.start();
                activity.playPauseImageView.setImageResource(R.drawable.ic_pause);
                activity.handler.post(activity);
            }
        }
    }

    /**
     * Closing the sheet stops its preview.
     */
    public static final class SheetDismissListener implements DialogInterface.OnDismissListener {
        final SearchActivity activity;

        public SheetDismissListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            activity.stopPreview();
        }
    }

    /**
     * Moving the preview's seek bar moves the preview to that point.
     */
    public static final class PreviewSeekListener implements SeekBar.OnSeekBarChangeListener {
        final SearchActivity activity;

        public PreviewSeekListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && activity.previewPlayer != null) {
                activity.previewPlayer.seekTo(progress);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
