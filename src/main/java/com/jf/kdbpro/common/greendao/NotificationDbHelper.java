/*
 * Keeps received push notifications in one SQLite table through a lazily created, app-wide helper.
 * get builds the helper on first use under the class lock and binds it to the Application context.
 * insertNotification copies each bean field into a row, stores the read flag as 1 or 0, and writes
 * the new row id back into the bean.
 */
package com.jf.kdbpro.common.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.NotificationBean;

/** The received push notifications, kept in the app's SQLite database. */
public class NotificationDbHelper extends SQLiteOpenHelper {
    private static NotificationDbHelper instance;

    private NotificationDbHelper(Context context) {
        super(context, "notifications.db", null, 1);
    }

    private static synchronized NotificationDbHelper get() {
        if (instance == null) {
            instance = new NotificationDbHelper(NorroVanApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, msg_content TEXT,"
                + " push_msg_type TEXT, push_time TEXT, push_alias TEXT, read INTEGER, msg_notice TEXT)");
    }

    /**
     * The schema has only version 1, so raising the version without adding code here would leave
     * existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the notification and gives it the id it was stored under. */
    public static void insertNotification(NotificationBean bean) {
        ContentValues values = new ContentValues();
        values.put("title", bean.getTitle());
        values.put("msg_content", bean.getMsgContent());
        values.put("push_msg_type", bean.getPushMsgType());
        values.put("push_time", bean.getPushTime());
        values.put("push_alias", bean.getPushAlias());
        // A null or false read flag is stored as 0.
        values.put("read", Boolean.TRUE.equals(bean.getRead()) ? 1 : 0);
        values.put("msg_notice", bean.getMsgNotice());
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value then
        // becomes the bean's id.
        bean.setId(get().getWritableDatabase().insert("notification", null, values));
    }
}
