package evvator.apps.hertzspikes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import medialibrary.MediaLibraryProvider;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * The part that Android plays on a device, done here under Robolectric: the media library over a
 * folder, the players told each file's length and refusing calls in a wrong state, the permission,
 * and the service the activity starts.
 */
final class Host {
    private Host() {
    }

    /** Serves the folder as the device's media library; loaders run in line. */
    static void library(File folder) {
        System.setProperty("media", folder.getPath());
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        tellDurations(folder);
        // Players refuse calls in a wrong state as a device's do.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void tellDurations(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            Long duration;
            if (f.isDirectory()) {
                tellDurations(f);
            } else if ((duration = MediaLibraryProvider.durationMs(f)) != null) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                        new ShadowMediaPlayer.MediaInfo(duration.intValue(), 0));
            }
        }
    }

    /** Launches MainActivity on the folder with the permission granted, and lets it load. */
    static ActivityController<MainActivity> start(File folder) {
        library(folder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Creates the service that the activity started, as Android does on startService. */
    static MusicService service(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedService();
        return Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
    }
}
