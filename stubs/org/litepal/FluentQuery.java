// Stand-in for LitePal (org.litepal): the chained query that LitePal.where and LitePal.order
// start.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String where;
    private String order;

    FluentQuery(String where) {
        this.where = where;
    }

    /** column is an SQL order clause, e.g. "pos asc". */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> cls) {
        return query(cls, null);
    }

    /** The first matching row, or null when none matches. */
    public <T> T findFirst(Class<T> cls) {
        List<T> list = query(cls, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> cls, String limit) {
        Cursor cursor = LitePal.getDatabase().query(LitePalSupport.tableOf(cls), null, where, null, null, null, order, limit);
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) list.add(LitePalSupport.fromCursor(cursor, cls));
        cursor.close();
        return list;
    }
}
