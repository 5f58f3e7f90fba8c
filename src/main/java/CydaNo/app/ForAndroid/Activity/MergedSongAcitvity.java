package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.MergedSongAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * The songs in the app folder, where merged songs are saved. A tap plays one; the more button
 * opens the options sheet.
 */
public class MergedSongAcitvity extends AppCompatActivity implements MediaListRefresher.MediaListener {

    public MergedSongAdapter adapter;
    public List<Song> songs;
    public TextView noDataText;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmed_song);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_trimmed_song));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Merged Songs");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list is reloaded in place, so a delete shows once the adapter is notified.
        MediaListRefresher.attach(this);
        songs = MediaListRefresher.getSongs();
        adapter = new MergedSongAdapter(this, songs);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataText = (TextView) findViewById(R.id.nodatatext);
        if (songs.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        }
        ActivityHelper.setup(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaListRefresher.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaListRefresher.unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
