// Stand-in for the ActiveAndroid ORM (not served): one SQLite database for the app's models.
// A model's table (Id plus its @Column fields) is made the first time the class is used. Values:
// String as text; numbers as integers; Boolean as 1/0; Date as milliseconds; a Model as its id.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static volatile SQLiteDatabase sDatabase;

    // Classes whose table is known to exist.
    private static final Set<Class<?>> sTables = Collections.synchronizedSet(new HashSet<Class<?>>());

    public static void initialize(Context context) {
        sTables.clear();
        sDatabase = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
        // A rollback also drops the tables made inside the transaction: check them again.
        sTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * The class's table name; makes the table if needed. CREATE TABLE IF NOT EXISTS makes a race
     * between threads harmless, and holding no Java lock here cannot deadlock with a transaction
     * that another thread holds on the database.
     */
    public static String getTableName(Class<?> type) {
        String name = type.getAnnotation(Table.class).name();
        if (!sTables.contains(type)) {
            String sql = "CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT";
            for (Field field : getColumns(type)) {
                sql += ", " + field.getAnnotation(Column.class).name() + (field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            sDatabase.execSQL(sql + ")");
            sTables.add(type);
        }
        return name;
    }

    private static List<Field> getColumns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    public static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    static void save(Model model) {
        String sql = "INSERT OR REPLACE INTO " + getTableName(model.getClass()) + " (Id";
        String marks = "?";
        List<Object> args = new ArrayList<>();
        args.add(model.mId);
        try {
            for (Field field : getColumns(model.getClass())) {
                sql += ", " + field.getAnnotation(Column.class).name();
                marks += ", ?";
                args.add(toSql(field.get(model)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteStatement statement = sDatabase.compileStatement(sql + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < args.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
            }
            model.mId = statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public static Cursor query(String sql, final Object[] args) {
        return sDatabase.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    /**
     * The cursor's current row as a new object: made by the no-arg constructor (so field
     * initialisers stay), then every column copied in; NULL gives null (primitives keep theirs).
     */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : getColumns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> fieldType = field.getType();
                Object value;
                if (cursor.isNull(index)) {
                    if (fieldType.isPrimitive()) {
                        continue;
                    }
                    value = null;
                } else if (fieldType == String.class) {
                    value = cursor.getString(index);
                } else if (fieldType == Boolean.class || fieldType == boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (fieldType == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (Model.class.isAssignableFrom(fieldType)) {
                    value = new Select().from(fieldType.asSubclass(Model.class)).where("Id = ?", cursor.getLong(index)).executeSingle();
                } else if (fieldType == Long.class || fieldType == long.class) {
                    value = cursor.getLong(index);
                } else {
                    value = cursor.getInt(index);
                }
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
