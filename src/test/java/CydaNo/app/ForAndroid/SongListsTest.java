/*
 * Drives the song lists, the preview screen and their options sheets under Robolectric, against
 * audio rows that each test inserts into MediaStore itself. Each test writes MP3 files, inserts
 * their rows, builds the activity and then reads the views, the shared PlayerController state, the
 * started intents and the MediaStore content. setUp resets the app's static state and hands the
 * PlayerService binder out before any activity binds. The private helpers lay out the RecyclerView
 * and click through rows, sheets and confirm dialogs, idling the main looper after each click so
 * the posted work has run before the assertions.
 */
package CydaNo.app.ForAndroid;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SETTINGS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Activity.SongPreviewActivity;
import CydaNo.app.ForAndroid.Activity.TrimmedSongActivity;
import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import songmerger.songcutter.mergeranyaudio.R;

@RunWith(RobolectricTestRunner.class)
public class SongListsTest {
    /**
     * The Robolectric application, used by the helpers to reach the content resolver, the external
     * files folder and the permission grants.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // TestHost.start clears PlayerController and PlayerService statics, so it must run before
        // playerService; reversed, the fresh service instance would be wiped.
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        TestHost.playerService();
    }

    /** An MP3 with its own MediaStore row, so the duration and flags are the test's. */
    private File song(String folder, String name, String artist, long durationMs, String... flags) throws Exception {
        // The file holds 10 frames, which MediaPlayer reports as about 261 ms (10 × 26122 µs), but
        // the lists read the length from the durationMs put into the row, so each test picks what
        // the row shows.
        File file = TestHost.mp3(new File(folder, name + ".mp3"), 10);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // Each flag is an is_* column set to 1; the trimmed list picks the row's icon from these,
        // for example IS_ALARM gives the alarm drawable.
        for (String flag : flags) {
            values.put(flag, 1);
        }
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Counts MediaStore rows whose _data equals the file's path; 0 after a delete shows the row
     * went, not just the file.
     */
    private int rows(File file) {
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getPath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares icons by the drawable resource they were loaded from, since the ImageView keeps
        // only the drawable.
        return shadowOf(((ImageView) row.findViewById(R.id.songImage)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the row's options sheet and clicks one of its items; returns the dialog shown last. */
    private static Dialog sheet(RecyclerView list, int position, int item) {
        // The first idle lets the sheet dialog show, so that getLatestDialog finds the sheet and
        // not an older dialog.
        TestHost.row(list, position).findViewById(R.id.more).performClick();
        TestHost.idle();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        TestHost.idle();
        // Items that open their own dialog, such as delete, return that dialog; items that only
        // close the sheet return the closed sheet.
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(RecyclerView list, int position, int button) {
        // Opens the delete confirmation of the row and presses save to confirm or cancel to back
        // out.
        sheet(list, position, R.id.DeleteTextView).findViewById(button).performClick();
        TestHost.idle();
    }

    private static void tap(RecyclerView list, int position) {
        TestHost.row(list, position).findViewById(R.id.main_layout).performClick();
        TestHost.idle();
    }

    @Test
    public void trimmedListShowsLabelledTonesPlaysAndDeletes() throws Exception {
        // With all three grants in place the list loads during setup;
        // trimmedListWaitsForPermissions covers the case without them.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, WRITE_SETTINGS);
        File bell = song(InterstitialAds.audioPath + "/ringtones", "Bell", "A", 185000, MediaStore.Audio.Media.IS_RINGTONE);
        File wake = song(InterstitialAds.audioPath + "/alarms", "Wake", "B", 3725000, MediaStore.Audio.Media.IS_ALARM);
        // Flagged as a ringtone but kept outside the folders under audioPath, so it stays out of
        // the list, which therefore holds 2 rows.
        song(app.getExternalFilesDir(null).getPath(), "Other", "C", 1000, MediaStore.Audio.Media.IS_RINGTONE);
        TrimmedSongActivity activity = Robolectric.buildActivity(TrimmedSongActivity.class).setup().get();
        TestHost.idle();
        RecyclerView list = activity.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        View first = TestHost.row(list, 0);
        View second = TestHost.row(list, 1);
        assertEquals("Bell", text(first, R.id.songName));
        // 185000 ms is 185 s, which is 3 min 5 s and shows as "03:05".
        assertEquals("03:05", text(first, R.id.songduration));
        assertEquals(R.drawable.ringtone, icon(first));
        assertEquals("Wake", text(second, R.id.songName));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; lengths of an hour or more gain an hours
        // field, giving "01:02:05".
        assertEquals("01:02:05", text(second, R.id.songduration));
        assertEquals(R.drawable.alarm, icon(second));

        // Tapping position 1 queues and starts Wake through the shared PlayerController.
        tap(list, 1);
        assertEquals("Wake", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());

        // Deleting Bell at position 0 removes the file, its MediaStore row and the list item, so
        // Wake moves up to position 0.
        confirm(list, 0, R.id.save);
        assertFalse(bell.exists());
        assertEquals(0, rows(bell));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Wake", text(TestHost.row(list, 0), R.id.songName));
        confirm(list, 0, R.id.save);
        assertFalse(wake.exists());
        // Once the last item is gone the list swaps to the no-data text.
        assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
    }

    @Test
    public void mergedListShowsPlaysAndDeletesOnlyWhenConfirmed() throws Exception {
        // Merged songs are read from the app's own folder and carry no is_* flags, so their rows
        // show the default image and an artist line.
        String folder = ActivityHelper.appFolder(app);
        File first = song(folder, "First", "A", 185000);
        song(folder, "Second", "B", 1000);
        MergedSongAcitvity activity = Robolectric.buildActivity(MergedSongAcitvity.class).setup().get();
        TestHost.idle();
        RecyclerView list = activity.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First", text(TestHost.row(list, 0), R.id.songName));
        assertEquals("A", text(TestHost.row(list, 0), R.id.songartist));
        assertEquals("03:05", text(TestHost.row(list, 0), R.id.songduration));
        assertEquals(R.drawable.defualt_image, icon(TestHost.row(list, 0)));
        assertEquals("Second", text(TestHost.row(list, 1), R.id.songName));

        tap(list, 1);
        assertEquals("Second", PlayerController.getCurrentSong().title);
        assertTrue(PlayerController.isPlaying());

        // Cancel closes the confirmation and leaves both the file and the list unchanged.
        confirm(list, 0, R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        confirm(list, 0, R.id.save);
        assertFalse(first.exists());
        assertEquals(0, rows(first));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Second", text(TestHost.row(list, 0), R.id.songName));
    }

    /** The trimmed list has its sheet inline, the merged list in listener classes. */
    @Test
    public void sheetSetsRingtoneSharesAndOpensInBothLists() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, WRITE_SETTINGS);
        File trimmed = song(InterstitialAds.audioPath + "/ringtones", "Bell", "A", 1000, MediaStore.Audio.Media.IS_RINGTONE);
        File merged = song(ActivityHelper.appFolder(app), "Mix", "B", 1000);
        TrimmedSongActivity trimmedActivity = Robolectric.buildActivity(TrimmedSongActivity.class).setup().get();
        checkSheet(trimmedActivity, trimmedActivity.recyclerView, trimmed);
        MergedSongAcitvity mergedActivity = Robolectric.buildActivity(MergedSongAcitvity.class).setup().get();
        checkSheet(mergedActivity, mergedActivity.recyclerView, merged);
    }

    private void checkSheet(Activity activity, RecyclerView list, File file) {
        // Clears the system ringtone first, because checkSheet runs once per list and the check
        // must reflect only this call.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, null);
        // Make-as-default closes the sheet, shows the success toast and stores the song's
        // MediaStore content URI as the ringtone.
        assertFalse(sheet(list, 0, R.id.makeasdefault).isShowing());
        assertEquals(app.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        String ringtone = Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);
        assertEquals(rowUri(file).toString(), ringtone);

        // Other apps get the song's MediaStore row, never a file:// URI.
        sheet(list, 0, R.id.ShareTextView);
        assertEquals(rowUri(file), chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        sheet(list, 0, R.id.play);
        Intent open = chosen(activity, Intent.ACTION_VIEW);
        assertEquals(rowUri(file), open.getData());
        assertEquals("audio/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static Uri rowUri(File file) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TestHost.mediaRow(file, "_id")[0]);
    }

    private static Intent chosen(Activity activity, String action) {
        // getNextStartedActivity takes the next started intent off the queue, so each call checks
        // a new one; share and open both wrap their intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void previewShowsTheFileAndPlaysIt() throws Exception {
        File file = song(InterstitialAds.audioPath + "/music", "Tune", "Band", 185000, MediaStore.Audio.Media.IS_MUSIC);
        // The newsonguri extra carries a plain file path, which the preview matches against
        // MediaStore's _data column.
        Intent intent = new Intent(app, SongPreviewActivity.class).putExtra("newsonguri", file.getPath());
        SongPreviewActivity activity = Robolectric.buildActivity(SongPreviewActivity.class, intent).setup().get();
        View view = activity.getWindow().getDecorView();
        assertEquals("Tune", text(view, R.id.songName));
        assertEquals("Band", text(view, R.id.songartist));
        assertEquals("03:05", text(view, R.id.songduration));
        // The format label is the file's extension.
        assertEquals(".mp3", text(view, R.id.songtypeformate));
        assertEquals("Play", text(view, R.id.PlayButton));

        view.findViewById(R.id.PlayButton).performClick();
        // Unlike the sheet, the Play button starts ACTION_VIEW directly, without a chooser.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(rowUri(file), play.getData());
        assertEquals("audio/*", play.getType());
        view.findViewById(R.id.ShareImageView).performClick();
        assertEquals(rowUri(file), chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        // Starting playback through PlayerController with the songs list MediaListRefresher holds
        // turns the preview's button label to Pause.
        PlayerController.playQueue(MediaListRefresher.getSongs(), 0);
        PlayerController.play();
        TestHost.idle();
        assertEquals("Pause", text(view, R.id.PlayButton));

        // A file that MediaStore does not list yet shows its path and no length, and is shared
        // through the app's FileProvider.
        File unlisted = TestHost.mp3(new File(InterstitialAds.audioPath + "/music", "New.mp3"), 10);
        intent = new Intent(app, SongPreviewActivity.class).putExtra("newsonguri", unlisted.getPath());
        activity = Robolectric.buildActivity(SongPreviewActivity.class, intent).setup().get();
        view = activity.getWindow().getDecorView();
        assertEquals(unlisted.getPath(), text(view, R.id.songpathTextView));
        assertEquals("00:00", text(view, R.id.songduration));
        view.findViewById(R.id.ShareImageView).performClick();
        Uri stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI answers OpenableColumns queries with the file's own name and byte size.
        Cursor shared = app.getContentResolver().query(stream, null, null, null, null);
        assertTrue(shared.moveToFirst());
        assertEquals("New.mp3", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(unlisted.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        shared.close();
    }

    /** Without the storage and settings grants the list asks for them and loads only once granted. */
    @Test
    public void trimmedListWaitsForPermissions() throws Exception {
        song(InterstitialAds.audioPath + "/alarms", "Wake", "B", 1000, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION);
        TrimmedSongActivity activity = Robolectric.buildActivity(TrimmedSongActivity.class).setup().get();
        // With no grants the activity requests permissions with code 103 and builds no
        // RecyclerView until they are granted.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.recyclerView);

        // Denied, then back from the app settings the snackbar opened without granting: no load.
        activity.onRequestPermissionsResult(103, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestHost.idle();
        // The snackbar action opens the app's settings; coming back with RESULT_CANCELED and no
        // grant leaves the list unbuilt.
        activity.findViewById(R.id.snackbar_action).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(activity.recyclerView);

        // A grant under code 103 loads the list at once.
        activity.onRequestPermissionsResult(103, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestHost.idle();
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        // The row has both the alarm and the notification flags, and the notification icon is the
        // one shown.
        assertEquals(R.drawable.notification, icon(TestHost.row(activity.recyclerView, 0)));
    }
}
