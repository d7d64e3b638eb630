/*
 * Drives the Albums tab of a started MainActivity through list clicks and button presses. It
 * checks what the album pane shows and which file the player runs. The first test gives one album
 * folder a cover image, opens an album, plays a song from it, and then uses long presses on
 * forward and rewind to walk the playing album, including after a different album is opened. The
 * second test makes one song's metadata unreadable and adds a file the library cannot measure. It
 * checks that the first song is still listed and the second still plays.
 */
package evvator.apps.hertzspikes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The albums list and an album's pane. */
public class AlbumsTest extends AppTestBase {
    @Test
    public void anAlbumShowsItsSongsAndPlaysThem() throws Exception {
        // Only Ada/First gets a cover, so its row shows a bitmap while Bo/Second's row shows the
        // app icon.
        try (FileOutputStream out = new FileOutputStream(new File(media, "Ada/First/cover.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        activity.ll_albums.performClick();
        View first = row(activity.lv_albums, 0), second = row(activity.lv_albums, 1);
        assertEquals("First", text(first, R.id.tv_albumname));
        assertEquals("Ada", text(first, R.id.tv_albumartistname));
        assertTrue(((android.widget.ImageView) first.findViewById(R.id.iv_albumpic)).getDrawable() instanceof BitmapDrawable);
        assertEquals(R.mipmap.appiconsmall, drawable(second.findViewById(R.id.iv_albumpic)));
        assertEquals("Bo", text(second, R.id.tv_albumartistname));

        // Opening an album swaps the main frame for the album frame and lists its two songs, Alpha
        // then Beta.
        clickRow(activity.lv_albums, 0);
        assertEquals(View.VISIBLE, activity.fr_albums.getVisibility());
        assertEquals(View.GONE, activity.fr_main.getVisibility());
        assertEquals("First", text(activity.tv_albumtitle));
        assertEquals("2 song(s)", text(activity.tv_noofsongs));
        assertEquals(View.VISIBLE, activity.lv_individualalbums.getVisibility());
        assertEquals(2, activity.lv_individualalbums.getAdapter().getCount());
        assertEquals("Beta", text(row(activity.lv_individualalbums, 1), R.id.tv_songtitle));

        // Playing a row of the album switches the pane from its list to the grid.
        clickRow(activity.lv_individualalbums, 1);
        assertTrue(playing("Ada/First/Beta.wav"));
        assertEquals("Beta", text(activity.tv_songtitle));
        assertEquals(View.VISIBLE, activity.gv_individualalbums.getVisibility());
        // Next stays within the album.
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Ada/First/Beta.wav"));
        // Row 0 of the grid is Alpha, and forward from it reaches Beta, the album's last song.
        clickRow(activity.gv_individualalbums, 0);
        assertTrue(playing("Ada/First/Alpha.wav"));
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Ada/First/Beta.wav"));

        activity.iv_album_back.performClick();
        activity.ll_albums.performClick();
        // Row 1 is Bo/Second, which holds Gamma alone.
        clickRow(activity.lv_albums, 1);
        assertEquals("1 song(s)", text(activity.tv_noofsongs));
        assertEquals(View.VISIBLE, activity.gv_individualalbums.getVisibility());
        // Opening another album leaves the playing album's order as it was.
        activity.iv_revind.performLongClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        // iv_playfromstarting plays the shown album from its first song, Gamma, whose 5000 ms
        // length reads as 00:05.
        activity.iv_playfromstarting.performClick();
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals("00:05", text(activity.tv_totalduration));

        activity.iv_album_back.performClick();
        assertEquals(View.VISIBLE, activity.fr_main.getVisibility());
        assertEquals(View.GONE, activity.fr_albums.getVisibility());
    }

    @Test
    public void anAlbumListsASongItCannotReadAndPlaysOneOfUnknownLength() throws Exception {
        File unknownLength = new File(media, "Cy/Third/Delta.wav");
        unknownLength.getParentFile().mkdirs();
        // Three bytes make no WAV header, so this song's length is unknown to the library.
        Files.write(unknownLength.toPath(), new byte[]{1, 2, 3});
        start();
        // It is registered after start(), so only reads made from now on fail, such as building
        // the album's row below, which falls back to the app icon.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(media, "Bo/Second/Gamma.wav").getPath()), new IllegalArgumentException("unreadable"));
        // The shadow player is told Delta lasts 1000 ms and needs no preparation delay, so it can
        // start the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unknownLength.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.ll_albums.performClick();
        clickRow(activity.lv_albums, 1);
        View row = row(activity.lv_individualalbums, 0);
        assertEquals("Gamma", text(row, R.id.tv_songtitle));
        assertEquals(R.mipmap.appiconsmall, drawable(row.findViewById(R.id.iv_fileimage)));

        activity.iv_album_back.performClick();
        // Row 2 is the new album Cy/Third, listed after Ada's and Bo's.
        clickRow(activity.lv_albums, 2);
        activity.iv_playfromstarting.performClick();
        assertTrue(playing("Cy/Third/Delta.wav"));
        // The grid's only row is Delta, so the tap starts the same file again.
        clickRow(activity.gv_individualalbums, 0);
        assertTrue(playing("Cy/Third/Delta.wav"));
    }
}
