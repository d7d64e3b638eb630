/*
 * Drives MainActivity's song player under Robolectric: each test calls start(), picks songs by
 * their place in the library with tapSong, and works the controls by click, long click, the seek
 * bar's own listener or hand-made touch events. It then checks the views against the shadowed
 * MediaPlayer and the audio stream. Places 0, 1 and 2 are Alpha (3 s) and Beta (4 s) by Ada, then
 * Gamma by Bo, the last one. run(ms) lets that much time pass before a check.
 */
package evvator.apps.hertzspikes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a song, its controls, its volume and sharing it. */
public class SongControlsTest extends AppTestBase {
    /**
     * Beta is 4000 ms long, so the total reads 00:04 and the seek bar's max is 4000; after 2500 ms
     * the start time reads 00:02 because seconds are cut off, not rounded.
     */
    @Test
    public void aTappedSongFillsTheBarAndTheBarFollowsThePlayer() {
        start();
        tapSong(1);
        assertTrue(playing("Ada/First/Beta.wav"));
        assertEquals(View.VISIBLE, activity.fr_songcontrols.getVisibility());
        assertEquals("Beta", text(activity.tv_songtitle));
        assertEquals("Ada", text(activity.tv_songartist));
        assertEquals("00:04", text(activity.tv_totalduration));
        assertEquals(4000, activity.songseekbar.getMax());
        assertEquals(R.mipmap.appiconsmall, drawable(activity.iv_relpic));
        assertEquals(R.drawable.pause_ok, drawable(activity.iv_playorpause));
        run(2500);
        assertEquals("00:02", text(activity.tv_starttime));
        // The 100 ms tolerance lets the bar trail the player's own position slightly; the next
        // check makes sure it has still moved by at least the 2500 ms that passed.
        assertEquals(activity.mediaPlayer.getCurrentPosition(), activity.songseekbar.getProgress(), 100);
        assertTrue(activity.songseekbar.getProgress() >= 2500);
    }

    @Test
    public void playPauseResumesWhereItStoppedAndRestartsASongThatEnded() {
        start();
        tapSong(0);
        run(1000);
        // Saved so the resume below can be checked to seek back to this point rather than to 0.
        int at = activity.mediaPlayer.getCurrentPosition();
        activity.iv_playorpause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.play, drawable(activity.iv_playorpause));
        run(1000);
        activity.iv_playorpause.performClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        assertEquals(at, player().getPendingSeek());
        assertEquals(R.drawable.pause_ok, drawable(activity.iv_playorpause));

        // The end of a song plays the next one; after the last one ends, a tap starts it over.
        player().invokeCompletionListener();
        assertTrue(playing("Ada/First/Beta.wav"));
        assertEquals("Beta", text(activity.tv_songtitle));
        // The long press moves from Beta to Gamma, the last song, so its completion has no next
        // song: Gamma stays loaded, and the following tap starts it from 0, as the pending seek of
        // 0 shows.
        activity.iv_fastforward.performLongClick();
        player().invokeCompletionListener();
        assertTrue(source("Bo/Second/Gamma.wav"));
        activity.iv_playorpause.performClick();
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals(0, player().getPendingSeek());
    }

    @Test
    public void seekBarDragAndFifteenSecondSkipsSeekWithinTheSong() throws Exception {
        // Adds a 40 s song that the library lists fourth, after Gamma, so tapSong(3) plays it; its
        // length leaves room for the skips below.
        wav("Bo/Second/Long.wav", 40000);
        start();
        tapSong(3);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(activity.songseekbar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(activity.songseekbar);
        // Progress set between the start and stop of tracking reaches the player only as one seek
        // to 20000 at the stop, and playback keeps going.
        activity.songseekbar.setProgress(20000);
        drag.onStopTrackingTouch(activity.songseekbar);
        assertEquals(20000, player().getPendingSeek());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // Skips are 15 s and kept within the song: 20000 + 15000 = 35000, 30000 + 15000 = 45000
        // capped at the 40000 length, 25000 - 15000 = 10000, and 10000 - 15000 = -5000 raised to
        // 0.
        assertEquals(35000, skip(activity.iv_fastforward, 20000));
        assertEquals(40000, skip(activity.iv_fastforward, 30000));
        assertEquals(10000, skip(activity.iv_revind, 25000));
        assertEquals(0, skip(activity.iv_revind, 10000));
        assertTrue(playing("Bo/Second/Long.wav"));
    }

    /** Where a skip button seeks the song to when the player is at ms. */
    private int skip(View button, int ms) {
        // Places the shadow player at ms before the click, then reads back the seek the click
        // requested.
        player().setCurrentPosition(ms);
        button.performClick();
        return player().getPendingSeek();
    }

    /**
     * Long presses move one song at a time through places 0 to 2; a press past either end keeps
     * the current song playing instead of wrapping around.
     */
    @Test
    public void longPressesStepThroughTheLibraryAndStopAtItsEnds() {
        start();
        tapSong(1);
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Bo/Second/Gamma.wav"));
        assertEquals("Gamma", text(activity.tv_songtitle));
        assertEquals("Bo", text(activity.tv_songartist));
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Bo/Second/Gamma.wav"));
        activity.iv_revind.performLongClick();
        activity.iv_revind.performLongClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        assertEquals("00:03", text(activity.tv_totalduration));
        activity.iv_revind.performLongClick();
        assertTrue(playing("Ada/First/Alpha.wav"));
        activity.iv_fastforward.performLongClick();
        assertTrue(playing("Ada/First/Beta.wav"));
        // Back to the first song: its time runs on, and a tap then starts another song.
        run(1500);
        // Rewinding from Beta after 1500 ms goes to Alpha, and the 2500 ms that follow read as
        // 00:02, so the time counts from Alpha's start and the 1500 ms spent on Beta do not carry
        // over.
        activity.iv_revind.performLongClick();
        run(2500);
        assertEquals("00:02", text(activity.tv_starttime));
        tapSong(2);
        assertTrue(playing("Bo/Second/Gamma.wav"));
    }

    @Test
    public void aSongThatCannotBeOpenedLeavesThePlayerWorking() {
        start();
        String beta = new File(media, "Ada/First/Beta.wav").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(beta), new IOException("unreadable"));
        // Beta cannot be opened, neither by the player nor by the picture reader; the player takes
        // the next song tapped.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(beta), new IllegalArgumentException("unreadable"));
        tapSong(1);
        tapSong(0);
        assertTrue(playing("Ada/First/Alpha.wav"));
        // Next to it: the player's error passes over it, as the end of a song does.
        activity.iv_fastforward.performLongClick();
        // The check waits 100 ms so that the failed open of Beta has been passed over before Gamma
        // is expected.
        run(100);
        assertTrue(source("Bo/Second/Gamma.wav"));
    }

    @Test
    public void speakerShowsTheVerticalVolumeBarWhoseDragSetsTheMusicVolume() {
        start();
        activity.iv_speaker.performClick();
        assertEquals(View.VISIBLE, activity.fr_speaker.getVisibility());
        idle();
        tapSong(0);
        AudioManager audio = activity.audioManager;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Playing a song sets the music stream to three quarters of its max with integer division:
        // a max of 15 would give 45 / 4 = 11.
        assertEquals(max * 3 / 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View bar = activity.vol_songseekbar;
        // The bar is vertical with the top loudest: a drag up to y 0 gives the max, and a drag
        // down to the full height gives 0.
        drag(bar, bar.getHeight() * 0.9f, 0);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(bar, 0, bar.getHeight());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(bar, bar.getHeight(), bar.getHeight() / 2f);
        // Ending halfway gives about half the max; the tolerance of 1 around max / 2 accepts the
        // rounding of an odd max.
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
        activity.iv_speaker.performClick();
        assertEquals(View.GONE, activity.fr_speaker.getVisibility());
    }

    private static void drag(View bar, float fromY, float toY) {
        // Sends one gesture on the bar's vertical centre line: down at fromY, a move at the
        // midpoint and up at toY, 20 ms apart, all sharing the down time t so they form one touch
        // sequence.
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void shareSendsThePlayingSongOrSaysNoAppCanTakeIt() {
        start();
        activity.iv_shareit.performClick();
        // With no song chosen, sharing starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapSong(2);
        activity.iv_shareit.performClick();
        // With a song but no activity that can send audio, the app shows this toast instead of
        // starting anything.
        assertEquals("Sorry! No apps installed to perform this action", ShadowToast.getTextOfLatestToast());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.player";
        app.activityInfo.name = "some.player.Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), app);
        activity.iv_shareit.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream extra is the file's plain path passed through Uri.parse, with no scheme
        // added.
        assertEquals(Uri.parse(new File(media, "Bo/Second/Gamma.wav").getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void timesPrintAsMinutesAndSecondsWithoutHours() {
        // Whole seconds only, and minutes are not wrapped into hours: 215999 ms is 215 s = 3 min
        // 35 s, 3725000 ms is 62 min 5 s, and 999 ms is still 0 s.
        assertEquals("03:35", MainActivity.convertMillisecondsToMmSs(215999));
        assertEquals("62:05", MainActivity.convertMillisecondsToMmSs(3725000));
        assertEquals("00:00", MainActivity.convertMillisecondsToMmSs(999));
    }
}
