/*
 * Checks the tab strip and the search box of a started MainActivity. The first test clicks each
 * tab in turn. After each click it compares all four icons, underlines and lists, plus the search
 * hint, against parallel arrays indexed by tab position. The second test types into et_search on
 * three tabs and checks how many rows the visible adapter keeps, that matching ignores case, and
 * that empty text brings the full list back.
 */
package evvator.apps.hertzspikes;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tabs and the search box. */
public class BrowseTest extends AppTestBase {
    @Test
    public void tabsSwitchIconUnderlineListAndHint() {
        start();
        View[] tabs = {activity.ll_music, activity.ll_vids, activity.ll_favs, activity.ll_albums};
        ImageView[] icons = {activity.iv_music, activity.iv_vids, activity.iv_favs, activity.iv_albums};
        View[] lines = {activity.v_music, activity.v_vids, activity.v_favs, activity.v_albums};
        View[] lists = {activity.lv_musiclist, activity.gv_videos, activity.lv_favs, activity.lv_albums};
        int[] selected = {R.drawable.tab_music, R.drawable.tab_video, R.drawable.tab_favourite, R.drawable.tab_albums};
        int[] unselected = {R.drawable.white_tab_music, R.drawable.white_tab_vid, R.drawable.white_tab_fav, R.drawable.white_tab_albums};
        String[] hints = {"Search Music", "Search Videos", "Search Your Favourites", "Search Albums"};
        // Music is the tab shown after start, so visiting it last makes every click a real change
        // of tab.
        for (int shown : new int[]{1, 2, 3, 0}) {
            tabs[shown].performClick();
            assertEquals(hints[shown], activity.et_search.getHint().toString());
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == shown ? selected[i] : unselected[i], drawable(icons[i]));
                // The other tabs' underlines are INVISIBLE and keep their space, while the other
                // tabs' lists are GONE.
                assertEquals(i == shown ? View.VISIBLE : View.INVISIBLE, lines[i].getVisibility());
                assertEquals(i == shown ? View.VISIBLE : View.GONE, lists[i].getVisibility());
            }
        }
    }

    @Test
    public void searchFiltersTheShownListAndEmptyTextRestoresIt() {
        start();
        // GAM in capitals still matches Gamma, leaving one of the three songs.
        activity.et_search.setText("GAM");
        assertEquals(1, activity.lv_musiclist.getAdapter().getItemCount());
        // tapSong reads the list's child views, so the filtered list must lay out first.
        idle();
        // A row of the filtered list plays the song it shows.
        tapSong(0);
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals("Gamma", text(activity.tv_songtitle));
        activity.et_search.setText("");
        assertEquals(3, activity.lv_musiclist.getAdapter().getItemCount());

        activity.ll_vids.performClick();
        // two matches Clip Two only, again regardless of case.
        activity.et_search.setText("two");
        assertEquals(1, activity.gv_videos.getAdapter().getCount());
        assertEquals("Clip Two", ((ModelClass.Videos) activity.gv_videos.getAdapter().getItem(0)).getVideoTitle());

        activity.ll_albums.performClick();
        assertEquals(2, activity.lv_albums.getAdapter().getCount());
        activity.et_search.setText("sec");
        assertEquals(1, activity.lv_albums.getAdapter().getCount());
        assertEquals("Second", text(row(activity.lv_albums, 0), R.id.tv_albumname));
        activity.et_search.setText("");
        assertEquals(2, activity.lv_albums.getAdapter().getCount());
        // A term that matches nothing leaves an empty adapter, not the full list.
        activity.et_search.setText("none");
        assertEquals(0, activity.lv_albums.getAdapter().getCount());
    }
}
