// Stand-in for LitePal (org.litepal): base class of stored entities. Each declared field is a
// column, named as the field in lower case, of the table named after the class in lower case; id
// is the autoincrement key.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LitePalSupport {

    /** Inserts when id is 0 and writes the new row id back into id; otherwise updates that row. */
    public boolean save() {
        int id = (int) get(this, field(getClass(), "id"));
        if (id != 0) return update(id) > 0;
        insert();
        return true;
    }

    /** Saves at once; the returned executor reports the result on the main thread. */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }

    /** Writes this object's values into the row with this id at once. */
    public UpdateOrDeleteExecutor updateAsync(int id) {
        return new UpdateOrDeleteExecutor(update(id));
    }

    /** Updates the rows matching condition (an SQL where clause), or inserts when none match. */
    public boolean saveOrUpdate(String condition) {
        if (LitePal.getDatabase().update(tableOf(getClass()), values(), condition, null) == 0) insert();
        return true;
    }

    /** Deletes this object's row by id and returns the number of rows deleted. */
    public int delete() {
        return LitePal.delete(getClass(), (int) get(this, field(getClass(), "id")));
    }

    private void insert() {
        long rowId = LitePal.getDatabase().insertOrThrow(tableOf(getClass()), null, values());
        try {
            field(getClass(), "id").setInt(this, (int) rowId);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int update(int id) {
        return LitePal.getDatabase().update(tableOf(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Every column except id, as bound values; a Date is stored as epoch milliseconds. */
    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Field f : fieldsOf(getClass())) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (name.equals("id")) continue;
            Object v = get(this, f);
            if (v instanceof Date) values.put(name, ((Date) v).getTime());
            else if (v instanceof Integer) values.put(name, (Integer) v);
            else if (v instanceof Long) values.put(name, (Long) v);
            else if (v instanceof Double) values.put(name, (Double) v);
            else if (v instanceof Float) values.put(name, (Float) v);
            else if (v instanceof Boolean) values.put(name, (Boolean) v);
            else values.put(name, (String) v);
        }
        return values;
    }

    public static String tableOf(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The class's own non-static, non-synthetic fields, made accessible. */
    public static List<Field> fieldsOf(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    /** Builds an object through the no-argument constructor and fills it from the cursor's row. */
    public static <T> T fromCursor(Cursor cursor, Class<T> cls) {
        try {
            T item = cls.getDeclaredConstructor().newInstance();
            for (Field f : fieldsOf(cls)) {
                int i = cursor.getColumnIndexOrThrow(f.getName().toLowerCase(Locale.ROOT));
                Class<?> t = f.getType();
                if (t == int.class) f.setInt(item, cursor.getInt(i));
                else if (t == long.class) f.setLong(item, cursor.getLong(i));
                else if (t == double.class) f.setDouble(item, cursor.getDouble(i));
                else if (t == float.class) f.setFloat(item, cursor.getFloat(i));
                else if (t == boolean.class) f.setBoolean(item, cursor.getInt(i) != 0);
                else if (t == Date.class) f.set(item, new Date(cursor.getLong(i)));
                else f.set(item, cursor.getString(i));
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Object item, Field f) {
        try {
            return f.get(item);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
