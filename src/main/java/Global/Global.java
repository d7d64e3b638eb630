/*
 * Process-wide static fields which_list_song and songId, readable and writable from any class.
 */
package Global;

public class Global {

    public static String which_list_song = "";
    public static long songId = 0L;

}
