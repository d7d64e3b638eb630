/*
 * Supplies the rows of an album's song list from a list of Songs that the adapter holds by
 * reference and only reads. getView inflates a row or reuses one, sets title and artist in a font
 * loaded once from assets, and reads the cover embedded in the song file. It reads covers through
 * one MediaMetadataRetriever that every row shares. A missing cover or a failed read shows the app
 * icon. Callers change the list themselves and then notify the adapter.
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

public class CustomAlbumSongsAdapter extends BaseAdapter {

    ArrayList<Songs> songsArrayList;

    int count = 0;
    private LayoutInflater inflater;
    Activity activity;
    Display display;
    Typeface tfall;
    MediaMetadataRetriever mmr;
    Bitmap songsBitmap = null;
    String songPath = "";

    public CustomAlbumSongsAdapter(Activity activity, ArrayList<Songs> songsArrayList) {
        this.activity = activity;
        this.songsArrayList = songsArrayList;
        // Loaded once per adapter and set on both text views of every row.
        tfall = Typeface.createFromAsset(activity.getAssets(), "fonts/SEGOEUI.TTF");
        // One retriever serves all rows; each setDataSource call replaces the file the previous
        // row had set.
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
        // The id is the row position, so it follows the row and not the song.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row still shows the previous song's picture, so every branch below sets the
        // image again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_songs_list_row, null);
        }

        ImageView iv_fileimage = (ImageView) convertView.findViewById(R.id.iv_fileimage);
        TextView tv_songtitle = (TextView) convertView.findViewById(R.id.tv_songtitle);
        tv_songtitle.setTypeface(tfall);
        TextView tv_artistname = (TextView) convertView.findViewById(R.id.tv_artistname);
        tv_artistname.setTypeface(tfall);


        // If reading the file or its cover fails, the exception is logged and the row shows the
        // app icon.
        try {


            Songs songs = songsArrayList.get(position);
            songPath = songsArrayList.get(position).getSongPath();
            tv_songtitle.setText(songs.getSongTitle());
            tv_artistname.setText(songs.getArtistName());


            mmr.setDataSource(songPath);
            final byte[] data = mmr.getEmbeddedPicture();

            if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_fileimage.setImageBitmap(songsBitmap);
            } else {
                iv_fileimage.setImageResource(R.mipmap.appiconsmall);
            }

        } catch (Exception e) {
            e.printStackTrace();
            iv_fileimage.setImageResource(R.mipmap.appiconsmall);
        }


        return convertView;
    }

    /**
     * Converts dp to whole pixels with the display density and drops any fraction: at density 1.5,
     * 5 dp gives 7.5 and returns 7.
     */
    public int dptopxconv(int dp) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }
}
