/*
 * Carries one track between components as a Parcelable and supplies the columns that SongLoader
 * saves. The Parcel constructor and writeToParcel must visit the fields in the same order with the
 * same types, because a Parcel holds no field names. Booleans travel as one byte each. A new field
 * has to go at the same position in both, and into SongLoader's values and table if it should be
 * stored.
 */
package com.peldevo.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track in the play queue. For "qt" tracks mid and id hold the program id and artistId the
 * channel id.
 */
public class Music implements Parcelable {
    /**
     * "qt" for the app's own programs.
     */
    private String type;
    /**
     * Saved as music_id; an SQLite INTEGER holds 64 bits, so the long value survives.
     */
    private long id;
    /**
     * Together with type, it forms SongLoader's primary key, so saving another track with the same
     * pair replaces the stored row.
     */
    private String mid;
    private String title;
    private String artist;
    private String artistId;
    private String album;
    private String uri;
    /**
     * The three cover fields are independent strings; nothing here derives one from another.
     */
    private String coverUri;
    private String coverSmall;
    private String coverBig;
    /**
     * Seconds.
     */
    private int duration;
    /**
     * An int, not a boolean, and it is stored unchanged as has_mv.
     */
    private int hasMv;
    private boolean isFree;
    /**
     * Whether uri is a network address; read and written through isOnline()/setOnline() as well.
     */
    public boolean online;

    public Music() {
    }

    /**
     * Reads back in writeToParcel's order: a string, a long, nine strings, two ints and two bytes.
     * Swapping the two readInt calls would silently exchange duration and hasMv.
     */
    protected Music(Parcel in) {
        type = in.readString();
        id = in.readLong();
        mid = in.readString();
        title = in.readString();
        artist = in.readString();
        artistId = in.readString();
        album = in.readString();
        uri = in.readString();
        coverUri = in.readString();
        coverSmall = in.readString();
        coverBig = in.readString();
        duration = in.readInt();
        hasMv = in.readInt();
        // Any non-zero byte reads as true, and writeToParcel only ever writes 0 or 1.
        isFree = in.readByte() != 0;
        online = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(id);
        dest.writeString(mid);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeString(album);
        dest.writeString(uri);
        dest.writeString(coverUri);
        dest.writeString(coverSmall);
        dest.writeString(coverBig);
        dest.writeInt(duration);
        dest.writeInt(hasMv);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (online ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild single instances and arrays, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getCoverSmall() {
        return coverSmall;
    }

    public void setCoverSmall(String coverSmall) {
        this.coverSmall = coverSmall;
    }

    public String getCoverBig() {
        return coverBig;
    }

    public void setCoverBig(String coverBig) {
        this.coverBig = coverBig;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHasMv() {
        return hasMv;
    }

    public void setHasMv(int hasMv) {
        this.hasMv = hasMv;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * The parameter is named free, so the assignment targets the field isFree.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Returns the same value as the public online field, so this sees a value set either way.
     */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
