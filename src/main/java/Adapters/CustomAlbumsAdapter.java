/*
 * Shows albums as rows of cover, album name and artist, and narrows the shown albums by name.
 * getView loads the cover from the file path an AlbumModel holds, or shows the app icon when that
 * path is null. filter keeps a full copy of the albums from its first call and refills the shared
 * list from that copy. Because of this, each later search covers all albums, not just the last
 * result.
 */
package Adapters;

import ModelClass.AlbumModel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import evvator.apps.hertzspikes.R;

public class CustomAlbumsAdapter extends BaseAdapter {

    ArrayList<AlbumModel> albumsArrayList;

    int cnt = 0;
    private LayoutInflater inflater;
    Activity activity;

    Bitmap bm = null;
    ImageView iv_lastimageview;

    /**
     * Full copy of the albums, filled lazily by the first filter call.
     */
    ArrayList<AlbumModel> arraylist = new ArrayList<>();

    public CustomAlbumsAdapter(Activity activity, ArrayList<AlbumModel> albumsArrayList) {
        this.activity = activity;
        this.albumsArrayList = albumsArrayList;

    }


    @Override
    public int getCount() {
        return albumsArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return albumsArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row is rebound in full below, image included.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_custom_for_albums, null);
        }

        ImageView iv_albumpic = (ImageView) convertView.findViewById(R.id.iv_albumpic);
        TextView tv_albumname = (TextView) convertView.findViewById(R.id.tv_albumname);
        TextView tv_albumartistname = (TextView) convertView.findViewById(R.id.tv_albumartistname);
        LinearLayout llplayalbum = (LinearLayout) convertView.findViewById(R.id.ll_playalbumsongs);


        AlbumModel albummodel = albumsArrayList.get(position);

        if (!(albumsArrayList.get(position).getAlbumArt() == null)) {
            // decodeFile reads the image from disk on the calling thread at every bind; nothing is
            // cached between calls.
            bm = BitmapFactory.decodeFile((albumsArrayList.get(position)).getAlbumArt());
            iv_albumpic.setImageBitmap(bm);

        } else {
            iv_albumpic.setImageResource(R.mipmap.appiconsmall);

        }



        tv_albumname.setText(albummodel.getAlbumName());
        tv_albumartistname.setText(albummodel.getAlbumArtist());



        return convertView;
    }

    /**
     * Case-insensitive substring match on album name in the default locale; an empty string
     * restores every album. For example, "ro" keeps "Rock Hits" because "rock hits" contains "ro".
     */
    public void filter(String charText) {
        if (arraylist.size() == 0) {
            arraylist.addAll(albumsArrayList);
        }
        charText = charText.toLowerCase(Locale.getDefault());
        // The adapter holds the caller's list object, so clearing and refilling it changes that
        // list for the caller too.
        albumsArrayList.clear();
        if (charText.length() == 0) {
            albumsArrayList.addAll(arraylist);
        } else {
            for (AlbumModel sp : arraylist) {
                if (sp.getAlbumName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    albumsArrayList.add(sp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
