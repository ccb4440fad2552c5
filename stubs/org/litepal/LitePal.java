// Stand-in for LitePal (org.litepal): opens the database that assets/litepal.xml names, one table
// per mapped class, and runs the queries this app calls over android.database.sqlite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class LitePal {

    private static SQLiteOpenHelper helper;

    /**
     * Reads dbname, version and the mapping list from assets/litepal.xml and opens
     * "dbname.db", creating a table per mapped class on first open. Column names are the field
     * names in lower case, as the app's SQL reads them (typename, isexpend).
     */
    public static void initialize(Context context) {
        String dbName = null;
        int version = 1;
        List<Class<?>> classes = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "dbname": dbName = value; break;
                    case "version": version = Integer.parseInt(value); break;
                    case "mapping": classes.add(Class.forName(parser.getAttributeValue(null, "class"))); break;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context, dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> c : classes) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE " + LitePalSupport.tableOf(c) + " (");
                    for (Field f : LitePalSupport.fieldsOf(c)) {
                        Class<?> t = f.getType();
                        String type = f.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                                : t == double.class || t == float.class ? "REAL" : t == String.class ? "TEXT" : "INTEGER";
                        sql.append('"').append(f.getName().toLowerCase(Locale.ROOT)).append("\" ").append(type).append(", ");
                    }
                    db.execSQL(sql.substring(0, sql.length() - 2) + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** condition is an SQL where clause, e.g. "isExpend = 1". */
    public static FluentQuery where(String condition) {
        return new FluentQuery(condition);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(null).order(column);
    }

    /** sql[0] is the query, any further items its ? arguments. The caller closes the Cursor. */
    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static void saveAll(Collection<? extends LitePalSupport> list) {
        for (LitePalSupport item : list) item.save();
    }

    /** Returns the number of rows deleted. */
    public static int delete(Class<?> cls, long id) {
        return getDatabase().delete(LitePalSupport.tableOf(cls), "id = ?", new String[]{String.valueOf(id)});
    }
}
