/*
 * Tests MainActivity's video grid and full-screen video player under Robolectric, on Clip One (2
 * s) and Clip Two (61 s) under clips/ in the media folder. Each test starts the app and opens a
 * clip with open(), which sets the shadow VideoView's duration and then fires its prepared
 * listener by hand. It then works the player's buttons, seek bars and swipe strips, checking the
 * VideoView shadow, the views, the window and the audio stream. A song that was playing is paused
 * while a video shows and resumed on going back.
 */
package evvator.apps.hertzspikes;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The videos grid and the player. */
public class VideoTest extends AppTestBase {
    /**
     * Reaches vv_player's Robolectric shadow, through which the tests set the duration, read the
     * path and state, and call its listeners.
     */
    private ShadowVideoView video() {
        return shadowOf(activity.vv_player);
    }

    private String path(String name) {
        // Clips sit under clips/ in the media folder as name.mp4, so Clip One gives clips/Clip
        // One.mp4.
        return new File(media, "clips/" + name + ".mp4").getPath();
    }

    /** Opens the video at position of the grid; the player prepares it at its length. */
    private void open(int position, int ms) {
        activity.ll_vids.performClick();
        clickRow(activity.gv_videos, position);
        // The length is set before the prepared callback fires, so whatever the activity reads
        // from the player there is ms; the first test sees it as sb_video's max of 2000.
        video().setDuration(ms);
        video().getOnPreparedListener().onPrepared(null);
    }

    /**
     * Opening a video pauses the song and hides its controls; going back restores the main screen
     * and resumes that same song.
     */
    @Test
    public void aVideoPlaysInThePlayerAndBackResumesTheSong() {
        start();
        tapSong(0);
        activity.ll_vids.performClick();
        // Grid rows show each clip's own length as mm:ss: 2 s reads 00:02 and 61 s reads 01:01.
        assertEquals("00:02", text(row(activity.gv_videos, 0), R.id.tv_duration));
        assertEquals("01:01", text(row(activity.gv_videos, 1), R.id.tv_duration));
        open(0, 2000);
        assertEquals(View.VISIBLE, activity.fr_video.getVisibility());
        assertEquals(View.GONE, activity.fr_songcontrols.getVisibility());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(path("Clip One"), video().getVideoPath());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals("Clip One", text(activity.tv_videotitle));
        assertEquals(2000, activity.sb_video.getMax());

        activity.iv_vidplayorpause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        assertEquals(R.drawable.play, drawable(activity.iv_vidplayorpause));
        activity.iv_vidplayorpause.performClick();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(R.drawable.pause_ok, drawable(activity.iv_vidplayorpause));

        // Steps of 0.5 % of the length, within it.
        activity.sb_video.setProgress(1000);
        // The step starts from sb_video's progress and is 0.5 % of the 2000 ms length, i.e. 10 ms:
        // forward from 1000 gives 1010, and back from 5 gives -5, which is kept at 0.
        activity.iv_vidfastforward.performClick();
        assertEquals(1010, activity.vv_player.getCurrentPosition());
        activity.sb_video.setProgress(5);
        activity.iv_vidrevind.performClick();
        assertEquals(0, activity.vv_player.getCurrentPosition());

        // On the first clip, previous keeps Clip One loaded and the button then shows the play
        // icon.
        activity.iv_prevideo.performClick();
        assertEquals(path("Clip One"), video().getVideoPath());
        assertEquals(R.drawable.play, drawable(activity.iv_vidplayorpause));
        activity.iv_nextvideo.performClick();
        assertEquals(path("Clip Two"), video().getVideoPath());
        assertEquals("Clip Two", text(activity.tv_videotitle));
        activity.iv_prevideo.performClick();
        // The end of a video plays the next one.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(path("Clip Two"), video().getVideoPath());
        // Clip Two is the last clip, so its completion leaves it loaded.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(path("Clip Two"), video().getVideoPath());

        // Back leaves the player and resumes Alpha, the song that was paused when the first clip
        // opened.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fr_video.getVisibility());
        assertEquals(View.VISIBLE, activity.fr_main.getVisibility());
        assertEquals(View.VISIBLE, activity.fr_songcontrols.getVisibility());
        assertTrue(playing("Ada/First/Alpha.wav"));
    }

    @Test
    public void backFromTheVideoResumesASongPlayedFromFavourites() {
        start();
        // With one favourite stored, the first favourites row plays Beta; the clip opened next
        // pauses it, and iv_back resumes it.
        MainActivity.dbClass.insertUserData("2");
        activity.ll_favs.performClick();
        clickRow(activity.lv_favs, 0);
        open(1, 61000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        activity.iv_back.performClick();
        assertEquals(View.GONE, activity.fr_video.getVisibility());
        assertEquals(View.VISIBLE, activity.fr_songcontrols.getVisibility());
        assertTrue(playing("Ada/First/Beta.wav"));
    }

    @Test
    public void playerControlsLockSizeTurnAndSetBrightnessAndVolume() {
        start();
        open(1, 61000);
        // Locking hides both control bars and shows only the unlock button; a tap on the video
        // while locked leaves the bars hidden.
        activity.iv_lock.performClick();
        assertEquals(View.GONE, activity.fr_video_controls_bottom.getVisibility());
        assertEquals(View.GONE, activity.fr_video_controls_top.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_unlock.getVisibility());
        activity.vv_player.performClick();
        assertEquals(View.GONE, activity.fr_video_controls_bottom.getVisibility());
        activity.iv_unlock.performClick();
        assertEquals(View.VISIBLE, activity.fr_video_controls_bottom.getVisibility());
        assertEquals(View.GONE, activity.iv_unlock.getVisibility());
        // A tap hides and shows the controls.
        activity.vv_player.performClick();
        assertEquals(View.GONE, activity.fr_video_controls_top.getVisibility());
        // The second tap comes 600 ms after the first and brings the top bar back.
        run(600);
        activity.vv_player.performClick();
        assertEquals(View.VISIBLE, activity.fr_video_controls_top.getVisibility());

        // Each fullscreen tap moves to the next width, in tenths of the display width with integer
        // division (for 480 px: 384, 240, 144), then MATCH_PARENT, after which the button shows
        // the contraction icon.
        int width = activity.display.getWidth();
        String[] boards = {"80 %", "50 %", "30 %", "100 %"};
        int[] widths = {width / 10 * 8, width / 10 * 5, width / 10 * 3, FrameLayout.LayoutParams.MATCH_PARENT};
        for (int i = 0; i < 4; i++) {
            activity.iv_fullscreen.performClick();
            assertEquals(boards[i], text(activity.tv_board));
            assertEquals(widths[i], activity.vv_player.getLayoutParams().width);
        }
        assertEquals(R.drawable.contraction, drawable(activity.iv_fullscreen));

        // Each tap flips the requested orientation, landscape first.
        activity.iv_orientation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.iv_orientation.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Moving one brightness bar moves its twin in the layout, and the window brightness
        // becomes progress / 255, here 100 / 255.
        activity.sb_brightness.setProgress(100);
        assertEquals(100, activity.sb_brightness_inlayout.getProgress());
        assertEquals(100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0);
        // Volume progress is the music stream's index itself, with no scaling: 4 sets the stream
        // to 4.
        activity.sb_volumevideo.setProgress(4);
        assertEquals(4, activity.sb_volumevideo_inlayout.getProgress());
        assertEquals(4, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Vertical swipes: distance / pixels per step.
        int step = activity.swipebrightnessdivider;
        swipe(activity.ll_vidbrightness, -120);
        assertEquals(100 + 120 / step, activity.sb_brightness.getProgress());
        swipe(activity.ll_vidbrightness, 80);
        assertEquals(100 + 120 / step - 80 / step, activity.sb_brightness.getProgress());
        swipe(activity.ll_vidvolume, -200);
        assertEquals(4 + 200 / activity.swipeVolumedivider, activity.sb_volumevideo.getProgress());
        assertEquals(activity.sb_volumevideo.getProgress(), activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A long downward swipe stops the volume at 0, and the board shows 0.
        swipe(activity.ll_vidvolume, 400);
        assertEquals(0, activity.sb_volumevideo.getProgress());
        assertEquals("0", text(activity.tv_board));
    }

    /**
     * Sends one drag on a strip: down at (50, 300), a move halfway and up at 300 + dy, 30 ms apart
     * and sharing the down time t, so a negative dy goes up the screen.
     */
    private static void swipe(View strip, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = 50, y = 300;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
