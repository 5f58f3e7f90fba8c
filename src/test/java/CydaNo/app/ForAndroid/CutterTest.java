/*
 * Robolectric tests for the cutting flow: the Mp3Cutter song list, the RingdroidEditActivity
 * editor that writes a span of an mp3 and registers it in MediaStore, and the toolbar search that
 * leads to SearchMergeActivity and back to the editor. Every test first writes fake mp3 files with
 * TestHost.mp3 and registers them with TestHost.addSong, and only then builds an activity. The
 * static helpers row, title and count read the RecyclerView with id list and are reused by
 * MergerTest. cut fills the editor and taps save; the tests then check the written bytes,
 * MediaStore rows, toasts and the next started activity.
 */
package CydaNo.app.ForAndroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.Mp3Cutter;
import CydaNo.app.ForAndroid.Activity.RingdroidEditActivity;
import CydaNo.app.ForAndroid.Activity.SearchMergeActivity;
import CydaNo.app.ForAndroid.Activity.SongPreviewActivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import songmerger.songcutter.mergeranyaudio.R;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /**
     * Music folder under external storage where every test writes its song files; set again in
     * each setUp.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Runs before the external storage directory is read, so it comes first in setUp.
        TestHost.start();
        dir = new File(Environment.getExternalStorageDirectory(), "Music");
    }

    /**
     * View shown for one adapter position of the list with id list; package-private and static so
     * MergerTest can tap rows too.
     */
    static View row(Activity activity, int position) {
        return TestHost.row((RecyclerView) activity.findViewById(R.id.list), position);
    }

    static String title(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.songName)).getText().toString();
    }

    /**
     * Reads the adapter's item count rather than the child views, so rows that are not laid out
     * still count.
     */
    static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /**
     * Writes a file of the given number of frames named after the title and registers it in
     * MediaStore under that title.
     */
    private File song(String title, int frames) throws Exception {
        File file = TestHost.mp3(new File(dir, title + ".mp3"), frames);
        TestHost.addSong(file, title, null);
        return file;
    }

    /**
     * Each call takes one intent off the started-activity queue, so a later call sees the
     * following start.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the editor on the file path in the "key" extra, types the start and end seconds,
     * checks the radio button whose id is type, sets the name and taps save; the editor is
     * returned for its toasts and next start.
     */
    private static RingdroidEditActivity cut(File file, String start, String end, int type, String name) {
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class,
                new Intent().putExtra("key", file.getPath())).setup().get();
        ((EditText) editor.findViewById(R.id.starttime)).setText(start);
        ((EditText) editor.findViewById(R.id.endtime)).setText(end);
        ((RadioButton) editor.findViewById(type)).setChecked(true);
        ((EditText) editor.findViewById(R.id.filename)).setText(name);
        editor.findViewById(R.id.save).performClick();
        return editor;
    }

    @Test
    public void listShowsEverySongAndOpensTheTappedOneInTheEditorOnce() throws Exception {
        song("Alpha", 5);
        File beat = song("Beat", 5);
        Mp3Cutter cutter = Robolectric.buildActivity(Mp3Cutter.class).setup().get();
        assertEquals(2, count(cutter));
        assertEquals("Alpha", title(cutter, 0));
        assertEquals("Beat", title(cutter, 1));

        row(cutter, 1).performClick();
        Intent editor = next(cutter, RingdroidEditActivity.class);
        assertEquals(beat.getPath(), editor.getStringExtra("key"));
        // The tap also passes a "random" extra, which must lie between 1 and 5.
        int random = editor.getIntExtra("random", 0);
        assertTrue(random >= 1 && random <= 5);
        // A second start would still be queued here, so null proves one tap starts the editor
        // once.
        assertNull("the editor opens once", shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheFramesOfTheSpanWithItsTypeAndOpensThePreview() throws Exception {
        File file = song("Song", 150);
        RingdroidEditActivity editor = cut(file, "1", "3", R.id.typeringtone, "tone");

        // Frame 39 is the first to start at or after 1 s (1.019 s), frame 115 the first at 3 s or later.
        File out = new File(InterstitialAds.audioPath + "/ringtones/tone.mp3");
        // The first 30 bytes of the source come before its frames, so frame n starts at 30 + n *
        // FRAME_BYTES.
        byte[] source = Files.readAllBytes(file.toPath());
        int frames = 30 + 39 * TestHost.FRAME_BYTES;
        // The output is frames 39 to 114, 115 - 39 = 76 frames, with nothing before them; at about
        // 26 ms a frame (400 frames are 10.4 s in PlaybackTest) that is about 1.98 s.
        assertArrayEquals(Arrays.copyOfRange(source, frames, frames + 76 * TestHost.FRAME_BYTES),
                Files.readAllBytes(out.toPath()));
        Cursor cursor = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{out.getPath()}, null);
        cursor.moveToFirst();
        assertEquals("tone", cursor.getString(0));
        cursor.close();
        // Reads these columns of the output's MediaStore row: a ringtone, not an alarm, lasting
        // 2000 ms within 30.
        long[] row = TestHost.mediaRow(out, "is_ringtone", "is_alarm", "duration");
        assertEquals(1, row[0]);
        assertEquals(0, row[1]);
        assertEquals(2000, row[2], 30);
        assertEquals(out.getPath(), next(editor, SongPreviewActivity.class).getStringExtra("newsonguri"));

        // Span 0 to 1 s takes frames 0 to 38, since frame 39 is the first at or after 1 s; the
        // alarms folder file is exactly those 39 frames.
        cut(file, "0", "1", R.id.typealarm, "wake");
        File alarm = new File(InterstitialAds.audioPath + "/alarms/wake.mp3");
        assertEquals(39 * TestHost.FRAME_BYTES, alarm.length());
        assertArrayEquals(new long[]{0, 1}, TestHost.mediaRow(alarm, "is_ringtone", "is_alarm"));
    }

    @Test
    public void mistakesGiveAToastAndWriteNothing() throws Exception {
        File file = song("Song", 150);
        File text = new File(dir, "notes.mp3");
        Files.write(text.toPath(), "just some notes, no audio".getBytes("UTF-8"));
        // Three bad inputs: equal start and end, a blank name, and a file that holds text rather
        // than frames.
        Object[][] cases = {{file, "2", "2", "same"}, {file, "1", "3", "  "}, {text, "0", "1", "notes"}};
        for (int i = 0; i < cases.length; i++) {
            RingdroidEditActivity editor = cut((File) cases[i][0], (String) cases[i][1], (String) cases[i][2],
                    R.id.typeringtone, (String) cases[i][3]);
            // The toast count adds up over the loop, so case i makes it i + 1 and each case shows
            // exactly one toast.
            assertEquals("case " + i, i + 1, ShadowToast.shownToastCount());
            assertNull("case " + i, shadowOf(editor).getNextStartedActivity());
        }
        // Not even the output folder is made by any of the three cases.
        assertFalse(new File(InterstitialAds.audioPath).exists());
    }

    @Test
    public void toolbarSearchListsTheMatchesAndOpensThePickedOneInTheEditor() throws Exception {
        song("Alpha", 5);
        song("Beat One", 5);
        File big = song("Big beat", 5);
        Mp3Cutter cutter = Robolectric.buildActivity(Mp3Cutter.class).setup().get();
        // Runs pending main-thread work before the toolbar menu is read.
        TestHost.idle();
        Toolbar toolbar = (Toolbar) cutter.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().getItem(0).getActionView()).setQuery("BEAT", true);

        // The query is kept as typed; the two matches below show that "BEAT" matches "Beat One"
        // and "Big beat" regardless of case, while "Alpha" is left out.
        assertEquals("BEAT", Mp3Cutter.searchQuery);
        Intent intent = next(cutter, SearchMergeActivity.class);
        // The "mp3Cutter" extra tells the results screen which flow opened it; a tapped result
        // then opens the editor.
        assertEquals("mp3Cutter", intent.getStringExtra("extraData"));
        SearchMergeActivity results = Robolectric.buildActivity(SearchMergeActivity.class, intent).setup().get();
        assertEquals(2, count(results));
        assertEquals("Beat One", title(results, 0));
        assertEquals("Big beat", title(results, 1));

        // Row 1 of the results is "Big beat", so the editor must get its path.
        row(results, 1).performClick();
        assertEquals(big.getPath(), next(results, RingdroidEditActivity.class).getStringExtra("key"));
    }
}
