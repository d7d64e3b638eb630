/*
 * Callback interface whose one method, onSongDeleted, receives a song id as a string.
 */
package evvator.apps.hertzspikes;

public interface FavoriteSongDeleted {
    void onSongDeleted(String songId);
}
