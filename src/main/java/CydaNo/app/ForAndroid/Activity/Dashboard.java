/*
 * Builds the app's home screen, styles it from saved preferences, and routes the user to the
 * merge, cut and saved-output screens once storage access is held. onCreate reads the colour
 * scheme and light/dark choice, tints the icons and applies the theme, and only then inflates the
 * layout and attaches listeners to every tile, row and button. A tile tap on API 23 or later
 * checks three permissions and, if any is missing, asks for them with a request code from 101 to
 * 104 tied to that tile. onRequestPermissionsResult either opens the matching screen or shows a
 * snackbar that leads to the app's settings page with a code from 201 to 204, and onActivityResult
 * uses that code to open the screen when the user comes back. onCreate also starts an update check
 * when a network is present and may show an interstitial ad.
 */
package CydaNo.app.ForAndroid.Activity;

import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.a.a.a.c;
import com.github.a.a.g;

import java.util.Random;

import songmerger.songcutter.mergeranyaudio.R;

public class Dashboard extends AppCompatActivity {


    SharedPreferences.Editor editor;
    SharedPreferences userPreferences;
    Toolbar toolbar;
    /**
     * theme names the colour scheme and themeSelection the light or dark background. Both are read
     * once in onCreate, so a change made elsewhere only shows on a new instance of this activity.
     */
    String theme, themeSelection;
    RelativeLayout activityLayout;
    /**
     * The four tiles and the rate, share and more-apps rows take the clicks. activityLayout also
     * serves as the snackbar anchor in onRequestPermissionsResult.
     */
    LinearLayout mergerLayout, folderMergerLayout, folderCutterLayout, cutterLayout, rateAppLayout, shareAppLayout, moreAppLayout, bottomLayout;
    ImageView mergerButton, cutterButton, folderMergerButton, folderCutterButton, settingButton;
    /**
     * onCreate loads these icons and gives all eight the same colour filter for the chosen scheme.
     */
    Drawable mergerDrawable, cutterDrawable, folderMergerDrawable, folderCutterDrawable, shareDrawable, customerDrawable, storeDrawable, settingsDrawable;
    /**
     * Created only when a network is available, so it stays null on an offline launch.
     */
    com.github.a.a.a_2 updateChecker;
   int count = 0;
    /**
     * The order of steps matters: preferences are read and the theme is set before setContentView,
     * and the views must be inflated before findViewById and the listeners can work. The update
     * check and the ad come last, after the screen is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The "theme" and "theme_selection" keys read below come from this file, and an absent key
        // reads as an empty string.
        userPreferences = getSharedPreferences("userPref", Context.MODE_PRIVATE);
        editor = userPreferences.edit();


        // The icons are loaded first because each theme branch below tints all of them.
        mergerDrawable = getResources().getDrawable(R.drawable.ic_merger);
        cutterDrawable = getResources().getDrawable(R.drawable.ic_cutter);
        folderCutterDrawable = getResources().getDrawable(R.drawable.ic_folder_cutter);
        folderMergerDrawable = getResources().getDrawable(R.drawable.ic_folder_merged);
        settingsDrawable = getResources().getDrawable(R.drawable.ic_settings);
        customerDrawable = getResources().getDrawable(R.drawable.customer);
        shareDrawable = getResources().getDrawable(R.drawable.share);
        storeDrawable = getResources().getDrawable(R.drawable.store);


                //Theme Selection Logic
        theme = userPreferences.getString("theme","");

        // Scheme names match exactly and are case-sensitive, so "Black_pink" and "Black_Red"
        // differ in case as well as colour. Any other value falls to the final else, which repeats
        // the Black_Golden branch. For example, a fresh install reads "" from the missing key and
        // gets the black-golden style and colour.
        if (theme.equals("Black_pink")){
            setTheme(R.style.Theme_black_pink);
            // SRC_IN keeps each icon's alpha shape and fills it with the scheme colour, so every
            // icon takes one flat tint.
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN));

        }else if (theme.equals("Blue")){
            setTheme(R.style.Theme_blue);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN));

        }else if (theme.equals("Orange")){
            setTheme(R.style.Theme_orange);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN));


        }else if (theme.equals("Black_Red")){
            setTheme(R.style.Theme_Black_red);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_red), PorterDuff.Mode.SRC_IN));

        }else if (theme.equals("Black_Purple")){
            setTheme(R.style.Theme_black_purple);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_purple), PorterDuff.Mode.SRC_IN));

        } else if (theme.equals("Cyan")){
            setTheme(R.style.Theme_cyan);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN));


        }else if (theme.equals("Black_Yellow")){
            setTheme(R.style.Theme_black_yellow);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_yellow), PorterDuff.Mode.SRC_IN));
        }else if (theme.equals("Sky")){
            setTheme(R.style.Theme_sky);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.sky), PorterDuff.Mode.SRC_IN));
        }else if (theme.equals("Parrot")){
            setTheme(R.style.Theme_parrot);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.parrot), PorterDuff.Mode.SRC_IN));

        }else if (theme.equals("Black_Golden")){
            setTheme(R.style.Theme_black_golden);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));


        }else {
            // This fallback gives the same result as an explicit "Black_Golden", so an unknown or
            // empty value still yields a complete theme.
            setTheme(R.style.Theme_black_golden);
            mergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            cutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            folderCutterDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            folderMergerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            settingsDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            customerDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            shareDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
            storeDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black_golden), PorterDuff.Mode.SRC_IN));
        }

        // Inflation reads the style set above, so setTheme has to come before this call or the
        // default style would apply.
        setContentView(R.layout.activity_dashboard);

        activityLayout = (RelativeLayout) findViewById(R.id.activity_dashboard);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);

        // Only the exact value "light_theme" gives a white background. Any other value, including
        // "" from a missing key, gives the dark background.
        themeSelection = userPreferences.getString("theme_selection","");
        if (themeSelection.equals("light_theme"))
            activityLayout.setBackgroundColor(getResources().getColor(R.color.white));
        else
            activityLayout.setBackgroundColor(getResources().getColor(R.color.black_theme));


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when the layout has one. Home and up are turned
        // off, so the bar shows just the title.
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.app_name));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
        }

        mergerLayout = (LinearLayout) findViewById(R.id.mergerlayout);
        cutterLayout = (LinearLayout) findViewById(R.id.cutterlayout);
        folderCutterLayout = (LinearLayout) findViewById(R.id.foldercutterlayout);
        folderMergerLayout = (LinearLayout) findViewById(R.id.foldermergerlayout);


        mergerButton = (ImageView) findViewById(R.id.merger);
        cutterButton = (ImageView) findViewById(R.id.cutter);
        folderMergerButton = (ImageView) findViewById(R.id.foldermerger);
        folderCutterButton = (ImageView) findViewById(R.id.foldercutter);

        rateAppLayout = (LinearLayout) findViewById(R.id.rateapp);
        shareAppLayout = (LinearLayout) findViewById(R.id.shareapp);
        moreAppLayout = (LinearLayout) findViewById(R.id.moreapp);
        settingButton = (ImageView) findViewById(R.id.setting);

        // The tiles share one pattern. On API 23 or later, write storage, read storage and write
        // settings must all be granted before the screen opens. Otherwise the three are requested
        // with the tile's own code, here 101. For example, storage granted but write settings not
        // sends a request with 101 rather than opening the merger. Below API 23, permissions are
        // granted at install, so the screen opens directly.
        mergerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
                        openMerger();
                    else
                        ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 101);
                } else {
                    openMerger();
                }
            }
        });

        // The cutter uses code 102. openCutter then makes its own write-settings check before
        // starting the cutter.
        cutterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
                        openCutter();
                    else
                        ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 102);
                } else {
                    openCutter();
                }
            }
        });

        // This tile opens the trimmed-songs list and uses code 103.
        folderCutterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
                        openTrimmedSongs();
                    else
                        ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 103);
                } else {
                    openTrimmedSongs();
                }
            }
        });

        // This tile opens the merged-songs list and uses code 104.
        folderMergerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
                        openMergedSongs();
                    else
                        ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 104);
                } else {
                    openMergedSongs();
                }
            }
        });


        // The store-app URI is tried first. If no installed app can handle it, startActivity
        // throws ActivityNotFoundException and the web store page for the same package opens
        // instead.
        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name comes from the running app, so the store page always matches
                // the installed package.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });


        // Both attempts are web addresses for the developer's store listing. The second runs only
        // if no app handles the first.
        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
                }
            }
        });


        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the store link for this package, sent as plain text with
                // ACTION_SEND, so any app that accepts text can receive it.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });


        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this dashboard, so opening it again builds a new one that reads
                // the theme preferences afresh.
                startActivity(new Intent(Dashboard.this, SettingActivity.class));
                finish();
            }
        });


        // Look for a newer version and offer it in a dialog
        if(ActivityHelper.isNetworkAvailable(this)){
            // The checker is handed this activity, and the callback below can run after the user
            // has left, which is why it tests isFinishing.
            updateChecker = new com.github.a.a.a_2(this);
            updateChecker.d = c.a;
            updateChecker.b = new com.github.a.a.a_2.b_2() {
                @Override
                public final void a(final com.github.a.a.b.b_2 update, final Boolean hasUpdate) {
                    // A dashboard that has finished, as when settings were opened, shows no dialog.
                    if (hasUpdate && !isFinishing()) {

                        // The dialog gets its own style and layout. Its buttons can only be found
                        // after setContentView has inflated update_dialog into it.
                        final Dialog dialog = new Dialog(Dashboard.this, R.style.NewDialog);
                        dialog.setContentView(R.layout.update_dialog);
                        final TextView okButton = (TextView) dialog.findViewById(R.id.okbutton);
                        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelbutton);
                        dialog.show();

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK sends the user to this package's store page and closes the
                                // dialog. Cancel only closes it.
                                // Without a store app the web page is opened instead, as the rate row does.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                dialog.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            };
            // d and b are assigned before this line because g is built from the checker's fields,
            // including d. The check starts only at execute().
            updateChecker.g = new g.a_2(updateChecker.a, true, updateChecker.d, updateChecker.e, updateChecker.f, new com.github.a.a.a_2$1(updateChecker));
            updateChecker.g.execute();
        }

        // Show an interstitial ad on about half of the launches
        Random random=new Random();
        // nextInt(2) returns 0 or 1 with equal odds. Only 1 shows the ad, so an ad appears on
        // roughly half of all launches.
        int number=random.nextInt(2);
        if(number == 1)
            InterstitialAds.showInterstitial(Dashboard.this);

    }

    /**
     * openMergedSongs, openTrimmedSongs and openMerger start their screens with no further checks.
     * They are reached only from the tile listeners, the permission result and onActivityResult,
     * after the permission checks made there.
     */
    void openMergedSongs(){
        startActivity(new Intent(this,MergedSongAcitvity.class));
    }

    void openTrimmedSongs(){
        startActivity(new Intent(this,TrimmedSongActivity.class));
    }

    /**
     * The cutter needs the system write-settings grant. Below API 23 that grant comes at install.
     * On later versions, Settings.System.canWrite decides, and without it the user is sent to this
     * package's write-settings page with code 101. onActivityResult handles only 201 to 204, so
     * returning from that page opens nothing, and the tile has to be tapped again.
     */
    void openCutter(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivity(new Intent(this, Mp3Cutter.class));
        }
        else if(Settings.System.canWrite(this)) {
            startActivity(new Intent(this, Mp3Cutter.class));
        }
        else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivityForResult(intent, 101);
        }
    }

    void openMerger(){
        startActivity(new Intent(this,MergeMp3Activity.class));
    }

    /**
     * Codes 101 to 104 come from the four tiles. Only grantResults[0] decides each case, and that
     * entry is write external storage, the first permission in each request. An empty array, as
     * when the request is cut short, counts as a denial and shows the snackbar. A
     * SecurityException while opening a screen is caught and ignored, and the user stays on the
     * dashboard.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    try{
                        openMerger();
                    }catch (SecurityException e){

                    }
                else {
                    // On denial, a snackbar offers the app's details page in system settings. Its
                    // request code 201 makes onActivityResult open the merger when the user comes
                    // back with storage access granted.
                    final Snackbar snackbar = Snackbar.make(this.activityLayout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    // The snackbar's background and text colours are set by hand so the message
                    // stays readable whatever theme is active.
                    final View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(getResources().getColor(R.color.edittext));
                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", Dashboard.this.getPackageName(), null));
                            Dashboard.this.startActivityForResult(intent, 201);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
                break;
            }
            // This case handles the cutter with 202 as the settings code. A grant here leads to
            // openCutter, which may still send the user to the write-settings page.
            case 102: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    try{
                        openCutter();
                    }catch (SecurityException e){

                    }
                else {
                    // This denial path matches case 101 except for the text colour resource and
                    // the settings code 202.
                    final Snackbar snackbar = Snackbar.make(this.activityLayout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    final View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(this.getResources().getColor(R.color.text_black));
                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", Dashboard.this.getPackageName(), null));
                            Dashboard.this.startActivityForResult(intent, 202);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
                break;
            }
            // This case handles the trimmed-songs list with 203 as the settings code. It is the
            // same as 102 apart from the screen it opens.
            case 103: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    try{
                        openTrimmedSongs();
                    }catch (SecurityException e){

                    }
                else {
                    final Snackbar snackbar = Snackbar.make(this.activityLayout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    final View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(this.getResources().getColor(R.color.text_black));
                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", Dashboard.this.getPackageName(), null));
                            Dashboard.this.startActivityForResult(intent, 203);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
                break;
            }

            // This case handles the merged-songs list with 204 as the settings code. It is the
            // same as 103 apart from the screen it opens.
            case 104: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    try{
                        openMergedSongs();
                    }catch (SecurityException e){

                    }
                else {
                    final Snackbar snackbar = Snackbar.make(this.activityLayout, "Go to settings and enable permissions", Snackbar.LENGTH_LONG);
                    final View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((TextView)snackbarView.findViewById(R.id.snackbar_text)).setTextColor(this.getResources().getColor(R.color.text_black));
                    snackbar.setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", Dashboard.this.getPackageName(), null));
                            Dashboard.this.startActivityForResult(intent, 204);
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.black));
                    snackbar.show();
                }
                break;
            }

        }
    }

    /**
     * This runs for every activity this screen started for a result, including the write-settings
     * page under code 101. That code matches none of the checks below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 201 to 204 open the matching screen once storage access has been granted in
        // settings, whatever resultCode or data hold; openCutter also applies its own canWrite check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;
        // For example, a user denies storage after tapping the merger, opens settings from the
        // snackbar with 201, grants storage and returns. The check above passes and this line
        // opens the merger. If storage is still denied, the method returns early and nothing
        // opens.
        if (requestCode == 201)
            openMerger();
        if (requestCode == 202)
            openCutter();
        if (requestCode == 203)
            openTrimmedSongs();
        if (requestCode == 204)
            openMergedSongs();
    }


    /**
     * No menu resource is inflated here, so the menu holds whatever the superclass supplies.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The theme item does the same as the settings button: it opens settings and finishes this
     * screen. The superclass result is returned even for items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem i) {

        switch (i.getItemId()) {
            // The home case calls onBackPressed. Home and up are turned off in onCreate, so this
            // applies only if they are turned on again.
            case android.support.v7.appcompat.R.id.home:
                this.onBackPressed();
                break;

            case R.id.theme:
                startActivity(new Intent(Dashboard.this, SettingActivity.class));
                finish();
                break;

        }

        return super.onOptionsItemSelected(i);
    }

    /**
     * onResume only delegates. The theme is applied in onCreate alone, so resuming does not pick
     * up preference changes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
