/*
 * Backs a list view with a list of Videos: each row shows a thumbnail taken from the video file
 * and its duration as mm:ss. The adapter holds the caller's list by reference, and filter rewrites
 * that same list in place from a snapshot taken on its first call, then redraws the view. Row
 * views are inflated once and reused through convertView.
 */
package Adapters;

import ModelClass.Videos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import evvator.apps.hertzspikes.R;

public class CustomVideosAdapter extends BaseAdapter {

    Activity activity;
    private LayoutInflater inflater;
    ArrayList<Videos> videosArrayList;
    /**
     * Snapshot of the full list, filled on the first filter call and used as the source for every
     * later search.
     */
    ArrayList<Videos> arraylist = new ArrayList<Videos>();
    Display display ;
    int req_height ;
    int count = 0;
    Bitmap thumb = null;
    Typeface tfall ;

    public CustomVideosAdapter(Activity activity, ArrayList<Videos> videosArrayList) {
        this.activity = activity;
        this.videosArrayList = videosArrayList;
        display = activity.getWindowManager().getDefaultDisplay();
        // Minimum thumbnail height is a third of the screen width: a 1080-pixel-wide display gives
        // 360.
        req_height = display.getWidth()/3;
        tfall = Typeface.createFromAsset(activity.getAssets(),"fonts/SEGOEUI.TTF");
    }

    @Override
    public int getCount() {
        return videosArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return videosArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_videos_adapter,null);

        ImageView iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
        iv_thumbnail.setMinimumHeight(req_height);
        TextView tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
        tv_duration.setTypeface(tfall);
        Videos video = videosArrayList.get(position);
        if(videosArrayList.get(position).getVideoPath() != null) {
            // The thumbnail is decoded from the file each time the row is bound.
            thumb = ThumbnailUtils.createVideoThumbnail(videosArrayList.get(position).getVideoPath(),
                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            iv_thumbnail.setImageBitmap(thumb);
        }else {
            iv_thumbnail.setImageResource(R.mipmap.appiconsmall);
        }

        // The duration string must parse as a long count of milliseconds.
        tv_duration.setText(convertMillisecondsToMmSs(Long.parseLong(video.getVideoDuration())));
        return convertView;
    }

    /**
     * Splits the value into whole minutes and leftover seconds, zero-padded: 125000 ms gives 125
     * s, which is 2 min 5 s, so "02:05".
     */
    private static String convertMillisecondsToMmSs(final long milliseconds) {
        String s = "";
        try {

            long seconds = milliseconds / 1000;
            long minutes = seconds / 60;
            long extraSeconds = seconds % 60;

            s = String.format(Locale.getDefault(), "%02d:%02d", minutes, extraSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            s = "0:0";
        }
        return s;
    }

    /**
     * Matches titles case-insensitively by substring in the default locale, and an empty query
     * restores the snapshot. If the list is empty when this is called, the snapshot stays empty
     * and is tried again on the next call.
     */
    public void filter(String charText) {

            if (arraylist.size() == 0) {
                arraylist.addAll(videosArrayList);
            }

        charText = charText.toLowerCase(Locale.getDefault());
        videosArrayList.clear();
        if (charText.length() == 0) {
            videosArrayList.addAll(arraylist);
        } else {
            for (Videos sp : arraylist) {
                if (sp.getVideoTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    videosArrayList.add(sp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
