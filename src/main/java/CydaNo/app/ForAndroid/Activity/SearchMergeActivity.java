package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SearchMergeAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;

import java.util.ArrayList;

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
        extraData = getIntent().getStringExtra("extraData");
        adapter = new SearchMergeAdapter(this, results);
        searchView = SearchActivity.setUp(this, results, adapter);
        String query = "mp3Cutter".equals(extraData) ? Mp3Cutter.searchQuery : null;
        searchView.setQuery(query, false);
        SearchActivity.filter(query, results);
        adapter.notifyDataSetChanged();
    }
}
