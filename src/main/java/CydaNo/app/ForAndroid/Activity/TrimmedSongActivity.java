/*
 * Lists the songs held by MediaListRefresher and labels each one as a ringtone, alarm or
 * notification tone. onCreate applies the saved theme and toolbar. It then calls loadSongs
 * directly below API 23 or when the storage permissions are already held; otherwise it asks for
 * them with request code 103. The permission result either loads the songs or offers a snackbar
 * that opens the app's settings page with request code 200. On return from that page,
 * onActivityResult checks write access again before loading. loadSongs reads three sets of tone
 * titles from MediaStore, marks the matching songs by title, and binds them to a SongAdapter.
 */
package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.adapter.SongAdapter;
import CydaNo.app.ForAndroid.util.ActivityHelper;
import CydaNo.app.ForAndroid.view.LoadingDialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

public class TrimmedSongActivity extends AppCompatActivity implements MediaListRefresher.MediaListener {

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String themeSelection;
    String theme;
    /**
     * Tinted black on the light theme and white on the dark one so that it contrasts with the
     * background.
     */
    Drawable moreIcon;
    Toolbar toolbar;
    RelativeLayout layout;
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Taken from MediaListRefresher.getSongs; loadSongs writes toneType onto the Song objects in
     * this list in place.
     */
    public List<Song> songs;

    public SongAdapter songAdapter;
    public TextView noDataText;
    private boolean initialized = false;
    /**
     * These lists are filled by loadSongs. Only songTitles is cleared first, so the tone lists
     * gain repeats if loadSongs runs again, which changes nothing because they are used only for
     * equality matches.
     */
    ArrayList<String> notificationTitles = new ArrayList<>();
    ArrayList<String> songTitles=new ArrayList<>();
    ArrayList<String> alarmTitles=new ArrayList<>();
    ArrayList<String> ringtoneTitles=new ArrayList<>();
    public RecyclerView recyclerView;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moreIcon = getResources().getDrawable(R.drawable.ic_more);
        prefs = getSharedPreferences("userPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        theme = prefs.getString("theme", "");

        if(theme.equals("Black_pink")) {
            setTheme(R.style.Theme_black_pink);
        }
        else if(theme.equals("Blue")) {
            setTheme(R.style.Theme_blue);
        }
        else if(theme.equals("Orange")) {
            setTheme(R.style.Theme_orange);
        }else if(theme.equals("Black_Red")) {
            setTheme(R.style.Theme_Black_red);
        }else if(theme.equals("Black_Purple")) {
            setTheme(R.style.Theme_black_purple);
        }else if(theme.equals("Cyan")) {
            setTheme(R.style.Theme_cyan);
        }else if(theme.equals("Black_Yellow")) {
            setTheme(R.style.Theme_black_yellow);
        }else if(theme.equals("Sky")) {
            setTheme(R.style.Theme_sky);
        }else if(theme.equals("Parrot")) {
            setTheme(R.style.Theme_parrot);
        }else {
            // "Black_Golden" and any unknown value
            setTheme(R.style.Theme_black_golden);
        }

        setContentView(R.layout.activity_trimmed_song);
        InterstitialAds.showInterstitial(this);

        layout = (RelativeLayout) findViewById(R.id.activity_trimmed_song);

        themeSelection = prefs.getString("theme_selection","");
        //preferences light theme
        if(themeSelection.equals("light_theme")) {
            layout.setBackgroundColor(getResources().getColor(R.color.white));
            moreIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));


        }else{
            layout.setBackgroundColor(getResources().getColor(R.color.black_theme));
            moreIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));


        }
        //////toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Trimmed Songs");
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

            }
        }
        // Runtime permission requests exist only from API 23 (M); on older versions the
        // permissions granted at install time are enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadSongs();
        }else {
            // If any of the three checks fails, all three are requested together; code 103 is
            // matched in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_SETTINGS}, 103);
            }else
            {
                loadSongs();
            }
        }
    }
    private void loadSongs(){
        MediaListRefresher.attach(this);
        // The queries and matching below run on the calling thread between this show and the
        // dismiss after the adapter is built.
        loadingDialog = LoadingDialog.show(this,"");
        prefs = getSharedPreferences("userPref", Context.MODE_PRIVATE);
        songs =MediaListRefresher.getSongs();
        // A null projection returns every column. The selection keeps rows flagged as ringtones,
        // and the title order does not affect the matching below.
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.IS_RINGTONE+ "!= 0",
                null,
                MediaStore.Audio.Media.TITLE + " ASC");


        // Only titles are collected; the other columns of each row are ignored.
        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()) {
                String title =cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                ringtoneTitles.add(title);
            }
        }
        cursor.close();

        cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.IS_ALARM+ "!= 0",
                null,
                MediaStore.Audio.Media.TITLE + " ASC");
        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()) {
                String title =cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                alarmTitles.add(title);
            }
        }
        cursor.close();

        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Audio.Media.IS_NOTIFICATION+ "!= 0",
                null,
                MediaStore.Audio.Media.TITLE + " ASC");

        if(cursor!=null && cursor.getCount()>0){
            while(cursor.moveToNext()) {
                String title =cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                notificationTitles.add(title);
            }
        }
        cursor.close();

        // songTitles is filled afresh in the same order as songs, so index i refers to the same
        // song in both lists.
        songTitles.clear();
        for(int j=0;j<songs.size();j++){
            songTitles.add(songs.get(j).title);
        }
        // label each song by the tone list its title appears in; later lists win
        for(int i=0;i<songTitles.size();i++){
            for(int r=0;r<ringtoneTitles.size();r++){
                if(songTitles.get(i).equals(ringtoneTitles.get(r))){
                    songs.get(i).toneType="Ringtone";
                }
            }
        }
        // Example: a title found in both the ringtone and alarm lists is set to "Ringtone" by the
        // first pass and then "Alram" by this one. Songs that match no list keep whatever toneType
        // they already had. Matching is on the exact title, so different files that share a title
        // are all labelled alike.
        for(int i=0;i<songTitles.size();i++){
            for(int r=0;r<alarmTitles.size();r++){
                if(songTitles.get(i).equals(alarmTitles.get(r))){
                    songs.get(i).toneType="Alram";
                }
            }
        }
        for(int i=0;i<songTitles.size();i++){
            for(int r=0;r<notificationTitles.size();r++){
                if(songTitles.get(i).equals(notificationTitles.get(r))){
                    songs.get(i).toneType="Notification";
                }
            }
        }
        // The adapter gets the same list object that was just labelled.
        songAdapter = new SongAdapter(this,songs);
        loadingDialog.dismiss();

        recyclerView = (RecyclerView)findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(TrimmedSongActivity.this));
        recyclerView.setAdapter(songAdapter);
        noDataText = (TextView) findViewById(R.id.nodatatext);
        // The empty-list message is only ever made visible here, never hidden again.
        if (songs.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        }
        ActivityHelper.setup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked; results follow the order of the request, so it is
            // the WRITE_EXTERNAL_STORAGE result.
            case 103: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // A SecurityException from the queries is only printed, and the list is
                        // not built.
                        loadSongs();
                    } catch (SecurityException e) {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                } else {
                    System.out.println("permission denied");
                    // Anchored on the root layout, which onCreate has already looked up.
                    Snackbar snackbar = Snackbar.make(layout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(getResources().getColor(R.color.white));

                    // snackbar_text is the design library's id for the snackbar's message view; it
                    // is recoloured to show against the white background.
                    TextView textView = (TextView)view.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.edittext));

                    snackbar.setAction("Settings", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", TrimmedSongActivity.this.getPackageName(), null);
                            intent.setData(uri);
                            // Opens this app's details page in system settings; request code 200
                            // is handled in onActivityResult.
                            startActivityForResult(intent, 200);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Songs load on return from settings whatever the result code, once storage access
                // has been granted there.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    loadSongs();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with unregister in onPause, so the refresher reaches this activity only while it
        // is in front.
        MediaListRefresher.register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MediaListRefresher.unregister(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes here, unlike SongPreviewActivity, which routes back through
                // Dashboard.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
