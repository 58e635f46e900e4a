/*
 * Keeps a serialized user in the SQLite user table. Saving clears the table first, then stores the
 * encoded bytes under the hash of the user code. Loading decodes the rows back into a
 * UserBasicBean. Every method goes through openDatabase, which opens the database on the first
 * call only and returns the stored handle after that.
 */
package android.core.compat.storage;

import android.content.Context;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.util.SerializeUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class UserCache {

    private SQLiteDatabase database;
    private UserDbOpenHelper dbHelper;
    private AtomicInteger openCounter = new AtomicInteger();

    public UserCache(Context context) {
        dbHelper = UserDbOpenHelper.getInstance(context);
    }

    public void saveUser(UserBasicBean userBasicBean){
        // The clear runs before the null check, so saveUser(null) empties the table. A user with a
        // null user code throws on hashCode.
        clearUsers();
        if(userBasicBean == null) return;
        byte[] serialized = SerializeUtils.serialize(userBasicBean);
        if (serialized == null) return;
        this.openDatabase();
        int id = userBasicBean.getUsercode().hashCode();
        database.execSQL("replace into user (pid,data) values (?,?)", new Object[] { id, SerializeUtils.encode(serialized) });
    }

    public void clearUsers(){
        this.openDatabase();
        database.execSQL("delete from user");
    }

    /**
     * The counter only grows. At 1 it opens the database writable, or readable if that throws; at
     * 2, 3 and beyond it returns the stored handle. synchronized guards the check and the
     * assignment.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                database = dbHelper.getReadableDatabase();
            }
        }
        return database;
    }

    public UserBasicBean loadUser(){
        this.openDatabase();
        String rawSql = "select * from user order by pid desc";
        UserBasicBean userBasicBean = null;
        Cursor cursor = database.rawQuery(rawSql, null);
        int index = cursor.getColumnIndex("data");
        // Each row overwrites the previous one, so the last row in descending pid order wins. An
        // empty table returns null.
        while (cursor.moveToNext()) {
            userBasicBean = (UserBasicBean)SerializeUtils.decode(cursor.getString(index));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return userBasicBean;
    }
}
