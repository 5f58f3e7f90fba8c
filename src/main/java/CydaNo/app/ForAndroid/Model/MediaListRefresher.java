package CydaNo.app.ForAndroid.Model;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Activity.TrimmedSongActivity;
import CydaNo.app.ForAndroid.InterstitialAds;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One song list, reloaded in place from MediaStore for the screen that asks, so the screen and its
 * adapter keep the same list object across reloads.
 */
public final class MediaListRefresher {

    /** Screens that show the list register while they are in the foreground. */
    public interface MediaListener {
    }

    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION};

    private static final List<Song> songs = new ArrayList<>();
    private static final Set<MediaListener> listeners = new HashSet<>();

    private MediaListRefresher() {
    }

    public static void attach(Activity activity) {
        setListData(activity);
    }

    /**
     * Reloads the list for the given screen: the trimmed songs under InterstitialAds.audioPath, the
     * merged songs in the app folder, and every song for any other screen.
     */
    public static void setListData(Activity activity) {
        String selection = null;
        String[] args = null;
        if (activity instanceof TrimmedSongActivity) {
            selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            args = new String[]{InterstitialAds.audioPath + "/%"};
        } else if (activity instanceof MergedSongAcitvity) {
            selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            args = new String[]{ActivityHelper.appFolder(activity) + "/%"};
        }
        List<Song> loaded = query(activity, selection, args);
        songs.clear();
        songs.addAll(loaded);
    }

    public static List<Song> getSongs() {
        return songs;
    }

    /** The songs with the given ids, in the order of the ids; ids that are gone are left out. */
    public static List<Song> songsFromIds(long[] ids, Context context) {
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        Map<Long, Song> byId = new HashMap<>();
        for (Song song : query(context, selection.append(")").toString(), args)) {
            byId.put(song.id, song);
        }
        List<Song> ordered = new ArrayList<>();
        for (long id : ids) {
            if (byId.containsKey(id)) {
                ordered.add(byId.get(id));
            }
        }
        return ordered;
    }

    public static void register(MediaListener listener) {
        listeners.add(listener);
    }

    public static void unregister(MediaListener listener) {
        listeners.remove(listener);
    }

    /** Audio rows by title, each labelled by its tone flag; notification wins over alarm over ringtone. */
    private static List<Song> query(Context context, String selection, String[] args) {
        List<Song> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, selection, args, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            Song song = new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5));
            if (cursor.getInt(8) != 0) {
                song.toneType = "Notification";
            } else if (cursor.getInt(7) != 0) {
                song.toneType = "Alram";
            } else if (cursor.getInt(6) != 0) {
                song.toneType = "Ringtone";
            }
            result.add(song);
        }
        cursor.close();
        return result;
    }
}
