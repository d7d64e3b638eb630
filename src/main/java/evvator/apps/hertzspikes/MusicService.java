/*
 * Bound service that owns a MediaPlayer, its own copy of a song list, and a custom status-bar
 * notification with play/pause, next and previous buttons. A client binds through PlayerBinder,
 * then calls setSongList, setCallbacks and setSelectedSong, which builds and posts the
 * notification. A tap on a notification button sends an intent back to this service.
 * onStartCommand handles it by switching the play/pause icon and passing "pause", "next" or "prev"
 * to the registered ServiceCallbacks. The notification view and the notification object are kept
 * in static fields, so updateNotification can edit the view that showNotification built and post
 * it again.
 */
package evvator.apps.hertzspikes;

import ModelClass.Songs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Every notify call posts under this id, and setSelectedSong can overwrite it. Posting under a
     * new id adds a second notification instead of replacing the first.
     */
    public static int NOTIFICATION_ID = 11;
    /**
     * Each button gets its own request code, so its PendingIntent is kept apart from the others.
     * FLAG_UPDATE_CURRENT then refreshes an existing one instead of creating another.
     */
    private static final int REQUEST_CODE_PAUSE = 101;
    private static final int REQUEST_CODE_PREVIOUS = 102;
    private static final int REQUEST_CODE_NEXT = 103;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;
    static NotificationManager notificationManager;
    static RemoteViews notificationView;
    static Resources resources;
    private static Notification mNotification;
    static String packageName = "";
    private static Notification.Builder notificationBuilder;
    /**
     * Static, so it outlives a single service instance. It must be set through setCallbacks before
     * any notification button is pressed. If it is not, the call throws, and onStartCommand's
     * catch only logs the exception.
     */
    private static ServiceCallbacks serviceCallbacks;
    private MediaPlayer mPlayer;
    private Uri mSongUri;
    private ArrayList<Songs> mListSongs = new ArrayList<>();
    /**
     * Index into mListSongs of the song shown in the notification.
     */
    private int SONG_POS = 0;
    private final IBinder musicBind = new PlayerBinder();
    Bitmap songsBitmap;
    private final String ACTION_PAUSE = "evvator.apps.hertzspikes.PAUSE";
    private final String ACTION_NEXT = "evvator.apps.hertzspikes.NEXT";
    private final String ACTION_PREVIOUS = "evvator.apps.hertzspikes.PREVIOUS";
    private final String ACTIVITY_START = "evvator.apps.hertzspikes.ACTIVITYSTART";
    /**
     * 0 shows the pause icon and 1 shows the play icon. ACTION_PAUSE flips it, and setSelectedSong
     * sets it from the caller.
     */
    private int playorpausecheck = 0;
    /**
     * One retriever is reused for every artwork lookup and released in onDestroy.
     */
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    public MusicService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    /**
     * Lets a client cast the IBinder it receives from onBind and call this service's methods
     * directly.
     */
    public class PlayerBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Button taps arrive here as the action strings set in showNotification. mNotification still
     * refers to the same RemoteViews as notificationView, so changing the icon and calling notify
     * again shows the new state. Next and previous only pass the request on; the song text changes
     * only through updateNotification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case ACTION_PAUSE:// For play and pause
                            if (playorpausecheck == 0) {
                                notificationView.setImageViewResource(R.id.iv_playorpause, R.drawable.play);
                                playorpausecheck = 1;

                                assert notificationManager != null;
                                notificationManager.notify(NOTIFICATION_ID, mNotification);
                            } else {
                                notificationView.setImageViewResource(R.id.iv_playorpause, R.drawable.pause_ok);
                                playorpausecheck = 0;

                                assert notificationManager != null;
                                notificationManager.notify(NOTIFICATION_ID, mNotification);
                            }
                            serviceCallbacks.doSomething("pause");
                            break;
                        case ACTION_NEXT:// For next song
                            serviceCallbacks.doSomething("next");
                            break;
                        case ACTION_PREVIOUS:// For previous song
                            serviceCallbacks.doSomething("prev");
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself receives prepared, completion and error events. The builder is
        // created once and reused on every showNotification, so settings from earlier builds carry
        // over.
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        initPlayer();
        notificationBuilder = new Notification.Builder(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        packageName = getPackageName();

        //get resources of Application to access drawables
        resources = getResources();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void initPlayer() {
        // A partial wake lock keeps the CPU running while the screen is off during playback.
        mPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * setSongList must have run first so that pos indexes a real entry. An out-of-range index is
     * caught inside showNotification, and then nothing is posted.
     */
    public void setSelectedSong(Context context, int pos, int notificationid, int playorpausecheck) {
        this.playorpausecheck = playorpausecheck;
        SONG_POS = pos;
        NOTIFICATION_ID = notificationid;
        showNotification(context);

    }

    public void setSongUri(Uri uri) {
        mSongUri = uri;
    }

    /**
     * Copies the elements into the service's own list, so later adds or removes on the caller's
     * list do not change it. The Songs objects themselves are shared.
     */
    public void setSongList(ArrayList<Songs> listSongs) {
        mListSongs.clear();
        mListSongs.addAll(listSongs);
    }

    public void startSong(Uri uri, String songTitle) {
        // reset() returns a used player to its idle state so setDataSource can be called again.
        // prepareAsync returns at once, and onPrepared runs when the player is ready; a file that
        // cannot be opened is not prepared.
        mPlayer.reset();
        mSongUri = uri;
        try {
            mPlayer.setDataSource(MusicService.this, mSongUri);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    //Show notification.
    public void showNotification(Context context) {
        try {
            // Build the notification layout
            notificationView = new RemoteViews(packageName, R.layout.status_bar);
            // Set text to song name
            notificationView.setTextViewText(R.id.tv_songtitle, mListSongs.get(SONG_POS).getSongTitle());
            notificationView.setTextViewText(R.id.tv_songartist, mListSongs.get(SONG_POS).getArtistName());

            if (mListSongs.get(SONG_POS).getSongPath() != null) {
                try {
                    mmr.setDataSource(mListSongs.get(SONG_POS).getSongPath());
                    byte[] data = mmr.getEmbeddedPicture();
                    if (data != null) {
                        songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else
                        songsBitmap = BitmapFactory.decodeResource(resources, R.mipmap.appiconsmall);

                    notificationView.setImageViewBitmap(R.id.iv_relpic, songsBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    songsBitmap = BitmapFactory.decodeResource(resources, R.mipmap.appiconsmall);
                    notificationView.setImageViewBitmap(R.id.iv_relpic, songsBitmap);
                }
            }

            if (playorpausecheck == 0) {
                notificationView.setImageViewResource(R.id.iv_playorpause, R.drawable.pause_ok);
            } else
                notificationView.setImageViewResource(R.id.iv_playorpause, R.drawable.play);


            Intent playIntent = new Intent(ACTION_PAUSE);
            PendingIntent pendingPlayer = PendingIntent.getService(context, REQUEST_CODE_PAUSE, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.iv_playorpause, pendingPlayer);

            playIntent = new Intent(ACTION_NEXT);
            pendingPlayer = PendingIntent.getService(context, REQUEST_CODE_NEXT, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.iv_fastforward, pendingPlayer);

            playIntent = new Intent(ACTION_PREVIOUS);
            pendingPlayer = PendingIntent.getService(context, REQUEST_CODE_PREVIOUS, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.iv_revind, pendingPlayer);

            // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
            // starting a new one.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.fr_songcontrols, pendingIntent);

            // Below Jelly Bean, mNotification is not built in this call, and setOngoing keeps the
            // user from swiping it away. Assigning bigContentView makes the expanded notification
            // use the same layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNotification = notificationBuilder.setOngoing(true).setSmallIcon(R.drawable.notification_icon)
                        .setWhen(System.currentTimeMillis()).setContent(notificationView).setDefaults(Notification.FLAG_NO_CLEAR).build();
            }
            // Use the same layout for the expanded notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNotification.bigContentView = notificationView;
            }
            assert notificationManager != null;
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the RemoteViews from the last showNotification call, so that method must have run
     * first. The play/pause icon is left as it was. Unlike showNotification, an exception while
     * reading artwork skips the whole notify call.
     */
    public void updateNotification(int pos){
        try {
            SONG_POS = pos;
            notificationView.setTextViewText(R.id.tv_songtitle, mListSongs.get(SONG_POS).getSongTitle());
            notificationView.setTextViewText(R.id.tv_songartist, mListSongs.get(SONG_POS).getArtistName());

            if (mListSongs.get(SONG_POS).getSongPath() != null) {
                mmr.setDataSource(mListSongs.get(SONG_POS).getSongPath());
                byte[] data = mmr.getEmbeddedPicture();
                if (data != null) {
                    songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } else
                    songsBitmap = BitmapFactory.decodeResource(resources, R.mipmap.appiconsmall);

                notificationView.setImageViewBitmap(R.id.iv_relpic, songsBitmap);
            }

            assert notificationManager != null;
            notificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
