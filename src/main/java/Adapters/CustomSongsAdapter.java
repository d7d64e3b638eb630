/*
 * Feeds a RecyclerView of songs and offers a title search and a tap listener for its rows. Each
 * ViewHolder inflates the songs row and applies a font from assets. onBindViewHolder sets title
 * and artist and decodes the embedded cover through one MediaMetadataRetriever the adapter shares.
 * filter rebuilds the shown list from a full copy taken in the constructor. BitmapLoader uses the
 * adapter's songPath and retriever on a background thread and posts a scaled cover to its holder
 * on the UI thread.
 */
package Adapters;

import ModelClass.Songs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import evvator.apps.hertzspikes.R;

public class CustomSongsAdapter extends RecyclerView.Adapter<CustomSongsAdapter.ViewHolder> {

    private ArrayList<Songs> songsArrayList;

    private Activity activity;

    private Display display;

    private MediaMetadataRetriever mmr;
    private Bitmap songsBitmap = null;
    private String songPath = "";

    /**
     * Full copy taken in the constructor; filter searches this copy, not the shown list.
     */
    private ArrayList<Songs> arraylist;

    BitmapLoader bml;


    public CustomSongsAdapter(ArrayList<Songs> myDataset, Activity activity) {
        songsArrayList = myDataset;
        this.activity = activity;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(songsArrayList);
        mmr = new MediaMetadataRetriever();
        display = activity.getWindowManager().getDefaultDisplay();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_fileimage, iv_audioicon;
        TextView tv_songtitle;
        TextView tv_artistname;

        public ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent only
            // supplies layout parameters.
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_songs_adapter, parent, false));

            // The font asset is read each time a holder is created, not once per adapter.
            Typeface tfall = Typeface.createFromAsset(activity.getAssets(), "fonts/SEGOEUI.TTF");

            iv_fileimage = (ImageView) itemView.findViewById(R.id.iv_fileimage);
            iv_audioicon = (ImageView) itemView.findViewById(R.id.iv_audioicon);
            tv_songtitle = (TextView) itemView.findViewById(R.id.tv_songtitle);
            tv_songtitle.setTypeface(tfall);
            tv_artistname = (TextView)itemView.findViewById(R.id.tv_artistname);
            tv_artistname.setTypeface(tfall);

        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Songs songs = songsArrayList.get(position);
        // songPath is an adapter field, so after each bind it holds the path of the song bound
        // last, which BitmapLoader reads.
        songPath = songsArrayList.get(position).getSongPath();


        // Reads and decodes the picture on the calling thread during bind; on failure the app icon
        // replaces whatever a recycled holder showed.
        try {
            mmr.setDataSource(songPath);
            byte[] data = mmr.getEmbeddedPicture();

            if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                holder.iv_fileimage.setImageBitmap(songsBitmap);
            } else {
                holder.iv_fileimage.setImageResource(R.mipmap.appiconsmall);
            }
        } catch (Exception e) {

            e.printStackTrace();
            holder.iv_fileimage.setImageResource(R.mipmap.appiconsmall);
        }


        holder.tv_songtitle.setText(songs.getSongTitle());
        holder.tv_artistname.setText(songs.getArtistName());

    }

    @Override
    public int getItemCount() {
        return songsArrayList.size();
    }

    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // onSingleTapUp returns true, so the detector reports true for the up event that ends
            // a single tap, and a drag gives no click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION, which is -1, when the
                // child's position is not known, so listeners can receive -1.
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Returning false leaves every event to the RecyclerView, so scrolling and the row's
            // own handling go on.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

    }

    /**
     * holder must be set before execute. The task decodes the cover at songPath, scales it to the
     * display width by 135 dp, and sets it on holder through runOnUiThread.
     */
    public class BitmapLoader extends AsyncTask {
        CustomSongsAdapter.ViewHolder holder;

        @Override
        protected Object doInBackground(Object[] objects) {
            if (!songPath.equals("")) {
                mmr.setDataSource(songPath);

                final byte[] data = mmr.getEmbeddedPicture();

                if (data != null) {
                    songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    songsBitmap = Bitmap.createScaledBitmap(songsBitmap, display.getWidth(), dptopxconv(135), false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_fileimage.setImageBitmap(songsBitmap);
                        }
                    });

                } else {
                    // With no embedded picture, the holder gets songsBitmap as it stands: the last
                    // decoded cover, or null if none was decoded.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.iv_fileimage.setImageBitmap(songsBitmap);
                        }
                    });
                }

            }
            return null;
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates: at density 3.0, 135 dp returns
     * 405.
     */
    public int dptopxconv(int dp) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * Case-insensitive title substring match in the default locale; an empty query restores the
     * full list. For example, "in" keeps "Rain" and "Inside". Because the constructor fills
     * arraylist, the size check refills it only when the constructor got an empty list.
     */
    public void filter(String charText) {
        if (arraylist.size() == 0) {
            arraylist.addAll(songsArrayList);
        }
        charText = charText.toLowerCase(Locale.getDefault());
        songsArrayList.clear();
        if (charText.length() == 0) {
            songsArrayList.addAll(arraylist);
        } else {
            for (Songs sp : arraylist) {
                if (sp.getSongTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    songsArrayList.add(sp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
