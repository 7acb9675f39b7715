// Stand-in for the ActiveAndroid ORM (not served): the body of a Select or Delete. The texts go
// into the SQL as written, where clauses joined with AND; arguments are bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mJoin = "";
    private final List<String> mWhere = new ArrayList<>();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy = "";
    private String mLimit = "";

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From innerJoin(Class<? extends Model> type) {
        mJoin = " INNER JOIN " + ActiveAndroid.getTableName(type);
        return this;
    }

    public From on(String on) {
        mJoin += " ON " + on;
        return this;
    }

    public From where(String clause, Object... args) {
        mWhere.add("(" + clause + ")");
        for (Object arg : args) {
            mArgs.add(ActiveAndroid.toSql(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = " ORDER BY " + orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = " LIMIT " + limit;
        return this;
    }

    private String sql(String start) {
        String sql = start + " FROM " + ActiveAndroid.getTableName(mType) + mJoin;
        return mWhere.isEmpty() ? sql : sql + " WHERE " + TextUtils.join(" AND ", mWhere);
    }

    /**
     * Rows of the from class (only its columns in a join) in a new ArrayList; a Delete runs and
     * returns null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL(sql("DELETE"), mArgs.toArray());
            return null;
        }
        String table = ActiveAndroid.getTableName(mType);
        Cursor cursor = ActiveAndroid.query(sql("SELECT " + table + ".*") + mOrderBy + mLimit, mArgs.toArray());
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add((T) ActiveAndroid.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        mLimit = " LIMIT 1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.query(sql("SELECT COUNT(*)"), mArgs.toArray());
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
