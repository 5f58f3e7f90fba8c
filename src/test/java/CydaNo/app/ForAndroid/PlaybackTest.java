/*
 * Robolectric tests for PlayerService and its queue, driven through the MusicPlayerService binder,
 * PlayerController, row taps in MergedSongAcitvity, media-button broadcasts and the notification's
 * PendingIntents. setUp writes three 400-frame songs A, B and C in the app folder, registers them,
 * reads them back as Songs with MediaListRefresher.songsFromIds, starts the service with
 * TestHost.playerService and keeps the binder from onBind. The restore tests destroy the service
 * and create a new one, then keep asking the first binder, and expect it to report the new
 * instance's queue, song and position. Most steps are followed by TestHost.idle so posted work has
 * run before the state is read.
 */
package CydaNo.app.ForAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.util.ActivityHelper;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The player service with its queue, the list taps that start it, its buttons and its saved queue. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Application app;
    private ServiceController<PlayerService> service;
    private MusicPlayerService binder;
    /** Songs A, B and C of 400 frames (10.4 s) each, in the app folder. */
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        // MediaStore ids of A, B and C in that order; songsFromIds turns them into the queue used
        // below.
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // Titles "A", "B", "C", one letter for each pass.
            String title = "ABC".substring(i, i + 1);
            File file = TestHost.mp3(new File(ActivityHelper.appFolder(app), title + ".mp3"), 400);
            ids[i] = TestHost.addSong(file, title, null);
        }
        songs = MediaListRefresher.songsFromIds(ids, app);
        service = TestHost.playerService();
        // The binder every assertion reads, whether the player was driven through the binder or
        // the controller.
        binder = MusicPlayerService.Stub.asInterface(service.get().onBind(null));
    }

    @Test
    public void tapOnRowPlaysItAndSecondTapPauses() throws Exception {
        MergedSongAcitvity activity = Robolectric.buildActivity(MergedSongAcitvity.class).setup().get();
        TestHost.idle();
        RecyclerView list = activity.recyclerView;

        // First tap on B starts it, a second tap on the same row pauses it, and a tap on another
        // row plays that song.
        tapRow(list, 1);
        assertPlaying("B");
        tapRow(list, 1);
        assertPaused("B");
        tapRow(list, 2);
        assertPlaying("C");
    }

    @Test
    public void skipAndPreviousWrapAtTheEndsOfTheQueue() throws Exception {
        PlayerController.bind(app);
        TestHost.idle();
        // Queue starts at index 2, song C, the last one.
        PlayerController.playQueue(songs, 2);
        PlayerController.play();
        TestHost.idle();

        // Next from the last song wraps to A; previous from A wraps back to C, then steps to B.
        PlayerController.skipToNext();
        TestHost.idle();
        assertPlaying("A");
        binder.skipPrevious();
        TestHost.idle();
        assertPlaying("C");
        binder.skipPrevious();
        TestHost.idle();
        assertPlaying("B");
    }

    @Test
    public void queueSavedOnDestroyIsRestoredWithSongAndPosition() throws Exception {
        binder.setQueue(songs, 1);
        binder.begin();
        // Two seconds of main-looper time move the position past 1000 ms before pausing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        binder.togglePlay();
        TestHost.idle();
        int position = binder.getPosition();
        assertTrue(position > 1000);
        service.destroy();
        // Destroy clears the service's static instance.
        assertNull(PlayerService.getInstance());

        // A new service restores the saved queue, the current song B and the paused position.
        ServiceController<PlayerService> restored = Robolectric.buildService(PlayerService.class).create();
        TestHost.idle();
        assertEquals(songs, binder.getQueue());
        assertEquals("B", binder.getCurrentSong().title);
        assertEquals(position, binder.getPosition());
        // Play goes on from the saved position rather than from the start of the song.
        binder.togglePlay();
        TestHost.idle();
        assertTrue(binder.isPlaying());
        assertTrue(binder.getPosition() >= position);
        restored.destroy();
    }

    /** The restored service starts with shuffle off, so the saved position must be the plain one. */
    @Test
    public void queueSavedWhileShufflingRestoresTheCurrentSong() throws Exception {
        binder.setQueue(songs, 2);
        // Shuffle on with no repeat; C stays current.
        binder.setShuffleRepeat(true, PlaybackEngine.REPEAT_NONE);
        assertEquals("C", binder.getCurrentSong().title);
        service.destroy();

        ServiceController<PlayerService> restored = Robolectric.buildService(PlayerService.class).create();
        TestHost.idle();
        // Shuffle is off after the restore, yet the current song is still C.
        assertEquals("C", binder.getCurrentSong().title);
        restored.destroy();
    }

    @Test
    public void mediaButtonsAndNotificationButtonsActOnThePlayer() throws Exception {
        binder.setQueue(songs, 0);
        binder.begin();
        TestHost.idle();

        // Each press sends key-down and key-up; only key-up acts, so play/pause toggles once.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPaused("A");
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertPlaying("A");
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying("B");
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying("A");
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertPaused("A");

        // The notification's buttons send the PendingIntents that setButtonAction made.
        tapNotification("TOGGLE_PLAY");
        assertPlaying("A");
        // NEXT moves from A to B and PREVIOUS back to A, like the media keys.
        tapNotification("NEXT");
        assertPlaying("B");
        tapNotification("PREVIOUS");
        assertPlaying("A");
        tapNotification("TOGGLE_PLAY");
        assertPaused("A");
    }

    /** Once the service has released itself, buttons and a client still bound find no player. */
    @Test
    public void releasedServiceIgnoresButtonsAndBoundClients() throws Exception {
        PlayerController.bind(app);
        TestHost.idle();
        PlayerController.playQueue(songs, 0);
        PlayerController.play();
        TestHost.idle();
        // Destroyed while the controller is still bound.
        service.destroy();

        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        PlayerController.togglePlay();
        PlayerController.skipToNext();
        // The controller reports no playback, no song and position 0 after the calls above.
        assertFalse(PlayerController.isPlaying());
        assertNull(PlayerController.getCurrentSong());
        assertEquals(0, PlayerController.getPosition());
    }

    private static void tapRow(RecyclerView list, int row) {
        TestHost.row(list, row).performClick();
        TestHost.idle();
    }

    /**
     * Sends key-down then key-up for the same key as media-button broadcasts, then runs the posted
     * work.
     */
    private void press(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        TestHost.idle();
    }

    private void tapNotification(String action) throws Exception {
        // Must equal the intent the service built for this button: same Listener class and the
        // action prefix plus the name.
        Intent intent = new Intent(app, PlayerService.Listener.class).setAction("CydaNo.app.mp3allinone.action." + action);
        // FLAG_NO_CREATE returns only a PendingIntent the service already made with request code 1
        // and an equal intent; none is created here.
        PendingIntent.getBroadcast(app, 1, intent, PendingIntent.FLAG_NO_CREATE).send();
        TestHost.idle();
    }

    private void assertPlaying(String title) throws Exception {
        assertEquals(title, binder.getCurrentSong().title);
        assertTrue(binder.isPlaying());
    }

    private void assertPaused(String title) throws Exception {
        assertEquals(title, binder.getCurrentSong().title);
        assertFalse(binder.isPlaying());
    }
}
