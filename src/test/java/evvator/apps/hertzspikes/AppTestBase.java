package evvator.apps.hertzspikes;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import Global.Global;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes a small media library (songs Alpha 3 s and Beta 4 s in Ada/First, Gamma 5 s in Bo/Second;
 * videos Clip One 2 s and Clip Two 61 s), starts MainActivity on it, and drives it by touch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File media;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void makeLibrary() throws IOException {
        // Statics outlive one test in Robolectric's class loader.
        MainActivity.favsongsids.clear();
        MainActivity.favsongsarraylist.clear();
        Global.which_list_song = "";
        media = temp.newFolder("media");
        wav("Ada/First/Alpha.wav", 3000);
        wav("Ada/First/Beta.wav", 4000);
        wav("Bo/Second/Gamma.wav", 5000);
        mp4("clips/Clip One.mp4", 2000);
        mp4("clips/Clip Two.mp4", 61000);
    }

    /** Starts the app on the library with the permission granted, lists laid out. */
    void start() {
        controller = Host.start(media);
        activity = controller.get();
        idle();
    }

    /** Lets the screen lay out; only while no song runs, as its time keeps reposting itself. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the clock run on by ms and the main looper run the tasks that are then due. */
    static void run(int ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // The song's time reposts itself at once: a bounded number of due tasks, none ahead of time.
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    File wav(String path, int ms) throws IOException {
        File f = new File(media, path);
        f.getParentFile().mkdirs();
        int rate = 8000, size = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    File mp4(String path, int ms) throws IOException {
        File f = new File(media, path);
        f.getParentFile().mkdirs();
        MovieHeaderBox header = new MovieHeaderBox();
        header.setTimescale(1000);
        header.setDuration(ms);
        header.setCreationTime(new Date(0));
        header.setModificationTime(new Date(0));
        MovieBox movie = new MovieBox();
        movie.addBox(header);
        try (FileChannel out = new FileOutputStream(f).getChannel()) {
            new FileTypeBox("isom", 0, Collections.singletonList("isom")).getBox(out);
            movie.getBox(out);
        }
        return f;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static String text(View row, int id) {
        return text((TextView) row.findViewById(id));
    }

    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A finger tap on the row at position of the Music list. */
    void tapSong(int position) {
        run(20); // lays the list out again after a tab switch or a search
        RecyclerView list = activity.lv_musiclist;
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Whether the activity's player plays the file. */
    boolean playing(String path) {
        return source(path) && player().getState() == ShadowMediaPlayer.State.STARTED;
    }

    boolean source(String path) {
        return player().getDataSource().equals(DataSource.toDataSource(new File(media, path).getPath()));
    }

    ShadowMediaPlayer player() {
        return shadowOf(activity.mediaPlayer);
    }
}
