package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.util.ActivityHelper;
import CydaNo.app.ForAndroid.util.Mp3File;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Joins the chosen MP3 songs, in the order they were added, into one file in the app folder,
 * adds it to MediaStore and shows it in SongPreviewActivity. Songs are picked in
 * SearchMergeActivity (Add) or SearchActivity (the toolbar search), which return them as "Song".
 */
public class MergeMp3Activity extends AppCompatActivity {

    private static final int PICK_SONG = 1;
    final ArrayList<Song> songs = new ArrayList<>();
    final ArrayList<String> titles = new ArrayList<>();
    ArrayAdapter<String> titleAdapter;
    EditText nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_mp3);
        ActivityHelper.paintBackground(this, findViewById(R.id.activity_merge_mp3));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("MP3 Merger");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        ((ListView) findViewById(R.id.list)).setAdapter(titleAdapter);
        nameText = (EditText) findViewById(R.id.filename);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick(SearchMergeActivity.class);
            }
        });
        findViewById(R.id.merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                merge();
            }
        });
    }

    private void pick(Class<?> screen) {
        startActivityForResult(new Intent(this, screen).putExtra("extraData", "Tageditor"), PICK_SONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_SONG && resultCode == RESULT_OK && data != null) {
            Song song = data.getParcelableExtra("Song");
            songs.add(song);
            titles.add(song.title);
            titleAdapter.notifyDataSetChanged();
        }
    }

    void merge() {
        String name = nameText.getText().toString().trim();
        if (songs.size() < 2) {
            Toast.makeText(this, "Add at least two songs", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.isEmpty()) {
            Toast.makeText(this, "Enter a name", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Mp3File> parts = new ArrayList<>();
        for (Song song : songs) {
            try {
                parts.add(Mp3File.read(song.path));
            } catch (IOException e) {
                Toast.makeText(this, "Only MP3 files can be merged: " + song.title, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        File dir = new File(ActivityHelper.appFolder(this));
        dir.mkdirs();
        File out = new File(dir, name + ".mp3");
        long duration = 0;
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                for (Mp3File part : parts) {
                    duration += part.write(stream, 0, part.durationMs());
                }
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "Could not save " + out.getPath(), Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityHelper.addToMediaStore(this, out, name, duration, MediaStore.Audio.Media.IS_MUSIC);
        startActivity(new Intent(this, SongPreviewActivity.class).putExtra("newsonguri", out.getPath()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Search").setIcon(android.R.drawable.ic_menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            pick(SearchActivity.class);
        }
        return true;
    }
}
