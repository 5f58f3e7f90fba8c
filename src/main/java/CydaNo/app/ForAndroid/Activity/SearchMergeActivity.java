package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SearchMergeAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Songs whose title holds the search text, to pick one: with "extraData" "Tageditor" the tapped
 * song is returned to the merger, with "mp3Cutter" it opens in the cutter editor, starting from
 * Mp3Cutter.searchQuery.
 */
public class SearchMergeActivity extends AppCompatActivity {

    public SearchView searchView;
    public String extraData;
    final ArrayList<Song> results = new ArrayList<>();
    SearchMergeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_search));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        extraData = getIntent().getStringExtra("extraData");
        MediaListRefresher.attach(this);
        adapter = new SearchMergeAdapter(this, results);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        searchView = (SearchView) findViewById(R.id.searchview);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SearchActivity.filter(newText, results);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        String query = "mp3Cutter".equals(extraData) ? Mp3Cutter.searchQuery : null;
        searchView.setQuery(query, false);
        SearchActivity.filter(query, results);
        adapter.notifyDataSetChanged();
    }
}
