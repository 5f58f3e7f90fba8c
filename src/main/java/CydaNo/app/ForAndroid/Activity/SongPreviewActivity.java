/*
 * Shows the details of one audio file whose file path arrives in the "newsonguri" extra. It
 * applies the saved theme, looks up the MediaStore row whose DATA column equals that path, and
 * fills in the title, artist, length, extension, path and album art. Play hands the song to
 * another app to view, and share sends it through a chooser; both take their URI from
 * songContentUri, which uses the MediaStore row id when one was found. While resumed, the activity
 * listens to PlayerController and switches the button label between Play and Pause. Back and Up
 * both return to Dashboard instead of simply finishing.
 */
package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.PlayerController;
import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.util.ActivityHelper;
import CydaNo.app.ForAndroid.util.AlbumArtLoader;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;

import songmerger.songcutter.mergeranyaudio.R;

public class SongPreviewActivity extends AppCompatActivity
    implements PlayerController.PlaybackListener
{

    private Toolbar toolbar;
    /**
     * Stays null when no MediaStore row matches the path, and songContentUri relies on that null
     * to fall back to FileProvider.
     */
    private Long songId;
    private String songTitle;
    private String songUri;
    private String artistName;
    /**
     * Length in milliseconds from the DURATION column, or 0 when no row matched.
     */
    private Long durationMs;
    private TextView songName;
    private TextView songArtist;
    private String songPath;
    private TextView songType;
    private TextView songDuration;
    private Button playButton;
    private ImageView songImage;
    private TextView pathText;
    private ImageView shareImage;
    private LinearLayout adLayout;
    LinearLayout activityLayout;
    SharedPreferences prefs;
    String themeSelection;
    String theme;
    SharedPreferences.Editor prefsEditor;
    private NativeExpressAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("userPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The empty default means a missing preference drops through every branch to the final
        // else.
        theme = prefs.getString("theme", "");



        // setTheme has to run before setContentView so that the inflated views pick up the chosen
        // theme's attributes.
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

        setContentView(R.layout.activity_song_preview);

        InterstitialAds.showInterstitial(this);

        MediaListRefresher.attach(this);

        adLayout = (LinearLayout)findViewById(R.id.NativeAdLayout);

        // Separate from "theme": it only switches the background and the title colour. Any value
        // other than "light_theme", including a missing one, gives the dark look.
        themeSelection = prefs.getString("theme_selection","");


        activityLayout=(LinearLayout)findViewById(R.id.activity_merger);
        songName = (TextView)findViewById(R.id.songName);
        //preferences light theme
        if(themeSelection.equals("light_theme")) {
            activityLayout.setBackgroundColor(getResources().getColor(R.color.white));
            songName.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            activityLayout.setBackgroundColor(getResources().getColor(R.color.black_theme));
            songName.setTextColor(getResources().getColor(R.color.white));

        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }


        // The extra holds a file-system path rather than a content URI: it is matched against the
        // DATA column and passed to new File in songContentUri.
        songUri = getIntent().getExtras().getString("newsonguri");



        playButton = (Button)findViewById(R.id.PlayButton);
        songArtist = (TextView)findViewById(R.id.songartist);
        songType = (TextView)findViewById(R.id.songtypeformate);
        songDuration = (TextView)findViewById(R.id.songduration);
        pathText = (TextView)findViewById(R.id.songpathTextView);
        shareImage = (ImageView)findViewById(R.id.ShareImageView);
        songImage = (ImageView)findViewById(R.id.songImage);


        // Exact match on the stored file path, which is bound as a selection argument.
        String where = MediaStore.Audio.Media.DATA +" == ?";
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                where, new String[] {songUri},
                null);



        // A file with no row yet shows its own path and no length. If several rows match, the
        // values from the last row read are kept.
        songPath = songUri;
        durationMs = 0L;
        while(cursor.moveToNext()){

            // Column indexes follow the projection order: 0 _ID, 1 TITLE, 2 ARTIST, 3 DURATION, 4
            // DATA.
            songId = cursor.getLong(0);
            songTitle = cursor.getString(1);
            artistName = cursor.getString(2);

            durationMs = cursor.getLong(3);
            songPath = cursor.getString(4);


        }
        cursor.close();
        pathText.setText(songPath);

        // With no matching row, songTitle and artistName are still null here.
        songName.setText(songTitle);
        // Example: 3,725,000 ms gives 3725 s, so seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and
        // hours 1, shown as "01:02:05". Hours wrap at 24.
        int seconds = (int) (durationMs / 1000) % 60;
        int minutes = (int) ((durationMs / (1000 * 60)) % 60);
        int hours = (int) ((durationMs / (1000 * 60 * 60)) % 24);
        // hours are only shown when the song is at least an hour long
        songDuration.setText(""+ (hours == 0
                ? String.format("%02d:%02d", minutes, seconds)
                : String.format("%02d:%02d:%02d", hours, minutes, seconds))
        );
        songArtist.setText(artistName);
        // Extension including its dot, taken from the last '.'; for example "/music/a.b.mp3" gives
        // ".mp3".
        songType.setText(songPath.substring(songPath.lastIndexOf("."),songPath.length()));

        Bitmap bitmap = AlbumArtLoader.load(songPath);
        // When the loader returns null, the bundled default image is shown instead.
        if(bitmap == null){
            songImage.setImageDrawable(getResources().getDrawable(R.drawable.defualt_image));
        }else{
            songImage.setImageBitmap(bitmap);
        }


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                intent.setDataAndType(songContentUri(), "audio/*");
                // Lets the receiving app read the content URI, which a FileProvider URI needs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                // Shares the same song as the play button through the system chooser.
                share.putExtra(Intent.EXTRA_STREAM, songContentUri());
                startActivity(Intent.createChooser(share, "Share Sound File"));
            }
        });
        ActivityHelper.setup(this);
    }

    /**
     * What other apps are given to read the song: its MediaStore row, or for a file with no row yet
     * the app's FileProvider.
     */
    private Uri songContentUri() {
        // The authority must match a provider declared as "<package>.fileprovider", and the file
        // must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        if (songId == null)
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(songUri));
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Registered here and removed in onPause, so callbacks arrive only while the screen is in
        // front. The direct call brings the label in line with any change made while paused.
        PlayerController.addListener(this);
        onPlaybackChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // With CLEAR_TOP, an existing Dashboard in the task is brought forward and every
                // activity above it, this one included, is finished.
                startActivity(new Intent(SongPreviewActivity.this, Dashboard.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the Up button and goes through Dashboard rather than finishing this
        // activity alone.
        startActivity(new Intent(SongPreviewActivity.this, Dashboard.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        PlayerController.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

    }


    @Override
    public void onPlaybackChanged() {
        // The label reads "Pause" only when the controller is connected and playing; the Play
        // button itself opens another app and never calls PlayerController.
        if (PlayerController.isConnected() && PlayerController.isPlaying()) {
            playButton.setText("Pause");
        } else {
            playButton.setText("Play");
        }
    }
}
