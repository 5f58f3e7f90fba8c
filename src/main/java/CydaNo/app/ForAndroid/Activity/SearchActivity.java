package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SearchResultAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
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
 * actions are the SearchActivity$n classes beside this one; as a Runnable this screen moves the
 * preview's seek bar along.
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
}
