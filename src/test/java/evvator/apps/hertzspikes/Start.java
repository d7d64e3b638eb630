/*
 * Starts MainActivity on the folder given by the media system property and prints its three lists
 * (music, videos and albums), each as a count followed by one line per row; it asserts nothing.
 */
package evvator.apps.hertzspikes;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ModelClass.Videos;

/**
 * Starts the app on a folder of media files and prints what its lists show:
 * mvn -q test -Dtest=Start -Dmedia=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Host.start(new File(System.getProperty("media", ""))).get();
        Host.service(activity);

        RecyclerView music = activity.findViewById(R.id.lv_musiclist);
        RecyclerView.Adapter adapter = music.getAdapter();
        System.out.println("Music (" + adapter.getItemCount() + ")");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is built by creating and binding a view holder by hand, which does not
            // depend on the RecyclerView having laid out any rows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(music, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("  " + AppTestBase.text(holder.itemView, R.id.tv_songtitle) + " | " + AppTestBase.text(holder.itemView, R.id.tv_artistname));
        }
        GridView videos = activity.findViewById(R.id.gv_videos);
        System.out.println("Videos (" + videos.getAdapter().getCount() + ")");
        for (int i = 0; i < videos.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position; the title
            // comes from the item itself and the duration from the row's text.
            View row = videos.getAdapter().getView(i, null, videos);
            System.out.println("  " + ((Videos) videos.getAdapter().getItem(i)).getVideoTitle() + " | " + AppTestBase.text(row, R.id.tv_duration));
        }
        ListView albums = activity.findViewById(R.id.lv_albums);
        Adapter albumAdapter = albums.getAdapter();
        System.out.println("Albums (" + albumAdapter.getCount() + ")");
        for (int i = 0; i < albumAdapter.getCount(); i++) {
            View row = albumAdapter.getView(i, null, albums);
            // Album rows print the album name and its artist, both read from the inflated row's
            // text views.
            System.out.println("  " + AppTestBase.text(row, R.id.tv_albumname) + " | " + AppTestBase.text(row, R.id.tv_albumartistname));
        }
    }
}
