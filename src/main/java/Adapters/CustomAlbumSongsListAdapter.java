/*
 * Checks the song path before reading any file. getView reuses or inflates a row, then either
 * decodes the cover embedded at that path through one shared MediaMetadataRetriever or shows the
 * app icon. It sets title and artist last, in a font loaded once from assets. The list passed in
 * is held by reference and only read.
 */
package Adapters;

import ModelClass.Songs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import evvator.apps.hertzspikes.R;

/**
 * Song-row adapter using the songs row layout; it binds artwork, title and artist like the album
 * song rows.
 */
public class CustomAlbumSongsListAdapter extends BaseAdapter {

    ArrayList<Songs> songsArrayList;
    private ArrayList<Songs> arraylist = new ArrayList<>();

    int count = 0;
    private LayoutInflater inflater;
    Activity activity;
    Display display;
    Typeface tfall;
    MediaMetadataRetriever mmr;
    Bitmap songsBitmap = null;
    String songPath = "";

    public CustomAlbumSongsListAdapter(Activity activity, ArrayList<Songs> songsArrayList) {
        this.activity = activity;
        this.songsArrayList = songsArrayList;
        tfall = Typeface.createFromAsset(activity.getAssets(), "fonts/SEGOEUI.TTF");
        // Shared by every row; setDataSource points it at a new file for each bound row.
        mmr = new MediaMetadataRetriever();
        display = activity.getWindowManager().getDefaultDisplay();
    }

    @Override
    public int getCount() {
        return songsArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return songsArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they match a song only while the list order stays the same.
        return position;
    }

    View previousView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Recycled rows keep their old image, which is why every path below sets iv_fileimage.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_songs_adapter, null);
        }

        ImageView iv_fileimage = (ImageView) convertView.findViewById(R.id.iv_fileimage);
        // audioIcon is looked up but keeps whatever the layout gives it.
        ImageView audioIcon = (ImageView) convertView.findViewById(R.id.iv_audioicon);
        TextView tv_songtitle = (TextView) convertView.findViewById(R.id.tv_songtitle);
        tv_songtitle.setTypeface(tfall);
        TextView tv_artistname = (TextView) convertView.findViewById(R.id.tv_artistname);
        tv_artistname.setTypeface(tfall);




            // The text is set after the image, outside the try, so a failed file read never leaves
            // title or artist unset.
            Songs songs = songsArrayList.get(position);

            // A null path, or a file that cannot be read, shows the app icon instead of the image a
            // recycled row last showed.
            if (!(songsArrayList.get(position).getSongPath() == null)) {
                try {
                    mmr.setDataSource(songsArrayList.get(position).getSongPath());

                    final byte[] data = mmr.getEmbeddedPicture();

                    if (data != null) {
                        // Decodes the whole embedded picture at its stored size; this adapter does
                        // no scaling.
                        songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        iv_fileimage.setImageBitmap(songsBitmap);
                    } else {
                        iv_fileimage.setImageResource(R.mipmap.appiconsmall);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iv_fileimage.setImageResource(R.mipmap.appiconsmall);
                }

            } else {
                iv_fileimage.setImageResource(R.mipmap.appiconsmall);
            }


            tv_songtitle.setText(songs.getSongTitle());
            tv_artistname.setText(songs.getArtistName());



        return convertView;
    }

    /**
     * Converts dp to pixels with the display metrics and truncates: at density 2.0, 135 dp returns
     * 270.
     */
    public int dptopxconv(int dp) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }


    }
