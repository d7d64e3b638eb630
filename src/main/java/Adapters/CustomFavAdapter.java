/*
 * Lists favourite songs with a delete button per row and a title search. getView binds title,
 * artist and embedded cover, and wires the delete button. A click is refused while
 * Global.which_list_song is "fav". Otherwise the song is deleted through MainActivity.dbClass, and
 * on success it is removed from this adapter's lists and from MainActivity's favourites before two
 * static callbacks are called. filter rebuilds the shown list from a full copy, so a delete must
 * remove the song from both lists. The callbacks are static, so the last one set through any
 * instance serves all instances.
 */
package Adapters;

import Global.Global;

import ModelClass.Songs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import evvator.apps.hertzspikes.FavoriteSongDeleted;
import evvator.apps.hertzspikes.FavouritesEmptyCallBack;
import evvator.apps.hertzspikes.MainActivity;
import evvator.apps.hertzspikes.R;

public class CustomFavAdapter extends BaseAdapter {

    ArrayList<Songs> favSongsArrayList;

    int count = 0;
    private LayoutInflater inflater;
    Activity activity;
    Display display;

    MediaMetadataRetriever mmr;
    Bitmap songsBitmap = null;
    String songPath = "";
    private ArrayList<Songs> arraylist = new ArrayList<>();

    public CustomFavAdapter(Activity activity, ArrayList<Songs> favSongsArrayList) {
        this.activity = activity;
        this.favSongsArrayList = favSongsArrayList;
        // One retriever shared by every row; each bind points it at that row's file.
        mmr = new MediaMetadataRetriever();
        display = activity.getWindowManager().getDefaultDisplay();
    }


    @Override
    public int getCount() {
        return favSongsArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return favSongsArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, and both deletion and filter shift them.
        return position;
    }

    View previousView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled row is rebound fully; setOnClickListener replaces the listener the reused row
        // held.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_favs_row, null);
        }

        ImageView iv_fileimage = (ImageView) convertView.findViewById(R.id.iv_fileimage);
        ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        TextView tv_songtitle = (TextView) convertView.findViewById(R.id.tv_songtitle);
        TextView tv_artistname = (TextView) convertView.findViewById(R.id.tv_artistname);


        // Title and artist are set before the file read, so they still show when the read fails
        // and the app icon is used.
        try {

            Songs songs = favSongsArrayList.get(position);
            songPath = favSongsArrayList.get(position).getSongPath();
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

        // position is final and captured at bind time, so a click acts on whatever song sits at
        // that index when the click happens.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // While the favourites list is the one playing, the delete is refused with a
                    // toast and nothing changes.
                    if (Global.which_list_song.equals("fav")) {

                        Toast.makeText(activity, "You cannot delete songs from list while playing.", Toast.LENGTH_SHORT).show();

                    } else {
                        // The id becomes a String, and the same string goes to the database call
                        // and to the removal from favsongsids.
                        String songid = favSongsArrayList.get(position).getSongID() + "";

                        boolean delf = MainActivity.dbClass.deleteUserData(favSongsArrayList.get(position).getSongID() + "");
                        if (delf) {

                            // position is a row of favSongsArrayList, which a search may have
                            // filtered, so the other lists lose the song itself: favsongsids its
                            // id, MainActivity.favsongsarraylist and the unfiltered copy the entry.
                            if (position >= 0 && !MainActivity.favsongsids.isEmpty()) {
                                Songs deleted = favSongsArrayList.remove(position);
                                MainActivity.favsongsids.remove(songid);
                                MainActivity.favsongsarraylist.remove(deleted);
                                arraylist.remove(deleted);
                                notifyDataSetChanged();
                                if (MainActivity.favsongsids.isEmpty()){
                                    favouritesEmptyCallBack.favouritesEmpty();
                                }
                            }
                            favoriteSongDeleted.onSongDeleted(songid);
                        } else {
                            // When the database reports no deletion, the lists stay as they were
                            // and the adapter only redraws.
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        return convertView;
    }


    /**
     * Must be set before a delete succeeds, because the listener calls it without a null check.
     */
    static FavoriteSongDeleted favoriteSongDeleted;

    public void setFavSongsDeletedCallBack(FavoriteSongDeleted callback) {
        favoriteSongDeleted = callback;
    }

    /**
     * Called when a deletion leaves MainActivity.favsongsids empty; it needs the same setup as
     * favoriteSongDeleted.
     */
    static FavouritesEmptyCallBack favouritesEmptyCallBack;
    public void setFavouritesEmptyCallBack(FavouritesEmptyCallBack callback2) {
        favouritesEmptyCallBack = callback2;
    }
    public int dptopxconv(int dp) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Returns view as given; bool is not read.
     */
    public View setSelectedPause(View view, boolean bool) {
        return view;
    }

    /**
     * Returns view as given, with no change to it.
     */
    public View setSelected(View view) {
        return view;
    }

    /**
     * Case-insensitive title search in the default locale; an empty query restores every song. For
     * example, "sun" keeps "Sunday" and "Here Comes the Sun". The first call copies the current
     * list into arraylist, and later calls rebuild favSongsArrayList from that copy.
     */
    public void filter(String charText) {
        if (arraylist.size() == 0) {
            arraylist.addAll(favSongsArrayList);
        }
        charText = charText.toLowerCase(Locale.getDefault());
        favSongsArrayList.clear();
        if (charText.length() == 0) {
            favSongsArrayList.addAll(arraylist);
        } else {
            for (Songs sp : arraylist) {
                if (sp.getSongTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    favSongsArrayList.add(sp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
