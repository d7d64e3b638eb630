/*
 * Holder for one audio track: its id, title, artist, bitmap, duration and file path, all fixed by
 * the constructor. Only the position can change after construction. MusicService reads the title,
 * artist and path of the entry at its current index to fill its notification.
 */
package ModelClass;

import android.graphics.Bitmap;

public class Songs {
    private long mSongID;
    private String mSongTitle;
    private String mArtistName;
    private Bitmap songBitmap;
    /**
     * Duration and path are kept as strings, not parsed here.
     */
    private String mSongDuration;
    private String mSongPath;
    private int songPosition;

    public int getSongPosition() {
        return songPosition;
    }

    public void setSongPosition(int songPosition) {
        this.songPosition = songPosition;
    }

    public Songs(long songid, String songtitle, Bitmap songPhoto, String artistname,String songduration,String songpath,int mSongPosition) {
        mSongID = songid;
        mSongTitle = songtitle;
        mArtistName = artistname;
        songBitmap = songPhoto;
        mSongDuration = songduration;
        mSongPath = songpath;
        songPosition = mSongPosition;
    }

    public long getSongID(){
        return mSongID;
    }

    public String getSongTitle(){
        return mSongTitle;
    }

    public String getArtistName(){
        return mArtistName;
    }

    public Bitmap getSongBitmap() {
        return songBitmap;
    }

    public String getSongDuration(){
        return mSongDuration;
    }

    public String getSongPath(){
        return mSongPath;
    }
}
