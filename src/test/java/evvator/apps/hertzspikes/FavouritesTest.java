/*
 * Exercises favourites end to end. It covers adding the playing song with iv_sendtofav, the cap of
 * fifty, playing and deleting from the Favourites tab and from a search, and the store's own
 * handling of ids. The UI tests play songs with tapSong, then read toasts and MainActivity.dbClass
 * to see what was stored. The stored ids follow library order: Alpha 1, Beta 2, Gamma 3, and in
 * the search test Omega 4. Between additions the tests open the Favourites tab and return, because
 * the add button's state comes from ids read when a tab opens.
 */
package evvator.apps.hertzspikes;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import Global.Global;
import ModelClass.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favourites, stored through MyDBClass. */
public class FavouritesTest extends AppTestBase {
    private void addPlaying(String toast) {
        activity.iv_sendtofav.performClick();
        // Reads the newest toast, so each call checks the message from this tap alone.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void deleteRow(int position) {
        row(activity.lv_favs, position).findViewById(R.id.iv_delete).performClick();
    }

    @Test
    public void addingStoresThePlayingSongOnceAndHidesTheButton() {
        start();
        // Row 1 is Beta, which is stored as id 2.
        tapSong(1);
        assertEquals(View.VISIBLE, activity.iv_sendtofav.getVisibility());
        addPlaying("Song added to favourites");
        assertEquals(View.GONE, activity.iv_sendtofav.getVisibility());
        assertEquals(Collections.singletonList("2"), MainActivity.dbClass.getSongIds());

        activity.ll_favs.performClick();
        activity.ll_music.performClick();
        tapSong(0);
        addPlaying("Song added to favourites");
        // The ids were read when the tab opened: Alpha shows the button again and is refused.
        tapSong(2);
        // Back on Alpha, the button shows because the ids were read before Alpha was added, but
        // the store still refuses a second copy.
        tapSong(0);
        assertEquals(View.VISIBLE, activity.iv_sendtofav.getVisibility());
        addPlaying("This song is already added to favourites");
        // The store keeps insertion order: Beta's 2 before Alpha's 1, with no second 1.
        assertEquals(Arrays.asList("2", "1"), MainActivity.dbClass.getSongIds());
    }

    @Test
    public void noMoreThanFiftyFavourites() {
        start();
        // Ids 100 to 149 fill the store to exactly 50 without using the library's ids 1 to 3.
        for (int id = 100; id < 150; id++) {
            MainActivity.dbClass.insertUserData("" + id);
        }
        activity.ll_favs.performClick();
        activity.ll_music.performClick();
        tapSong(0);
        addPlaying("Sorry! you can't add more than 50 songs to favourites");
        assertFalse(MainActivity.dbClass.checkSongIds("1"));
    }

    @Test
    public void favouritesTabListsPlaysInItsOwnListAndDeletes() {
        start();
        // Gamma is added first, and Alpha only after the tab switch rereads the ids.
        tapSong(2);
        addPlaying("Song added to favourites");
        tapSong(0);
        activity.ll_favs.performClick();
        activity.ll_music.performClick();
        tapSong(0);
        addPlaying("Song added to favourites");

        // Library order, whatever the order they were added in.
        activity.ll_favs.performClick();
        assertEquals(2, activity.lv_favs.getAdapter().getCount());
        assertEquals("Alpha", text(row(activity.lv_favs, 0), R.id.tv_songtitle));
        assertEquals("Gamma", text(row(activity.lv_favs, 1), R.id.tv_songtitle));

        // Row 1 is Gamma, and playing it from this list makes the favourites the list that rewind
        // and forward walk.
        clickRow(activity.lv_favs, 1);
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals(View.GONE, activity.iv_sendtofav.getVisibility());
        activity.iv_revind.performLongClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        // Alpha is the first favourite, so rewind stays on it; two forwards from Alpha stop at
        // Gamma, the last.
        activity.iv_revind.performLongClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        activity.iv_fastforward.performLongClick();
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Bo/Second/Gamma.wav"));

        // A delete while a favourite plays is refused, and both ids remain.
        deleteRow(0);
        assertEquals("You cannot delete songs from list while playing.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MainActivity.dbClass.getSongIds().size());

        activity.ll_music.performClick();
        // Once Beta plays from the Music list, the same delete goes through and removes Alpha's id
        // 1.
        tapSong(1);
        activity.ll_favs.performClick();
        deleteRow(0);
        assertEquals(Collections.singletonList("3"), MainActivity.dbClass.getSongIds());
        assertEquals(1, activity.lv_favs.getAdapter().getCount());
        assertEquals("Gamma", text(row(activity.lv_favs, 0), R.id.tv_songtitle));
        // Alpha is no favourite any more, Gamma still is.
        activity.ll_music.performClick();
        tapSong(0);
        assertEquals(View.VISIBLE, activity.iv_sendtofav.getVisibility());
        tapSong(2);
        assertEquals(View.GONE, activity.iv_sendtofav.getVisibility());

        activity.ll_favs.performClick();
        // Deleting the last favourite, Gamma, which is still playing, shows the add button again
        // and sets which_list_song to main.
        deleteRow(0);
        assertEquals(0, activity.lv_favs.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.iv_sendtofav.getVisibility());
        assertEquals("main", Global.which_list_song);
    }

    @Test
    public void deletingFromASearchRemovesThatSongOnly() throws Exception {
        // Cy/Third sorts after Bo/Second, so Omega becomes id 4.
        wav("Cy/Third/Omega.wav", 2000);
        start();
        for (int id = 1; id <= 4; id++) {
            MainActivity.dbClass.insertUserData("" + id);
        }
        activity.ll_favs.performClick();
        // ga matches both Gamma and Omega, so row 0 of the filtered list is Gamma.
        activity.et_search.setText("ga");
        assertEquals(2, activity.lv_favs.getAdapter().getCount());
        deleteRow(0);
        assertEquals(Arrays.asList("Alpha", "Beta", "Omega"),
                MainActivity.favsongsarraylist.stream().map(Songs::getSongTitle).collect(Collectors.toList()));
        // After the delete the search still applies, so row 0 is Omega.
        clickRow(activity.lv_favs, 0);
        assertTrue(playing("Cy/Third/Omega.wav"));
        activity.et_search.setText("");
        assertEquals(3, activity.lv_favs.getAdapter().getCount());
    }

    @Test
    public void storeChecksExactIdsAndDeletesEveryCopy() {
        // Uses the store directly on the test application, without starting the activity.
        MyDBClass db = new MyDBClass(org.robolectric.RuntimeEnvironment.getApplication());
        assertFalse(db.checkSongIds("7"));
        assertTrue(db.insertUserData("7"));
        // The same id goes in twice and both inserts succeed, so duplicates are kept.
        assertTrue(db.insertUserData("7"));
        assertTrue(db.insertUserData("17"));
        assertTrue(db.checkSongIds("7"));
        // Ids are matched whole: 1 is not found, although 17 contains that digit.
        assertFalse(db.checkSongIds("1"));
        assertEquals(Arrays.asList("7", "7", "17"), db.getSongIds());
        // One delete removes both copies of 7.
        assertTrue(db.deleteUserData("7"));
        assertEquals(Collections.singletonList("17"), db.getSongIds());
        // Deleting an id that is absent still returns true.
        assertTrue(db.deleteUserData("99"));
    }
}
