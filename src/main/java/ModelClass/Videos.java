/*
 * Holder for one video: its id, title, artist, bitmap, duration and file path, all set by the
 * constructor. CustomVideosAdapter reads the path for the thumbnail, parses the duration as
 * milliseconds, and matches the title when filtering. mVideoPosition is not set by the
 * constructor, so it stays null until setmVideoPosition is called.
 */
package ModelClass;

import android.graphics.Bitmap;

public class Videos {
    private long mVideoID;
    private String mVideoTitle;
    private String mVideoArtistName;
    private Bitmap videoBitmap;
    private String mVideoDuration;
    private String mVideoPosition;

    public String getmVideoPosition() {
        return mVideoPosition;
    }

    public void setmVideoPosition(String mVideoPosition) {
        this.mVideoPosition = mVideoPosition;
    }

    private String mVideoPath;

    public Videos(long videoid, String videotitle, Bitmap videoPhoto, String artistname, String videoduration, String videopath) {
        mVideoID = videoid;
        mVideoTitle = videotitle;
        mVideoArtistName = artistname;
        videoBitmap = videoPhoto;
        mVideoDuration = videoduration;
        mVideoPath = videopath;
    }

    public long getVideoID(){
        return mVideoID;
    }

    public String getVideoTitle(){
        return mVideoTitle;
    }

    public String getArtistName(){
        return mVideoArtistName;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    public String getVideoDuration(){
        return mVideoDuration;
    }

    public String getVideoPath(){
        return mVideoPath;
    }
}
