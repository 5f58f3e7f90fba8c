/*
 * Static client-side facade over the player service's AIDL interface. bind binds PlayerService
 * once, and when the connection arrives the binder is wrapped as MusicPlayerService and every
 * registered PlaybackListener is notified. Command methods forward to that interface only while
 * connected, swallow RemoteException, and notify listeners after skip, play and toggle; query
 * methods return a fixed default when unbound or when the call fails. The nested broadcast
 * receiver also notifies listeners on a refresh action, so a sender of that broadcast can make
 * every listener update.
 */
package CydaNo.app.ForAndroid;

import CydaNo.app.ForAndroid.Model.Song;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayerController {

    //This class is used to create and manage a connection to the
    //media player

    public static interface PlaybackListener {
        public void onPlaybackChanged();
    }

    
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every method checks it,
     * so calls made before the connection arrives are dropped without error.
     */
    private static MusicPlayerService service;
    /**
     * Set by the first bind call and never cleared here, so later bind calls do nothing, even
     * after the service disconnects.
     */
    private static Context appContext;
    private static Bitmap cachedArtwork;
    private static Set<Object> pendingListeners;
    /**
     * A HashSet, so adding the same listener twice registers it once and the order of notification
     * is not defined.
     */
    private static Set<PlaybackListener> listeners;

    static {
        pendingListeners = new HashSet<Object>();
        listeners = new HashSet<PlaybackListener>();
    }

    /**
     * Bind the controller to a context if it isn't bound already. This will create a
     * new service connection
     *
     * @param context A context that will be used to establish a connection between the service
     */
    public static void bind(Context context) {
        if (appContext == null) {
            appContext = context;

            // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
            // arrive later on the main thread, not during this call.
            appContext.bindService(new Intent(appContext, PlayerService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The parameter named service shadows the static field, so the field is
                    // qualified with the class name here; onServiceDisconnected has no such
                    // parameter, so its plain name is the field.
                    PlayerController.service = MusicPlayerService.Stub.asInterface(service);
                    notifyListeners();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                    service = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * @return true if the service is currently bound to the controller
     */
    public static boolean isConnected() {

        return service != null;
    }

    /**
     * Add a <code>PlaybackListener</code>
     *
     * @param listener the PlaybackListener to add
     */
    public static void addListener(PlaybackListener listener) {

        listeners.add(listener);
    }

    /**
     * Remove a <code>PlaybackListener</code> from the internal Set<PlaybackListener>
     *
     * @param listener The PlaybackListener to remove
     */
    public static void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs each listener on the calling thread: the main thread for connection and broadcast
     * events, the caller's thread for commands.
     */
    private static void notifyListeners() {
        for (PlaybackListener l : listeners) {
            l.onPlaybackChanged();
        }
    }

    public static void skipToNext() {
        if (service != null) {
            try {
                service.skip();
                // The cached artwork is dropped whenever the song may have changed (skip, begin,
                // refresh broadcast), while togglePlay keeps it.
                cachedArtwork = null;
                notifyListeners();
            } catch (RemoteException ignored) {
            }
        }
    }

    public static void play() {


        if (service != null) {
            try {
                service.begin();
                cachedArtwork = null;
                notifyListeners();
            } catch (RemoteException ignored) {
            }
        }
    }

    public static void togglePlay() {
        if (service != null) {

            try {
                service.togglePlay();
                notifyListeners();
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Unlike skip, play and toggle, queue changes sent from here do not notify listeners.
     */
    public static void playQueue(List<Song> songs, int selection) {
        if (service != null) {
            try {
                service.setQueue(songs, selection);
            } catch (RemoteException ignored) {
            }
        }
    }

    public static void removeFromQueue(int selection) {
        if (service != null) {
            try {
                service.removeAt(selection);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Returns false both when unbound and when the remote call fails, so callers cannot tell those
     * cases from a paused player.
     */
    public static boolean isPlaying() {
        boolean playing = false;

        if (service != null) {
            try {
                playing = service.isPlaying();
            } catch (RemoteException ignored) {
            }
        }

        return playing;
    }

    public static Song getCurrentSong() {
        Song song = null;

        if (service != null) {
            try {
                song = service.getCurrentSong();
            } catch (RemoteException ignored) {
            }

        }

        return song;
    }

    public static int getPosition() {
        // Defaults to 0 when unbound or when the call fails.
        int position = 0;

        if (service != null) {
            try {
                position = service.getPosition();
            } catch (RemoteException ignored) {
            }
        }

        return position;
    }

    public static int getDuration() {
        // Integer.MAX_VALUE rather than 0 is the fallback, so a caller dividing by the duration
        // never divides by zero.
        int duration = Integer.MAX_VALUE;
        if (service != null) {
            try {
                duration = service.getDuration();
            } catch (RemoteException ignored) {
            }
        }

        return duration;
    }
    public static class Listener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh action drops the cached artwork and notifies every listener.
            if (intent.getAction().equals("devname.jockey.player.REFRESH")) {
                cachedArtwork = null;
                notifyListeners();
            } else if (intent.getAction().equals("devname.jockey.player.ERROR")) {
                String message = intent.getExtras().getString("devname.jockey.player.ERROR:MSG");

                for (Object o : pendingListeners) {
                }
            }
        }
    }

}
