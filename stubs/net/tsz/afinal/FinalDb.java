/*
 * Stand-in for afinal's FinalDb, which no registry serves: a small object store over SQLite with
 * only the members this app calls. Each class gets a table of its simple name, with a column for
 * each of its instance fields (String, int, long, boolean) and a row id that keeps insertion order.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) {
        db.insert(table(entity.getClass()), null, values(entity));
    }

    /** Writes the entity's fields into the rows that the SQL condition selects. */
    public void update(Object entity, String where) {
        db.update(table(entity.getClass()), values(entity), where, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(table(clazz), null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.setInt(entity, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(entity, c.getLong(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(entity, c.getInt(i) != 0);
                    } else {
                        f.set(entity, c.getString(i));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private String table(Class<?> clazz) {
        // The table is named by the class's simple name only, so two entity classes with the same
        // simple name in different packages share one table in this stub, unlike afinal, which by
        // default names the table from the full class name with its dots replaced by underscores.
        String name = clazz.getSimpleName();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                boolean number = f.getType() == int.class || f.getType() == long.class || f.getType() == boolean.class;
                sql.append(", ").append(f.getName()).append(number ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static ContentValues values(Object entity) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object value = f.get(entity);
                if (value instanceof Boolean) {
                    v.put(f.getName(), (Boolean) value ? 1 : 0);
                } else {
                    v.put(f.getName(), value == null ? null : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }
}
