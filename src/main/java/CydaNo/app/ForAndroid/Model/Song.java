package CydaNo.app.ForAndroid.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio row of MediaStore. Songs are equal when their MediaStore ids are, so a song loaded
 * twice is found in either list.
 */
public final class Song implements Parcelable {
    public Long id;
    public Long albumId;
    /** In milliseconds. */
    public Long duration;
    public String title;
    public String artist;
    /** File path, the MediaStore DATA column. */
    public String path;
    /** "Ringtone", "Alram", "Notification" or null. */
    public String toneType;
    /** 0 for a song row, 1 for an ad row. */
    public int viewType;

    public Song(Long id, Long albumId, Long duration, String title, String artist, String path) {
        this.id = id;
        this.albumId = albumId;
        this.duration = duration;
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    private Song(Parcel in) {
        this(in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString());
        toneType = in.readString();
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(albumId);
        out.writeLong(duration);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(path);
        out.writeString(toneType);
        out.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && id.equals(((Song) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
