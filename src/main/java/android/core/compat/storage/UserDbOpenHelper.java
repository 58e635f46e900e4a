/*
 * Opens the single-table SQLite file user.db through one shared helper instance created on the
 * first request.
 */
package android.core.compat.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database "user.db" of UserCache: one table user (pid, data) holding the signed-in user.
 */
public class UserDbOpenHelper extends SQLiteOpenHelper {

    private static UserDbOpenHelper instance;

    public static synchronized UserDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to a caller's
            // Activity.
            instance = new UserDbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private UserDbOpenHelper(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when user.db is first created; pid is the integer primary key and data a text
        // column.
        db.execSQL("create table if not exists user (pid INTEGER PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
