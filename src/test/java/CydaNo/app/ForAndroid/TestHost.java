package CydaNo.app.ForAndroid;

import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.MediaStoreProvider;
import start.LocalServer;

/**
 * What the host gives the app in the tests: the MediaStore stand-in, generated MP3 files that
 * MediaPlayer knows, and the player service handed to bindService. It also clears the app's
 * static state, which outlives a test.
 */
public final class TestHost {
    /** One MPEG-1 layer III frame at 128 kbit/s and 44.1 kHz lasts 1152 / 44100 s. */
    public static final int FRAME_BYTES = 417;
    public static final long FRAME_MICROS = 1152 * 1000000L / 44100;

    private TestHost() {
    }

    /** Registers the MediaStore stand-in and clears the static state of earlier tests. */
    public static void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        setStatic(PlayerController.class, "appContext", null);
        setStatic(PlayerController.class, "service", null);
        setStatic(PlayerService.class, "instance", null);
        MediaListRefresher.getSongs().clear();
        InterstitialAds.audioPath = new File(Environment.getExternalStorageDirectory(), "media/audio").getPath();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Writes an MP3 of the given count of frames, each filled with its index, behind an ID3v2 tag. */
    public static File mp3(File file, int frames) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        out.write(new byte[20]);
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[FRAME_BYTES];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[4] = (byte) i;
            out.write(frame);
        }
        out.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) (frames * FRAME_MICROS / 1000), 0));
        return file;
    }

    /** Adds a MediaStore row for the file and returns its id; flag is an is_* column or null. */
    public static long addSong(File file, String title, String flag) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Artist of " + title);
        values.put(MediaStore.Audio.Media.DURATION, file.length() / FRAME_BYTES * FRAME_MICROS / 1000);
        if (flag != null) {
            values.put(flag, 1);
        }
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Creates PlayerService and hands its binder to whoever binds it, as the system would. */
    public static ServiceController<PlayerService> playerService() {
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                controller.get().onBind(null));
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** Serves the pages on 127.0.0.1 and points the ad catalogue, its images and the update check there. */
    public static LocalServer serve(Map<String, byte[]> pages) throws IOException {
        LocalServer server = new LocalServer(pages);
        Splashscreen.productsUrl = server.url() + "/products";
        Splashscreen.imageBaseUrl = server.url() + "/image/";
        com.github.a.a.a_2.updateUrl = server.url() + "/store?id=";
        return server;
    }

    /** Lays the list out and returns the view of one of its rows. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The MediaStore row of the file: the given columns as numbers, or null when there is none. */
    public static long[] mediaRow(File file, String... columns) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, "_data = ?", new String[]{file.getPath()}, null);
        long[] values = null;
        if (cursor.moveToFirst()) {
            values = new long[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = cursor.getLong(i);
            }
        }
        cursor.close();
        return values;
    }
}
