package android.core.compat.storage;

import android.core.compat.bean.AreaInfoDB;
import android.core.compat.bean.MediaBean;
import android.core.compat.config.filter.LocationLevel;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.entity.UserEntity;
import android.database.Cursor;
import android.text.TextUtils;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local data through xUtils: the chat database (tables User, Message and Media) and the city
 * database files/city.db that InitLocalDataService copies from res/raw. Lookups bind their values
 * as SQL parameters. The area methods return null while city.db is missing.
 */
public class AreaDataSource {

    private static final DbManager.DaoConfig CHAT_DB = new DbManager.DaoConfig().setDbName("chat.db").setDbVersion(1);

    /**
     * The chat database, its three tables created on first use.
     */
    private DbManager chatDb() {
        try {
            DbManager db = x.getDb(CHAT_DB);
            for (Class<?> type : new Class<?>[]{UserEntity.class, MessageRecord.class, MediaBean.class}) {
                db.getTable(type).createTableIfNotExists();
            }
            return db;
        } catch (Throwable e) {
            LogUtil.e("chat db: " + e);
            return null;
        }
    }

    /**
     * Null while the city database has not been copied yet (opening it would create an empty file).
     */
    private DbManager cityDb() {
        File dir = x.app().getFilesDir();
        if (!new File(dir, "city.db").exists()) return null;
        try {
            return x.getDb(new DbManager.DaoConfig().setDbDir(dir).setDbName("city.db").setDbVersion(1));
        } catch (Throwable e) {
            LogUtil.e("city db: " + e);
            return null;
        }
    }

    /**
     * Rows of type's table matching the SQL tail (where / order by), args bound in order.
     */
    private static <T> List<T> query(DbManager db, Class<T> type, String tail, Object... args) {
        List<T> result = new ArrayList<>();
        if (db == null) return result;
        try {
            TableEntity<T> table = db.getTable(type);
            if (!table.tableIsExists()) return result;
            SqlInfo sql = new SqlInfo("select * from \"" + table.getName() + "\" " + tail);
            for (Object arg : args) {
                sql.addBindArg(new KeyValue("", arg));
            }
            Cursor cursor = db.execQuery(sql);
            try {
                while (cursor.moveToNext()) {
                    T entity = table.createEntity();
                    for (ColumnEntity column : table.getColumnMap().values()) {
                        int index = cursor.getColumnIndex(column.getName());
                        if (index >= 0) column.setValueFromCursor(entity, cursor, index);
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Throwable e) {
            LogUtil.e("query " + type.getSimpleName() + ": " + e);
        }
        return result;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private void execute(String sql, Object... args) {
        try {
            SqlInfo info = new SqlInfo(sql);
            for (Object arg : args) {
                info.addBindArg(new KeyValue("", arg));
            }
            chatDb().execNonQuery(info);
        } catch (Throwable e) {
            LogUtil.e(sql + ": " + e);
        }
    }

    private void save(Object entity) {
        try {
            chatDb().saveOrUpdate(entity);
        } catch (Throwable e) {
            LogUtil.e("save: " + e);
        }
    }

    // conversations (table User)

    public UserEntity findUser(String userCode) {
        return first(query(chatDb(), UserEntity.class, "where userCode = ?", userCode));
    }

    /**
     * Inserts the user, or updates the row of the same user code. The lookup and the write hold one lock, as in
     * saveMessage: the chat server's thread and the main thread save the same peer when a message arrives.
     */
    public void saveUser(UserEntity user) {
        synchronized (CHAT_DB) {
            UserEntity stored = findUser(user.getUserCode());
            user.setId(stored == null ? 0 : stored.getId());
            save(user);
        }
    }

    /**
     * Every conversation, the one with the latest message first.
     */
    public List<UserEntity> getConversations() {
        return query(chatDb(), UserEntity.class, "order by (select max(time) from Message"
                + " where senderId = User.userCode or receiverId = User.userCode) desc");
    }

    public void clearUnreadNum(String userCode) {
        execute("update User set unReadNum = 0 where userCode = ?", userCode);
    }

    public int getUnreadCount() {
        int count = 0;
        for (UserEntity user : query(chatDb(), UserEntity.class, "where unReadNum > 0")) {
            count += user.getUnReadNum();
        }
        return count;
    }

    /**
     * Removes the conversation and its messages.
     */
    public void deleteSession(String userCode) {
        execute("delete from User where userCode = ?", userCode);
        execute("delete from Message where senderId = ? or receiverId = ?", userCode, userCode);
    }

    // messages (table Message)

    /**
     * Inserts the message, or updates the row of the same message id.
     */
    public void saveMessage(MessageRecord message) {
        synchronized (CHAT_DB) {
            MessageRecord stored = findMessage(message.getMessageId());
            message.setId(stored == null ? 0 : stored.getId());
            save(message);
        }
    }

    private MessageRecord findMessage(String messageId) {
        return first(query(chatDb(), MessageRecord.class, "where messageId = ?", messageId));
    }

    public boolean hasMessage(MessageRecord message) {
        return findMessage(message.getMessageId()) != null;
    }

    /**
     * The messages exchanged with the user, oldest first.
     */
    public List<MessageRecord> getMessages(String userCode) {
        return query(chatDb(), MessageRecord.class, "where senderId = ? or receiverId = ? order by time", userCode, userCode);
    }

    public MessageRecord findLastMessage(String userCode) {
        return first(query(chatDb(), MessageRecord.class,
                "where senderId = ? or receiverId = ? order by time desc limit 1", userCode, userCode));
    }

    public void deleteMessage(String messageId) {
        execute("delete from Message where messageId = ?", messageId);
    }

    // my album (table Media)

    public void saveMedia(MediaBean media) {
        media.setId(0);
        save(media);
    }

    public void clearMedia() {
        execute("delete from Media");
    }

    public void deleteMedia(MediaBean media) {
        execute("delete from Media where mediacode = ?", media.getMediacode());
    }

    /**
     * The album of one media type (1 public, 6 private).
     */
    public List<MediaBean> getMediaList(int mediaType) {
        return query(chatDb(), MediaBean.class, "where mediatype = ? order by id", mediaType);
    }

    /**
     * Wipes the signed-in user's local data (conversations, messages, album).
     */
    public void clear() {
        execute("delete from User");
        execute("delete from Message");
        clearMedia();
    }

    // areas (city.db)

    /**
     * All countries; with includeAll, the "all countries" row (empty path) first.
     */
    public List<AreaInfoDB> getCountries(boolean includeAll) {
        return getAreas("", LocationLevel.Country.getValue(), includeAll);
    }

    /**
     * The areas of a level (LocationLevel value) that lie inside path's area of the level above,
     * by name; with includeAll, that enclosing area first (choosing it means all of it). Null while
     * city.db is missing.
     */
    public List<AreaInfoDB> getAreas(String path, int level, boolean includeAll) {
        DbManager db = cityDb();
        if (db == null) return null;
        String parent = pathPrefix(path, level - 1);
        List<AreaInfoDB> areas = new ArrayList<>();
        if (includeAll) {
            areas.addAll(query(db, AreaInfoDB.class, "where level = ? and path = ?", level - 1, level > LocationLevel.Country.getValue() ? parent : ""));
        }
        areas.addAll(query(db, AreaInfoDB.class, "where level = ? and path like ? order by areaName", level, parent + "%"));
        return areas;
    }

    /**
     * The first codes of path (",0,US,CA," has the codes 0, US and CA) as a path, e.g. ",0,US," for 2.
     */
    private static String pathPrefix(String path, int codes) {
        String[] parts = TextUtils.isEmpty(path) ? new String[0] : path.split(",");
        StringBuilder prefix = new StringBuilder(",");
        for (int i = 1; i <= codes && i < parts.length; i++) {
            prefix.append(parts[i]).append(',');
        }
        return prefix.toString();
    }

    /**
     * "country,state,city" names of a code path; a missing level reads "null", e.g.
     * "United States,null,null". "" while city.db is missing.
     */
    public String getPathString(String codePath) {
        DbManager db = cityDb();
        if (db == null) return "";
        int codes = TextUtils.isEmpty(codePath) ? 0 : codePath.split(",").length - 1;
        StringBuilder names = new StringBuilder();
        for (int level = LocationLevel.Country.getValue(); level <= LocationLevel.City.getValue(); level++) {
            AreaInfoDB area = level > codes ? null
                    : first(query(db, AreaInfoDB.class, "where path = ?", pathPrefix(codePath, level)));
            if (level > LocationLevel.Country.getValue()) names.append(',');
            names.append(area == null ? null : area.getAreaName());
        }
        return names.toString();
    }
}
