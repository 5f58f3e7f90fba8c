package CydaNo.app.ForAndroid;

import CydaNo.app.ForAndroid.Model.Song;
import CydaNo.app.ForAndroid.util.AlbumArtLoader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.session.MediaSession;
import android.os.Build;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import songmerger.songcutter.mergeranyaudio.R;

/**
 * The queue player behind PlayerService. It keeps the plain queue and, while shuffling, a shuffled
 * copy, each with its own position, plays the current song through one MediaPlayer, and tells the
 * app of every change with the devname.jockey.player.REFRESH broadcast.
 */
public final class PlaybackEngine implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

    /** Repeat modes: stop at the end of the queue, start it again, or repeat the current song. */
    static final short REPEAT_NONE = 0, REPEAT_ALL = 1, REPEAT_ONE = 2;
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /** The audio effects on the player's session. */
    static final class AudioEffects {
        Equalizer equalizer;
    }

    Context context;
    MediaPlayer mediaPlayer;
    MediaSession session;
    BroadcastReceiver receiver;
    final AudioEffects audioEffects = new AudioEffects();
    Bitmap art;
    List<Song> queue = new ArrayList<>();
    List<Song> queueShuffled = new ArrayList<>();
    int queuePosition;
    int queuePositionShuffled;
    boolean shuffle;
    short repeat = REPEAT_NONE;
    /** Whether playback is wanted: set by begin and play, cleared by pause. */
    boolean active;
    /** Whether the player holds the current song, ready to start. */
    private boolean prepared;

    PlaybackEngine(PlayerService service) {
        context = service;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        audioEffects.equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
        // Unplugged headphones pause playback.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pause();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        if (Build.VERSION.SDK_INT >= 21) {
            // Media buttons reach the active session on newer systems.
            session = new MediaSession(context, "PlaybackEngine");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    play();
                }

                @Override
                public void onPause() {
                    pause();
                }

                @Override
                public void onSkipToNext() {
                    skip();
                }

                @Override
                public void onSkipToPrevious() {
                    skipPrevious();
                }
            });
            session.setActive(true);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private List<Song> list() {
        return shuffle ? queueShuffled : queue;
    }

    private int position() {
        return shuffle ? queuePositionShuffled : queuePosition;
    }

    private void setPosition(int position) {
        if (shuffle) {
            queuePositionShuffled = position;
        } else {
            queuePosition = position;
        }
    }

    Song getCurrentSong() {
        int position = position();
        return position >= 0 && position < list().size() ? list().get(position) : null;
    }

    void setQueue(List<Song> songs, int selection) {
        queue = new ArrayList<>(songs);
        queuePosition = selection;
        if (shuffle) {
            shuffleQueue();
        }
        queueChanged();
    }

    /** Shuffles a copy of the queue with the current song first. */
    void shuffleQueue() {
        Song current = queuePosition < queue.size() ? queue.get(queuePosition) : null;
        queueShuffled = new ArrayList<>(queue);
        Collections.shuffle(queueShuffled);
        if (current != null) {
            queueShuffled.remove(current);
            queueShuffled.add(0, current);
        }
        queuePositionShuffled = 0;
    }

    /** Loads the current song from its start and plays it once prepared. */
    void begin() {
        Song song = getCurrentSong();
        prepared = false;
        mediaPlayer.reset();
        if (song == null) {
            active = false;
            changed();
            return;
        }
        active = true;
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(song.path);
        } catch (IOException | RuntimeException e) {
            active = false;
            sendError("Cannot play " + song.title);
            return;
        }
        art = AlbumArtLoader.load(song.path);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (active) {
            play();
        }
    }

    /** A seek only completes on a prepared player, such as the one PlayerService restores. */
    @Override
    public void onSeekComplete(MediaPlayer player) {
        prepared = true;
    }

    void play() {
        if (!prepared) {
            begin();
            return;
        }
        active = true;
        int focus = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer.start();
        }
        changed();
    }

    void pause() {
        active = false;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        changed();
    }

    void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    boolean isPrepared() {
        return prepared;
    }

    /** The next song, from the first after the last. */
    void skip() {
        if (list().size() > 0) {
            setPosition((position() + 1) % list().size());
            begin();
        }
    }

    /** The previous song, from the last before the first. */
    void skipPrevious() {
        if (list().size() > 0) {
            setPosition((position() - 1 + list().size()) % list().size());
            begin();
        }
    }

    void changeSong(int selection) {
        setPosition(selection);
        begin();
    }

    /** Removes a song of the current list; removing the current song moves on to the next one. */
    void removeAt(int selection) {
        Song removed = list().remove(selection);
        if (shuffle) {
            queue.remove(removed);
        }
        int position = position();
        if (selection < position) {
            setPosition(position - 1);
        } else if (selection == position) {
            prepared = false;
            mediaPlayer.reset();
            if (position >= list().size()) {
                setPosition(0);
            }
            if (active) {
                begin();
            }
        }
        queueChanged();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (repeat == REPEAT_ONE) {
            begin();
        } else if (position() + 1 < list().size() || repeat == REPEAT_ALL) {
            skip();
        } else {
            active = false;
            changed();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        prepared = false;
        active = false;
        sendError("Playback error " + what);
        return true;
    }

    /** Any loss of focus pauses. */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange < 0 && isPlaying()) {
            pause();
        }
    }

    void queueChanged() {
        context.sendBroadcast(new Intent("devname.jockey.player.REFRESH").setPackage(context.getPackageName()));
    }

    private void changed() {
        updateNowPlaying();
        queueChanged();
    }

    private void sendError(String message) {
        context.sendBroadcast(new Intent("devname.jockey.player.ERROR").setPackage(context.getPackageName())
                .putExtra("devname.jockey.player.ERROR:MSG", message));
    }

    /**
     * Shows the current song in a notification with previous, play/pause, next and stop buttons,
     * in the foreground while playing.
     */
    @SuppressWarnings("deprecation")
    void updateNowPlaying() {
        PlayerService service = (PlayerService) context;
        Song song = getCurrentSong();
        if (song == null) {
            service.stopForeground(true);
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);
        views.setTextViewText(R.id.notificationTitle, song.title);
        views.setTextViewText(R.id.notificationToggle, isPlaying() ? "Pause" : "Play");
        service.setButtonAction(views, R.id.notificationPrevious, "CydaNo.app.mp3allinone.action.PREVIOUS");
        service.setButtonAction(views, R.id.notificationToggle, "CydaNo.app.mp3allinone.action.TOGGLE_PLAY");
        service.setButtonAction(views, R.id.notificationNext, "CydaNo.app.mp3allinone.action.NEXT");
        service.setButtonAction(views, R.id.notificationStop, "CydaNo.app.mp3allinone.action.STOP");
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(R.drawable.appicon).setContent(views).build();
        if (isPlaying()) {
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            service.stopForeground(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Writes .queue as PlayerService.onCreate reads it: the seek position, the queue position,
     * the queue length and the song ids, then the shuffled ids while shuffling. A new engine starts
     * with shuffle off, so onCreate takes the position as one in the plain queue: while shuffling,
     * that is where the current song stands in the plain queue. The action that led to the save is
     * not stored.
     */
    void saveState(String action) throws IOException {
        StringBuilder state = new StringBuilder();
        state.append(prepared ? mediaPlayer.getCurrentPosition() : 0).append(' ')
                .append(shuffle ? queue.indexOf(getCurrentSong()) : queuePosition)
                .append(' ').append(queue.size());
        for (Song song : queue) {
            state.append(' ').append(song.id);
        }
        if (shuffle) {
            for (Song song : queueShuffled) {
                state.append(' ').append(song.id);
            }
        }
        FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), ".queue"));
        try {
            writer.write(state.toString());
        } finally {
            writer.close();
        }
    }
}
