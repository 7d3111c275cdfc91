/*
 * Maps annotated classes onto SQLite tables by reflection. table() creates a class's table from
 * its @Column fields the first time the class is used, and insert writes one object's fields as a
 * row. Quary builds a SELECT whose rows become new objects field by field. All members share the
 * one database that init opens; get() returns null until init has run. Only int and long fields
 * are stored as INTEGER; all others are stored as text.
 */
package com.brirolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;
import com.brirolor.db.utils.quary.Where;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's local database: a table per @Table class, a column per @Column field (booleans as the
 * text "true"/"false"), made on first use. init(Context) once at start, then get().
 */
public class SQLiteBasics {
    private static final String DB_NAME = "pricloud.db";
    private static SQLiteBasics instance;

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private SQLiteBasics(Context context) {
        // Version 1 with empty callbacks: the helper only opens the file, and table() makes the
        // tables lazily.
        db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * A repeated init closes the old connection, so an earlier SQLiteBasics must not be used
     * afterwards.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.db.close(); // a new application (as each test makes) opens its own
        }
        instance = new SQLiteBasics(context);
    }

    public static SQLiteBasics get() {
        return instance;
    }

    /** Stores the object, replacing a row with the same id; a generated id is set back on it. */
    public long insert(Object obj) {
        Class<?> cls = obj.getClass();
        String table = table(cls);
        ContentValues values = new ContentValues();
        Field generatedId = null;
        try {
            for (Field f : columns(cls)) {
                Column c = f.getAnnotation(Column.class);
                Object value = f.get(obj);
                // A whole-number id that is null or 0 is left out of the row, so AUTOINCREMENT
                // picks it. For example, an int id 0 whose insert returns row 7 gets 7 written
                // back into the field. A non-zero id is written and, through CONFLICT_REPLACE,
                // replaces any row with that key.
                if (c.isId() && isWhole(f.getType()) && (value == null || ((Number) value).longValue() == 0)) {
                    generatedId = f;
                    continue;
                }
                if (value == null) {
                    values.putNull(name(f));
                } else if (isWhole(f.getType())) {
                    values.put(name(f), ((Number) value).longValue());
                } else {
                    // Every other non-null value, booleans included, is stored as its
                    // String.valueOf text, for example true as "true", which setValue parses back.
                    values.put(name(f), String.valueOf(value));
                }
            }
            // Returns the new row id, or -1 on failure; the id is written back only on success.
            long row = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (generatedId != null && row != -1) {
                setValue(generatedId, obj, row);
            }
            return row;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> Quary<T> quary(Class<T> cls) {
        return new Quary<>(cls);
    }

    /** Deletes the rows that match; returns how many. */
    public int delete(Class<?> cls, Where where) {
        // where must not be null; its SQL and its bound arguments form the WHERE clause.
        return db.delete(table(cls), where.getSql(), where.getArgs());
    }

    /** A query on one table: where, orderBy and limit, then quaryList() or quary(). */
    public class Quary<T> {
        private final Class<T> cls;
        private Where where;
        private final StringBuilder order = new StringBuilder();
        private String limit;

        Quary(Class<T> cls) {
            this.cls = cls;
        }

        public Quary<T> where(Where where) {
            this.where = where;
            return this;
        }

        public Quary<T> orderBy(String column, boolean desc) {
            // Sort keys follow call order: orderBy("a", true) then orderBy("b", false) gives "
            // ORDER BY a DESC, b ASC". The column names go in as raw SQL.
            order.append(order.length() == 0 ? " ORDER BY " : ", ").append(column).append(desc ? " DESC" : " ASC");
            return this;
        }

        /** At most count rows, after skipping offset rows. */
        public Quary<T> limit(int count, int offset) {
            // A later call replaces the earlier limit. For example, limit(10, 20) returns rows 21
            // to 30.
            limit = " LIMIT " + count + " OFFSET " + offset;
            return this;
        }

        public List<T> quaryList() {
            // The clauses join in the order SQLite requires: WHERE, ORDER BY, LIMIT. table() also
            // creates the table on first use, so querying a class never stored yet gives an empty
            // list.
            String sql = "SELECT * FROM " + table(cls) + (where == null ? "" : " WHERE " + where.getSql())
                    + order + (limit == null ? "" : limit);
            List<T> list = new ArrayList<>();
            Cursor cursor = db.rawQuery(sql, where == null ? null : where.getArgs());
            try {
                List<Field> fields = columns(cls);
                // Every row becomes a new object made with the no-argument constructor, which may
                // be private. A class without one fails here with IllegalStateException.
                Constructor<T> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T item = constructor.newInstance();
                    for (Field f : fields) {
                        int i = cursor.getColumnIndex(name(f));
                        // A column missing from the table, or NULL in the row, leaves the field at
                        // its constructor default. Every value is read as text.
                        if (i >= 0 && !cursor.isNull(i)) {
                            setValue(f, item, cursor.getString(i));
                        }
                    }
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return list;
        }

        /** The first row, or null. */
        public T quary() {
            // Adds LIMIT 1 only when no limit was set; that limit then stays on this Quary for
            // later calls.
            if (limit == null) {
                limit(1, 0);
            }
            List<T> list = quaryList();
            return list.isEmpty() ? null : list.get(0);
        }
    }

    /**
     * Synchronized because it reads and updates the tables set. The CREATE runs once per class per
     * instance, and IF NOT EXISTS keeps it harmless for tables made by an earlier run.
     */
    private synchronized String table(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        // The @Table name is used, or the simple class name when the annotation is absent or its
        // name is empty.
        String table = t == null || t.name().isEmpty() ? cls.getSimpleName() : t.name();
        if (tables.add(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> type = f.getType();
                String sqlType = isWhole(type) ? "INTEGER" : "TEXT";
                // For a class Note with an id int field marked as id and a String title, the
                // result is CREATE TABLE IF NOT EXISTS Note (id INTEGER PRIMARY KEY AUTOINCREMENT,
                // title TEXT).
                sql.append(i == 0 ? "" : ", ").append(name(f)).append(' ').append(sqlType);
                if (f.getAnnotation(Column.class).isId()) {
                    sql.append(isWhole(type) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Walks up through the superclasses, stopping before Object, so inherited @Column fields
        // are columns too. The subclass's own fields come first.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String name(Field f) {
        String name = f.getAnnotation(Column.class).name();
        // An empty @Column name falls back to the Java field name.
        return name.isEmpty() ? f.getName() : name;
    }

    private static boolean isWhole(Class<?> type) {
        // Only int, long and their boxed forms count as whole numbers; every other type gets a
        // TEXT column.
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    /** Sets a field from its stored text (or a generated row id). */
    private static void setValue(Field f, Object target, Object stored) throws IllegalAccessException {
        String s = String.valueOf(stored);
        Class<?> type = f.getType();
        // Only int, long, boolean and String fields are set. Any text other than "true", ignoring
        // case, reads as false.
        if (type == int.class || type == Integer.class) {
            f.set(target, Integer.valueOf(s));
        } else if (type == long.class || type == Long.class) {
            f.set(target, Long.valueOf(s));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(target, Boolean.valueOf(s));
        } else if (type == String.class) {
            f.set(target, s);
        }
    }
}
