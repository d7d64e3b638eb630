/*
 * SQLite helper for one table, songs_list, with an integer primary key Id and a text SongId
 * column. It lets callers insert a song id, delete by id, list all ids and test whether an id is
 * present. Each method opens the writable database and catches its own exceptions, returning false
 * or an empty list instead of throwing. No unique constraint exists, so the same id can be stored
 * more than once.
 */
package evvator.apps.hertzspikes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MyDBClass extends SQLiteOpenHelper {
    public static final int VERSION = 1;
    public static final String DBNAME = "Abnezaru_db";
    Context con;
    int cheker = 0;

    public MyDBClass(Context context) {
        super(context, DBNAME, null, VERSION);
        con = context;
    }


    /**
     * Runs only when the database file is first created.
     */
    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        try {
            String qry = "create table if not exists songs_list (Id INTEGER PRIMARY KEY,SongId TEXT NOT NULL)";
            sqLiteDatabase.execSQL(qry);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * The id is bound as a parameter, not joined into the SQL text. The method returns true only
     * if execSQL did not throw.
     */
    public boolean insertUserData(String songid) {
        SQLiteDatabase db;
        boolean result = false;
        try {
            db = getWritableDatabase();
            String qry = "insert into songs_list (SongId) values(?)";
            db.execSQL(qry, new Object[]{songid});
            result = true;
            Log.e("Data inserted", "Ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean deleteUserData(String songid) {
        SQLiteDatabase db;
        boolean result = false;
        try {
            db = getWritableDatabase();
            // Removes every row holding this id, including any duplicates.
            String qry = "Delete from songs_list where SongId = ?";
            db.execSQL(qry, new Object[]{songid});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Column index 1 is SongId, following the column order in the table definition. Ids come back
     * in the order the table scan returns them.
     */
    public ArrayList<String> getSongIds() {
        ArrayList<String> list = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM songs_list";
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(1);
                    list.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Scans every row in Java and stops at the first match. cheker is reset on each call, and the
     * result is true only when a row matched. A null songid throws as soon as a row exists, and
     * the catch then returns false.
     */
    public boolean checkSongIds(String songid) {
        boolean result = false;
        try {
            String selectQuery = "SELECT * FROM songs_list";
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            cheker = 0;
            if (cursor.moveToFirst()) {
                do {
                    if (songid.equals(cursor.getString(1))) {
                        cheker = 1;
                        break;
                    } else
                        cheker = 0;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (cheker == 0)
                result = false;
            else
                result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
