/*
 * Mutable holder for one album's id, name, artist, art string, track count and bitmap. There is no
 * constructor, so each field is filled through its own setter, and any field never set reads back
 * as null or zero. The track count is kept as a string, not a number.
 */
package ModelClass;

import android.graphics.Bitmap;

public class AlbumModel {
    private long mAlbumID;
    private String mAlbumName;
    private String mAlbumNoOfTracks;
    private String mAlbumArtist;
    private String mAlbumArt;
    private Bitmap mAlbumPic;
    private int mAlbumPosition;

    public void setAlbumID(long albumid) {
        mAlbumID = albumid;
    }
    public void setAlbumName(String albumname) {
        mAlbumName = albumname;
    }
    public void setALbumArtist(String artistname) {
        mAlbumArtist = artistname;
    }
    public void setAlbumArt(String albumart) {
        mAlbumArt = albumart;
    }
    /**
     * Stores the track count as text, exactly as given.
     */
    public void setTracks(String tracks) {
        mAlbumNoOfTracks = tracks;
    }

public long getAlbumID(){
    return mAlbumID;
}
    public String getAlbumName(){
        return mAlbumName;
    }
    public String getAlbumArtist(){
        return mAlbumArtist;
    }
    public String getAlbumArt(){
        return mAlbumArt;
    }
    public String getAlbumTracks(){
        return mAlbumNoOfTracks;
    }

    public Bitmap getmAlbumPic() {
        return mAlbumPic;
    }
    public void setmAlbumPic(Bitmap mAlbumPic) {
        this.mAlbumPic = mAlbumPic;
    }
}
