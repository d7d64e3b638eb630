/*
 * Answers audio, video and album queries with in-memory cursors built from the files under the
 * folder named by the media system property, in sorted directory order, with durations read once
 * from file headers.
 */
package medialibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFileIO;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the device's media library (authority "media"), which the host here does not have.
 * It answers the three MediaStore URIs the app queries from one folder of files, named by the
 * system property "media": audio files laid out as folder/artist/album/title.ext and video files
 * anywhere in the folder. Every value is read from the files; durations from the files' own
 * headers, in milliseconds as MediaStore gives them.
 */
public class MediaLibraryProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "flac", "m4a");
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "mov");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png");
    private static final String UNKNOWN = "<unknown>";
    // Held so that the quieter level stays: the tag reader logs every chunk it reads.
    private static final Logger TAG_READER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAG_READER_LOG.setLevel(Level.WARNING);
    }

    private final List<File> audio = new ArrayList<>();
    private final List<File> video = new ArrayList<>();
    // Read once from each file's header, as the device's library keeps them.
    private final Map<File, Long> durations = new HashMap<>();
    private File folder;

    @Override
    public boolean onCreate() {
        folder = new File(System.getProperty("media", ""));
        collect(folder);
        return true;
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f);
            } else if (AUDIO.contains(extension(f))) {
                audio.add(f);
                durations.put(f, durationMs(f));
            } else if (VIDEO.contains(extension(f))) {
                video.add(f);
                durations.put(f, durationMs(f));
            }
        }
    }

    private static String extension(File f) {
        String name = f.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String title(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Artist folder of folder/artist/album/title.ext, else "<unknown>". */
    private String artist(File f) {
        File album = f.getParentFile();
        return album.equals(folder) || album.getParentFile().equals(folder) ? UNKNOWN : album.getParentFile().getName();
    }

    /** Length in milliseconds read from the file's header, or null when it can't be read. */
    public static Long durationMs(File f) {
        try {
            if (VIDEO.contains(extension(f))) {
                try (IsoFile iso = new IsoFile(f.getPath())) {
                    MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
                    return header.getDuration() * 1000 / header.getTimescale();
                }
            }
            return Math.round(AudioFileIO.read(f).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * selection, selectionArgs and sortOrder are ignored in this stub, so every row comes back in
     * file order, unlike the platform's media provider, which filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Albums in order of first appearance; an album's id is its place in that order, from 1.
        Map<File, List<File>> albums = new LinkedHashMap<>();
        for (File f : audio) {
            albums.computeIfAbsent(f.getParentFile(), k -> new ArrayList<>()).add(f);
        }
        List<File> albumDirs = new ArrayList<>(albums.keySet());
        List<Object[]> rows = new ArrayList<>();
        String[] columns;
        if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
            for (int i = 0; i < audio.size(); i++) {
                File f = audio.get(i);
                rows.add(new Object[]{i + 1, title(f), artist(f), albumDirs.indexOf(f.getParentFile()) + 1, durations.get(f), f.getPath()});
            }
        } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            columns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
            for (int i = 0; i < video.size(); i++) {
                File f = video.get(i);
                rows.add(new Object[]{i + 1, title(f), UNKNOWN, durations.get(f), f.getPath()});
            }
        } else if (uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)) {
            columns = new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS};
            for (int i = 0; i < albumDirs.size(); i++) {
                File dir = albumDirs.get(i);
                String art = null;
                File[] files = dir.listFiles();
                Arrays.sort(files);
                for (File f : files) {
                    if (art == null && IMAGE.contains(extension(f))) {
                        art = f.getPath();
                    }
                }
                List<File> songs = albums.get(dir);
                rows.add(new Object[]{i + 1, dir.equals(folder) ? UNKNOWN : dir.getName(), artist(songs.get(0)), art, songs.size()});
            }
        } else {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns);
        for (Object[] row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : cursor.getColumnNames()) {
                builder.add(row[Arrays.asList(columns).indexOf(column)]);
            }
        }
        return cursor;
    }

    /**
     * This stub gives null for every URI, unlike the platform's media provider, which returns a
     * MIME type for its URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes change nothing in this stub: insert gives null, and delete and update report 0 rows,
     * unlike the platform's media provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
