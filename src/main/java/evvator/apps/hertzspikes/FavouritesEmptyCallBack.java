/*
 * Callback interface whose one method, favouritesEmpty, takes no arguments.
 */
package evvator.apps.hertzspikes;

public interface FavouritesEmptyCallBack {
    void favouritesEmpty();
}
