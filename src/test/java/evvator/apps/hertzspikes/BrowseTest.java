package evvator.apps.hertzspikes;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 3 and 4: the tabs and the search box. */
public class BrowseTest extends AppTestBase {
    @Test
    public void tabsSwitchIconUnderlineListAndHint() {
        start();
        activity.ll_vids.performClick();
        assertEquals(R.drawable.tab_video, drawable(activity.iv_vids));
        assertEquals(R.drawable.white_tab_music, drawable(activity.iv_music));
        assertEquals(View.VISIBLE, activity.v_vids.getVisibility());
        assertEquals(View.INVISIBLE, activity.v_music.getVisibility());
        assertEquals(View.VISIBLE, activity.gv_videos.getVisibility());
        assertEquals(View.GONE, activity.lv_musiclist.getVisibility());
        assertEquals("Search Videos", activity.et_search.getHint().toString());

        activity.ll_favs.performClick();
        assertEquals(R.drawable.tab_favourite, drawable(activity.iv_favs));
        assertEquals(R.drawable.white_tab_vid, drawable(activity.iv_vids));
        assertEquals(View.VISIBLE, activity.lv_favs.getVisibility());
        assertEquals(View.GONE, activity.gv_videos.getVisibility());
        assertEquals("Search Your Favourites", activity.et_search.getHint().toString());

        activity.ll_albums.performClick();
        assertEquals(R.drawable.tab_albums, drawable(activity.iv_albums));
        assertEquals(View.VISIBLE, activity.v_albums.getVisibility());
        assertEquals(View.VISIBLE, activity.lv_albums.getVisibility());
        assertEquals("Search Albums", activity.et_search.getHint().toString());

        activity.ll_music.performClick();
        assertEquals(R.drawable.tab_music, drawable(activity.iv_music));
        assertEquals(R.drawable.white_tab_albums, drawable(activity.iv_albums));
        assertEquals(View.VISIBLE, activity.lv_musiclist.getVisibility());
        assertEquals(View.GONE, activity.lv_albums.getVisibility());
        assertEquals("Search Music", activity.et_search.getHint().toString());
    }

    @Test
    public void searchFiltersTheShownListAndEmptyTextRestoresIt() {
        start();
        activity.et_search.setText("GAM");
        assertEquals(1, activity.lv_musiclist.getAdapter().getItemCount());
        idle();
        // A row of the filtered list plays the song it shows.
        tapSong(0);
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals("Gamma", text(activity.tv_songtitle));
        activity.et_search.setText("");
        assertEquals(3, activity.lv_musiclist.getAdapter().getItemCount());

        activity.ll_vids.performClick();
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
        activity.et_search.setText("none");
        assertEquals(0, activity.lv_albums.getAdapter().getCount());
    }
}
