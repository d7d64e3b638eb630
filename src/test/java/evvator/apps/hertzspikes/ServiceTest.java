/*
 * Checks MusicService under Robolectric: the notification it posts for the playing song, the
 * buttons in that notification, and the service's own MediaPlayer. Host.service builds the service
 * from the intent the activity started. notification() reads the posted notification back by
 * MusicService.NOTIFICATION_ID, and shown inflates its RemoteViews to read text. press resolves a
 * button's intent to MusicService and fetches the PendingIntent that already exists for it. It
 * then hands that PendingIntent's saved intent to onStartCommand.
 */
package evvator.apps.hertzspikes;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MusicService, its notification and the notification's buttons. */
public class ServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id, which the restart check below relies
        // on.
        return shadowOf(manager).getNotification(MusicService.NOTIFICATION_ID);
    }

    private String shown(int id) {
        // The RemoteViews are inflated into a fresh frame on each call, so the text comes from the
        // notification posted now.
        View view = notification().contentView.apply(app, new FrameLayout(app));
        return text(view, id);
    }

    /** A tap on a notification button: Android delivers its service PendingIntent to onStartCommand. */
    private void press(String action, int requestCode) {
        Intent intent = new Intent("evvator.apps.hertzspikes." + action);
        // Resolving by action alone checks that MusicService is the service registered for it.
        assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // FLAG_NO_CREATE returns only a PendingIntent the service already made with this request
        // code and intent; otherwise it returns null and the next line fails.
        PendingIntent button = PendingIntent.getService(app, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        assertTrue(shadowOf(button).isService());
        // startId 2 follows the 1 that Host.service used.
        service.onStartCommand(shadowOf(button).getSavedIntent(), 0, 2);
    }

    @Test
    public void backPostsTheSongsNotificationAndGoesHome() throws Exception {
        start();
        service = Host.service(activity);
        tapSong(1);
        // Back sends the activity to the home screen instead of finishing it, and posts Beta's
        // notification.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("Beta", shown(R.id.tv_songtitle));
        assertEquals("Ada", shown(R.id.tv_songartist));
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The notification's body opens the activity on every tap.
        View body = notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.fr_songcontrols);
        for (int tap = 0; tap < 2; tap++) {
            body.performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // Returning to the foreground removes the notification.
        controller.pause().stop().restart().start().resume();
        assertNull(notification());
        // Destroying the activity stops the service.
        controller.pause().stop().destroy();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theServicesPlayerPassesOverAFileItCannotOpenAndEndsWithTheService() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the service's player when create() builds it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        ServiceController<MusicService> started = Robolectric.buildService(MusicService.class).create();
        Uri gone = Uri.fromFile(new File(media, "gone.wav"));
        // Setting this URI as the source throws IOException, so the player never leaves IDLE.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
        started.get().startSong(gone, "gone");
        assertEquals(ShadowMediaPlayer.State.IDLE, player[0].getState());
        // Destroying the service releases its player, which leaves it in END.
        started.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void notificationButtonsReachTheActivity() {
        start();
        service = Host.service(activity);
        tapSong(0);
        activity.onBackPressed();
        // Request codes 101, 102 and 103 pair with PAUSE, PREVIOUS and NEXT; NEXT from Alpha plays
        // Beta and updates the notification's title.
        press("NEXT", 103);
        assertTrue(playing("Ada/First/Beta.wav"));
        assertEquals("Beta", shown(R.id.tv_songtitle));
        press("PAUSE", 101);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals(R.drawable.play, drawable(activity.iv_playorpause));
        // A second PAUSE resumes play, so the action toggles.
        press("PAUSE", 101);
        assertTrue(playing("Ada/First/Beta.wav"));
        // PREVIOUS goes from Beta back to Alpha, and the notification follows.
        press("PREVIOUS", 102);
        assertTrue(playing("Ada/First/Alpha.wav"));
        assertEquals("Alpha", shown(R.id.tv_songtitle));
    }
}
