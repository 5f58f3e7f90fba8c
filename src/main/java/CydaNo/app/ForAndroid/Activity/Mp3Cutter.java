package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.Mp3CutterSongAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Every song on the device; a tap opens it in the cutter editor, and the toolbar search opens the
 * matching songs in SearchMergeActivity.
 */
public class Mp3Cutter extends AppCompatActivity {

    /** The last search, read by SearchMergeActivity and cleared once the editor opens. */
    public static String searchQuery;
    /** The entry of choices drawn for the last tap, passed to the editor as "random". */
    public int position;
    public final int[] choices = {1, 2, 3, 4, 5};
    public final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmed_song);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_trimmed_song));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("MP3 Cutter");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MediaListRefresher.attach(this);
        ArrayList<Song> songs = new ArrayList<>(MediaListRefresher.getSongs());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Mp3CutterSongAdapter(this, songs));
        if (songs.isEmpty()) {
            findViewById(R.id.nodatatext).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search songs");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                startActivity(new Intent(Mp3Cutter.this, SearchMergeActivity.class).putExtra("extraData", "mp3Cutter"));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItem item = menu.add("Search");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setActionView(searchView);
        return true;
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
