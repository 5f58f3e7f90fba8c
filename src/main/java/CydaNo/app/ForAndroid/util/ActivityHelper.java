package CydaNo.app.ForAndroid.util;

import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.PlayerController;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * Small checks and set-up shared by the screens.
 */
public final class ActivityHelper {

    /** The themes Settings offers, in the order of THEME_STYLES; the last is the default. */
    public static final String[] THEMES = {"Black_pink", "Blue", "Orange", "Black_Red", "Black_Purple",
            "Cyan", "Black_Yellow", "Sky", "Parrot", "Black_Golden"};
    private static final int[] THEME_STYLES = {R.style.Theme_black_pink, R.style.Theme_blue,
            R.style.Theme_orange, R.style.Theme_Black_red, R.style.Theme_black_purple, R.style.Theme_cyan,
            R.style.Theme_black_yellow, R.style.Theme_sky, R.style.Theme_parrot, R.style.Theme_black_golden};

    private ActivityHelper() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the shared interstitial is loaded and ready to show. */
    public static boolean check(Activity activity) {
        return InterstitialAds.interstitialAd != null && InterstitialAds.interstitialAd.isLoaded();
    }

    /** Binds the player with the application context, so playback outlives the screen. */
    public static void setup(Activity activity) {
        PlayerController.bind(activity.getApplicationContext());
    }

    /** The app folder at the root of external storage, named after the app. */
    public static String appFolder(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name);
    }

    /** Sets the theme saved in userPref, as the Dashboard does; call before setContentView. */
    public static void applyTheme(Activity activity) {
        String theme = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE).getString("theme", "");
        int style = THEME_STYLES[THEME_STYLES.length - 1];
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i].equals(theme)) {
                style = THEME_STYLES[i];
            }
        }
        activity.setTheme(style);
    }

    /** White for the "light_theme" background, black_theme for any other, as the Dashboard paints. */
    public static void paintBackground(Activity activity, View view) {
        boolean light = activity.getSharedPreferences("userPref", Context.MODE_PRIVATE)
                .getString("theme_selection", "").equals("light_theme");
        view.setBackgroundColor(activity.getResources().getColor(light ? R.color.white : R.color.black_theme));
    }

    /** Adds a new audio file to MediaStore with its title, length and the one flag column set. */
    public static void addToMediaStore(Context context, File file, String title, long durationMs, String flagColumn) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(flagColumn, 1);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
