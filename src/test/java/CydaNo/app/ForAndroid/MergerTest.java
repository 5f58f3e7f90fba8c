/*
 * Robolectric tests for MergeMp3Activity: it joins the frames of the chosen songs into one file in
 * the app_name folder, rejects bad input with a toast, and gets songs from two search screens.
 * Songs are fake mp3 files registered in MediaStore and wrapped in Song objects. merger adds them
 * by tapping add and answering each pick with RESULT_OK and a "Song" extra, skipping the search
 * screen. searchScreen and returned check the pick intent in "Tageditor" mode and the result the
 * screen finishes with, then pass that result to the merger.
 */
package CydaNo.app.ForAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.MergeMp3Activity;
import CydaNo.app.ForAndroid.Activity.SearchActivity;
import CydaNo.app.ForAndroid.Activity.SearchMergeActivity;
import CydaNo.app.ForAndroid.Activity.SongPreviewActivity;
import CydaNo.app.ForAndroid.Model.Song;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import songmerger.songcutter.mergeranyaudio.R;

@RunWith(RobolectricTestRunner.class)
public class MergerTest {
    /**
     * Music folder under external storage for the song files; set again in each setUp.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        dir = new File(Environment.getExternalStorageDirectory(), "Music");
    }

    private Song song(String title, int frames) throws Exception {
        File file = TestHost.mp3(new File(dir, title + ".mp3"), frames);
        long id = TestHost.addSong(file, title, null);
        // Duration in ms is frames * FRAME_MICROS / 1000; the path points at the written file so
        // merges read its frames.
        return new Song(id, 0L, frames * TestHost.FRAME_MICROS / 1000, title, "Artist", file.getPath());
    }

    /**
     * Songs are added in argument order, each answering the pick its add tap started; with no
     * songs the merger starts empty.
     */
    private static MergeMp3Activity merger(Song... songs) {
        MergeMp3Activity merger = Robolectric.buildActivity(MergeMp3Activity.class).setup().get();
        for (Song song : songs) {
            merger.findViewById(R.id.add).performClick();
            shadowOf(merger).receiveResult(shadowOf(merger).getNextStartedActivity(),
                    Activity.RESULT_OK, new Intent().putExtra("Song", song));
        }
        return merger;
    }

    /**
     * Name first, then the merge tap, which reads the name field.
     */
    private static void merge(MergeMp3Activity merger, String name) {
        ((EditText) merger.findViewById(R.id.filename)).setText(name);
        merger.findViewById(R.id.merge).performClick();
    }

    /** The search screen the merger opened for a pick, in Tageditor mode. */
    private static <T extends Activity> T searchScreen(MergeMp3Activity merger, Class<T> screen,
                                                      ShadowActivity.IntentForResult pick) {
        // The pick must target this screen class and carry "Tageditor" so the screen returns a
        // song instead of opening the editor.
        assertEquals(screen.getName(), pick.intent.getComponent().getClassName());
        assertEquals("Tageditor", pick.intent.getStringExtra("extraData"));
        return Robolectric.buildActivity(screen, pick.intent).setup().get();
    }

    /** Checks that the screen finished with the song and hands its result to the merger. */
    private static void returned(Activity screen, MergeMp3Activity merger, ShadowActivity.IntentForResult pick,
                                 String path) {
        // The screen must have finished with RESULT_OK and a Song whose path is the picked file,
        // which is then delivered to the merger as the pick's answer.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(path, ((Song) result.getParcelableExtra("Song")).path);
        shadowOf(merger).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void mergeWritesTheFramesOfBothSongsInOrderAndOpensThePreview() throws Exception {
        Song first = song("First", 3);
        Song second = song("Second", 5);
        MergeMp3Activity merger = merger(first, second);
        merge(merger, "both");

        // Output goes to <app_name>/both.mp3 under external storage.
        File out = new File(Environment.getExternalStorageDirectory(),
                merger.getString(R.string.app_name) + "/both.mp3");
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Expected bytes: each source without its first 30 bytes, first song then second, so the
        // output holds only frames in the order the songs were added.
        for (Song song : new Song[]{first, second}) {
            byte[] bytes = Files.readAllBytes(new File(song.path).toPath());
            frames.write(bytes, 30, bytes.length - 30);
        }
        assertArrayEquals(frames.toByteArray(), Files.readAllBytes(out.toPath()));
        // Marked as music and lasting 3 + 5 = 8 frames, within 2 ms.
        long[] row = TestHost.mediaRow(out, "is_music", "duration");
        assertEquals(1, row[0]);
        assertEquals(8 * TestHost.FRAME_MICROS / 1000.0, row[1], 2);
        Intent preview = shadowOf(merger).getNextStartedActivity();
        assertEquals(SongPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(out.getPath(), preview.getStringExtra("newsonguri"));
    }

    @Test
    public void mistakesGiveAToastAndWriteNothing() throws Exception {
        Song first = song("First", 3);
        Song second = song("Second", 5);
        File text = new File(dir, "notes.mp3");
        Files.write(text.toPath(), "just some notes, no audio".getBytes("UTF-8"));
        // A Song for a text file with a .mp3 name and zero duration.
        Song notes = new Song(TestHost.addSong(text, "Notes", null), 0L, 0L, "Notes", "Artist", text.getPath());

        // Three bad cases: a single song, a blank name, and a song with no audio.
        MergeMp3Activity[] mergers = {merger(first), merger(first, second), merger(first, notes)};
        String[] names = {"one", "  ", "notes"};
        for (int i = 0; i < mergers.length; i++) {
            merge(mergers[i], names[i]);
            // The toast count adds up over the loop, so case i makes it i + 1: one toast per case.
            assertEquals("case " + i, i + 1, ShadowToast.shownToastCount());
            assertNull("case " + i, shadowOf(mergers[i]).getNextStartedActivity());
        }
        // The app_name output folder is never created by these cases.
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                mergers[0].getString(R.string.app_name)).exists());
    }

    @Test
    public void bothSearchScreensReturnThePickedSongToTheMergersList() throws Exception {
        Song alpha = song("Alpha", 3);
        Song beat = song("Beat", 5);
        // Empty merger; both songs come from the search screens below.
        MergeMp3Activity merger = merger();

        merger.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(merger).getNextStartedActivityForResult();
        SearchMergeActivity searchMerge = searchScreen(merger, SearchMergeActivity.class, pick);
        // Row 1 of the search list is "Beat".
        CutterTest.row(searchMerge, 1).performClick();
        returned(searchMerge, merger, pick, beat.path);

        // Runs pending work before the toolbar menu is used; menu item id 0 opens SearchActivity
        // for a pick.
        TestHost.idle();
        ((Toolbar) merger.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        pick = shadowOf(merger).getNextStartedActivityForResult();
        SearchActivity search = searchScreen(merger, SearchActivity.class, pick);
        assertEquals("Alpha", CutterTest.title(search, 0));
        // Tapping a row opens a sheet dialog with share and add actions.
        CutterTest.row(search, 0).performClick();
        TestHost.idle();
        // The sheet shares the song's MediaStore row, never a file:// URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.ShareTextView).performClick();
        // The share start is a chooser wrapping the real share intent.
        Intent share = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, alpha.id),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // "Add in list" finishes the screen with the song as its result.
        ShadowDialog.getLatestDialog().findViewById(R.id.AddInListTextView).performClick();
        returned(search, merger, pick, alpha.path);

        ListView list = (ListView) merger.findViewById(R.id.list);
        // The merger's list shows titles in pick order, "Beat" then "Alpha".
        assertEquals(2, list.getCount());
        assertEquals("Beat", list.getItemAtPosition(0));
        assertEquals("Alpha", list.getItemAtPosition(1));
    }
}
