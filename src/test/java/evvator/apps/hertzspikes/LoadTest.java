/*
 * Checks what MainActivity loads at start. With the permission granted through start(), the first
 * test finds three songs, two videos and two albums, with the Music tab shown and the progress bar
 * hidden. The second test sets up only the library, so the activity asks for the permission. It
 * then feeds a denial to onRequestPermissionsResult and drives the retry dialog until the
 * permission is held and everything loads.
 */
package evvator.apps.hertzspikes;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the permission and the loaders. */
public class LoadTest extends AppTestBase {
    @Test
    public void startFillsMusicVideosAndAlbumsOnTheMusicTab() {
        start();
        assertEquals(3, activity.lv_musiclist.getAdapter().getItemCount());
        View first = activity.lv_musiclist.getChildAt(0);
        assertEquals("Alpha", text(first, R.id.tv_songtitle));
        assertEquals("Ada", text(first, R.id.tv_artistname));
        assertEquals("Clip One", ((ModelClass.Videos) activity.gv_videos.getAdapter().getItem(0)).getVideoTitle());
        assertEquals(2, activity.gv_videos.getAdapter().getCount());
        assertEquals("Second", text(row(activity.lv_albums, 1), R.id.tv_albumname));
        assertEquals(View.VISIBLE, activity.lv_musiclist.getVisibility());
        assertEquals(View.GONE, activity.gv_videos.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void refusedPermissionAsksAgainUntilRetryFindsItHeld() {
        // Unlike start(), this leaves the permission ungranted, so nothing loads.
        Host.library(media);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, activity.lv_musiclist.getAdapter().getItemCount());
        // Before anything loaded, the Albums tab opens on an empty list.
        activity.ll_albums.performClick();
        assertEquals(View.VISIBLE, activity.lv_albums.getVisibility());
        assertEquals(0, activity.lv_albums.getAdapter().getCount());

        // The denial is delivered by hand and opens a dialog that cannot be cancelled, so its
        // button is the only way on.
        activity.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Retry?"));
        // The request is kept so it can be compared by identity: a different object later means
        // the activity asked again.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The assignment inside the call keeps the new request in asked for the check after the
        // grant.
        assertNotSame(asked, asked = shadowOf(activity).getLastRequestedPermission());
        // Still refused, so the videos stay empty.
        assertEquals(0, activity.gv_videos.getAdapter().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // With the permission now held, the same button loads everything and asks nothing, so the
        // last request stays the same object.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, activity.lv_musiclist.getAdapter().getItemCount());
        assertEquals(2, activity.gv_videos.getAdapter().getCount());
        assertEquals(2, activity.lv_albums.getAdapter().getCount());
    }
}
