/*
 * Background service that owns one PlaybackEngine and exposes it to other components. The first
 * instance becomes the static singleton, restores the last queue and seek position from a file,
 * and prepares the current song; any later instance stops itself. Clients bind to one shared
 * PlayerRemoteImpl binder whose methods look up the live instance on every call, while two
 * broadcast receivers map media buttons and notification actions onto the same engine. Shutdown
 * goes through releaseAndStop, which frees the player, audio focus and session once and clears the
 * singleton, after which binder calls throw DeadObjectException.
 */
package CydaNo.app.ForAndroid;

import CydaNo.app.ForAndroid.Model.MediaListRefresher;
import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.util.AlbumArtLoader;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PlayerService extends Service {
    /**
     * The instance that is being used
     */
    private static PlayerService instance; //Singleton

    /**
     * The backend that is used to play music
     */
    PlaybackEngine playback;
    /**
     * Whether the resources have already been released
     */
    private boolean destroyed = false;
    /**
     * Static and created on the first bind, then returned to every later bind, even by a newer
     * service instance; this works because PlayerRemoteImpl resolves the live instance on each
     * call.
     */
    private static IBinder binder;
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new PlayerRemoteImpl();
        }

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Only the first instance becomes the singleton and restores state; one created while
        // another exists stops itself below.
        if (instance == null) {
            instance = this;
            if (playback == null)
                playback = new PlaybackEngine(this);
            PlaybackEngine engine = playback;
            // Restore the saved queue: seek position, queue position, queue length and song ids
            try (Scanner scanner = new Scanner(new File(engine.context.getExternalFilesDir(null), ".queue"))) {
                final int savedPosition = scanner.nextInt();
                if (engine.shuffle) {
                    engine.queuePositionShuffled = scanner.nextInt();
                } else {
                    engine.queuePosition = scanner.nextInt();
                }
                int queueLength = scanner.nextInt();
                long[] queueIds = new long[queueLength];
                for (int i = 0; i < queueLength; i++) {
                    // Ids are read with nextInt, so each stored id must fit in an int or the read
                    // throws and the catch below resets the queue.
                    queueIds[i] = scanner.nextInt();
                }
                engine.queue = MediaListRefresher.songsFromIds(queueIds, engine.context);
                // An optional second list of the same length holds the shuffled order; without it,
                // shuffle mode copies the read position into queuePosition and calls shuffleQueue.
                if (scanner.hasNextInt()) {
                    long[] shuffledIds = new long[queueLength];
                    for (int i = 0; i < queueLength; i++) {
                        shuffledIds[i] = scanner.nextInt();
                    }
                    engine.queueShuffled = MediaListRefresher.songsFromIds(shuffledIds, engine.context);
                } else if (engine.shuffle) {
                    engine.queuePosition = engine.queuePositionShuffled;
                    engine.shuffleQueue();
                }
                // The listener is set before prepareAsync, so the seek to the saved millisecond
                // position happens only once the song is prepared.
                engine.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.seekTo(savedPosition);
                    }
                });
                engine.art = AlbumArtLoader.load(engine.getCurrentSong().path);
                engine.mediaPlayer.setDataSource(engine.getCurrentSong().path);
                engine.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                engine.queuePosition = 0;
                engine.queuePositionShuffled = 0;
                engine.queue.clear();
                engine.queueShuffled.clear();
            }

        } else {
            stopSelf();
        }

    }
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        super.onStartCommand(i, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        try {
            // State must be saved before releaseAndStop, which nulls playback; if that already
            // ran, the resulting exception is swallowed here.
            playback.saveState("");
        } catch (Exception ignored) {
        }

        // Guarded by the destroyed flag, so this is a no-op when stopIfBackgrounded has already
        // released everything.
        releaseAndStop();
        super.onDestroy();
    }

    /**
     * @return The singleton <code>PlayerService</code>
     */
    public static PlayerService getInstance() {
        return instance;
    }



    /**
     * Handles media button presses.
     */
    public static class RemoteControlReceiver extends BroadcastReceiver {

        public RemoteControlReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // With no running service there is no player for the button to act on.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction) || instance == null)
                return;
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only ACTION_UP is handled, so a button press that delivers both down and up acts
            // once.
            switch(event.getAction()){
                case KeyEvent.ACTION_UP:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            instance.playback.togglePlay();

                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            instance.playback.play();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            instance.playback.pause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            instance.playback.skip();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            instance.playback.skipPrevious();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * This is an intent listener for media actions that come from the actual notification buttons
     * in the Notification Drawer.
     */
    public static class Listener extends BroadcastReceiver {
        public Listener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents without an action and broadcasts that arrive after the service has
            // released itself.
            if (intent != null && intent.getAction() != null && instance != null) {
                // State is saved, tagged with the action, before the action runs, and only when
                // there is a current song; write errors are ignored.
                if (instance.playback.getCurrentSong() != null) {
                    try {
                        instance.playback.saveState(intent.getAction());
                    } catch (IOException ignored) {
                    }
                }

                switch (intent.getAction()) {
                    case "CydaNo.app.mp3allinone.action.TOGGLE_PLAY":
                        instance.playback.togglePlay();
                        instance.playback.updateNowPlaying();
                        break;
                    case "CydaNo.app.mp3allinone.action.NEXT":
                        instance.playback.skip();
                        instance.playback.updateNowPlaying();
                        break;
                    case "CydaNo.app.mp3allinone.action.PREVIOUS":
                        instance.playback.skipPrevious();
                        instance.playback.updateNowPlaying();
                        break;
                    case "CydaNo.app.mp3allinone.action.STOP":
                        // This may release the service and set instance to null, which is why the
                        // next line checks it again.
                        instance.stopIfBackgrounded();



                        if (instance != null)
                            instance.playback.updateNowPlaying();
                        break;
                }


            }
        }
    }

    final void setButtonAction(RemoteViews view, int id, String action) {
        // The request code is the same for every button; the PendingIntents stay distinct because
        // their intents carry different actions. Each broadcast goes to the Listener receiver
        // above.
        view.setOnClickPendingIntent(id, PendingIntent.getBroadcast(this, 1, new Intent(this, Listener.class).setAction(action), 0));
    }

    /**
     * If the app's process is still running, playback is paused and the service leaves the
     * foreground. Otherwise resources are released and the <code>PlayerService</code> stops.
     */
    public final void stopIfBackgrounded() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();

        // The match is on the exact process name string; when no running process has that name,
        // the service releases itself.
        for (int i = 0; i < procList.size(); i++) {
            if (procList.get(i).processName.equals("songmerger.songcutter.mergeranyaudio")) {
                playback.pause();
                // true removes the ongoing notification as the service leaves the foreground.
                stopForeground(true);
                return;
            }
        }

        releaseAndStop();
    }

    /**
     * This methods releases resources and stops all playback.
     */
    private void releaseAndStop() {
        // Runs once: destroyed is set at the end, so repeat calls from onDestroy, the STOP action
        // or the binder do nothing.
        if (!destroyed) {
            PlaybackEngine engine = playback;
            ((AudioManager) engine.context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(engine);
            engine.context.unregisterReceiver(engine.receiver);
            Intent intent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
            // The audio session id is read here, before mediaPlayer.release below, while the
            // player can still report it.
            intent.putExtra("android.media.extra.AUDIO_SESSION", engine.mediaPlayer.getAudioSessionId());
            intent.putExtra("android.media.extra.PACKAGE_NAME", engine.context.getPackageName());
            engine.context.sendBroadcast(intent);
            if (engine.session != null) {
                engine.session.release();
            }
            engine.active = false;
            engine.mediaPlayer.stop();
            engine.mediaPlayer.release();
            engine.audioEffects.equalizer.release();
            // Clearing these and instance makes later binder calls throw DeadObjectException
            // through current(), and lets a new service instance become the singleton.
            engine.mediaPlayer = null;
            engine.context = null;
            playback = null;
            stopForeground(true);
            instance = null;
            stopSelf();
            destroyed = true;
        }
    }

    /**
     * Binder implementation shared by all clients; every method resolves the live service through
     * current() on each call, so one binder keeps working across service instances.
     */
    public static final class PlayerRemoteImpl extends MusicPlayerService.Stub {
        /**
         * The service the calls act on. Once it has released itself, a client still bound is told
         * that it is gone, and PlayerController answers as when unbound.
         */
        private static PlayerService current() throws DeadObjectException {
            if (instance == null)
                throw new DeadObjectException();
            return instance;
        }

        @Override
        public final void stop() throws RemoteException {
            current().stopIfBackgrounded();
        }

        @Override
        public final void skip() throws RemoteException {
            current().playback.skip();
        }

        @Override
        public final void skipPrevious() throws RemoteException {
            current().playback.skipPrevious();
        }

        @Override
        public final void begin() throws RemoteException {
            current().playback.begin();
        }

        @Override
        public final void togglePlay() throws RemoteException {
            current().playback.togglePlay();
        }

        @Override
        public final void play() throws RemoteException {
            current().playback.play();
        }

        @Override
        public final void resume() throws RemoteException {
            current().playback.play();
        }

        @Override
        public final void setShuffleRepeat(boolean shuffling, int repeat) throws RemoteException {
            PlaybackEngine engine = current().playback;
            // The cast keeps only the low 16 bits, so for example 65537 becomes 1.
            short repeatMode = (short) repeat;
            // The queues change only when the shuffle flag actually flips; queueChanged runs
            // either way.
            if (engine.shuffle != shuffling) {
                engine.shuffle = shuffling;
                if (engine.shuffle) {
                    engine.shuffleQueue();
                } else if (engine.queueShuffled.size() > 0) {
                    // Turning shuffle off maps the current shuffled song back to its index in the
                    // plain queue; indexOf picks the first equal song when it appears more than
                    // once.
                    engine.queuePosition = engine.queue.indexOf(engine.queueShuffled.get(engine.queuePositionShuffled));
                    engine.queueShuffled = new ArrayList<>();
                }
            }
            engine.repeat = repeatMode;
            engine.queueChanged();
        }

        @Override
        public final void setQueue(List<Song> songs, int selection) throws RemoteException {
            current().playback.setQueue(songs, selection);
        }

        @Override
        public final void changeSong(int selection) throws RemoteException {
            current().playback.changeSong(selection);
        }

        @Override
        public final void editQueue(List<Song> queue, int selection) throws RemoteException {
            PlaybackEngine engine = current().playback;
            // Replaces only the list for the current mode together with its position; the other
            // list is left as it was.
            if (engine.shuffle) {
                engine.queueShuffled = queue;
                engine.queuePositionShuffled = selection;
            } else {
                engine.queue = queue;
                engine.queuePosition = selection;
            }
            engine.queueChanged();
        }

        @Override
        public final void queueNext(Song song) throws RemoteException {
            PlaybackEngine engine = current().playback;
            // An empty queue becomes a one-song queue that starts playing at once.
            if (engine.queue.size() == 0) {
                List<Song> list = new ArrayList<>();
                list.add(song);
                engine.setQueue(list, 0);
                engine.begin();
            } else if (engine.shuffle) {
                // In shuffle mode the song plays right after the current shuffled one and is also
                // appended to the end of the plain queue so both lists hold it.
                engine.queueShuffled.add(engine.queuePositionShuffled + 1, song);
                engine.queue.add(song);
            } else {
                // Inserts right after the current song: with queuePosition 2 in a five-song queue
                // the song lands at index 3.
                engine.queue.add(engine.queuePosition + 1, song);
            }
        }

        @Override
        public final void queueNext(List<Song> songs) throws RemoteException {
            PlaybackEngine engine = current().playback;
            if (engine.queue.size() == 0) {
                List<Song> list = new ArrayList<>();
                list.addAll(songs);
                engine.setQueue(list, 0);
                engine.begin();
            } else if (engine.shuffle) {
                engine.queueShuffled.addAll(engine.queuePositionShuffled + 1, songs);
                engine.queue.addAll(songs);
            } else {
                engine.queue.addAll(engine.queuePosition + 1, songs);
            }
        }

        @Override
        public final void queueLast(Song song) throws RemoteException {
            PlaybackEngine engine = current().playback;
            // Appends to the end of both lists in shuffle mode, or to the plain queue only
            // otherwise; an empty queue is started fresh instead.
            if (engine.queue.size() != 0) {
                if (engine.shuffle) {
                    engine.queueShuffled.add(engine.queueShuffled.size(), song);
                }
                engine.queue.add(engine.queue.size(), song);
            } else {
                List<Song> list = new ArrayList<>();
                list.add(song);
                engine.setQueue(list, 0);
                engine.begin();
            }
        }

        @Override
        public final void queueLast(List<Song> songs) throws RemoteException {
            PlaybackEngine engine = current().playback;
            // Same rules as single-song queueLast, applied to the whole list in its given order.
            if (engine.queue.size() == 0) {
                List<Song> list = new ArrayList<>();
                list.addAll(songs);
                engine.setQueue(list, 0);
                engine.begin();
            } else if (engine.shuffle) {
                engine.queueShuffled.addAll(engine.queueShuffled.size(), songs);
                engine.queue.addAll(engine.queue.size(), songs);
            } else {
                engine.queue.addAll(engine.queue.size(), songs);
            }
        }

        @Override
        public final void removeAt(int selection) throws RemoteException {
            current().playback.removeAt(selection);
        }

        @Override
        public final boolean isPlaying() throws RemoteException {
            return current().playback.isPlaying();
        }

        @Override
        public final boolean isPrepared() throws RemoteException {
            return current().playback.isPrepared();
        }

        @Override
        public final Song getCurrentSong() throws RemoteException {
            return current().playback.getCurrentSong();
        }

        @Override
        public final List<Song> getQueue() throws RemoteException {
            // Returns the list for the current mode, so positions from getQueuePosition index into
            // this same list.
            return (current().playback.shuffle) ? current().playback.queueShuffled : current().playback.queue;
        }

        @Override
        public final int getQueuePosition() throws RemoteException {
            return (current().playback.shuffle) ? current().playback.queuePositionShuffled : current().playback.queuePosition;
        }

        @Override
        public final int getPosition() throws RemoteException {
            // Position and duration come straight from MediaPlayer, in milliseconds.
            return current().playback.mediaPlayer.getCurrentPosition();
        }

        @Override
        public final int getDuration() throws RemoteException {
            return current().playback.mediaPlayer.getDuration();
        }

        @Override
        public final int getAudioSessionId() throws RemoteException {
            return current().playback.mediaPlayer.getAudioSessionId();
        }



    }
}
