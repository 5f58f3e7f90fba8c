package CydaNo.app.ForAndroid;

import CydaNo.app.ForAndroid.Model.Song;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * The binder interface of PlayerService. It is written by hand because it overloads queueNext and
 * queueLast, which aidl cannot, and the service runs in the app's own process.
 */
public interface MusicPlayerService {

    void stop() throws RemoteException;

    void skip() throws RemoteException;

    void skipPrevious() throws RemoteException;

    void begin() throws RemoteException;

    void togglePlay() throws RemoteException;

    void play() throws RemoteException;

    void resume() throws RemoteException;

    void setShuffleRepeat(boolean shuffling, int repeat) throws RemoteException;

    void setQueue(List<Song> songs, int selection) throws RemoteException;

    void changeSong(int selection) throws RemoteException;

    void editQueue(List<Song> queue, int selection) throws RemoteException;

    void queueNext(Song song) throws RemoteException;

    void queueNext(List<Song> songs) throws RemoteException;

    void queueLast(Song song) throws RemoteException;

    void queueLast(List<Song> songs) throws RemoteException;

    void removeAt(int selection) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPrepared() throws RemoteException;

    Song getCurrentSong() throws RemoteException;

    List<Song> getQueue() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    /** A local binder: the client gets the service object itself. */
    abstract class Stub extends Binder implements MusicPlayerService {
        public static MusicPlayerService asInterface(IBinder binder) {
            return (MusicPlayerService) binder;
        }
    }
}
