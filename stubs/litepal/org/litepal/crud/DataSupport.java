/*
 * Stand-in for LitePal's DataSupport (LitePal is served by no registry here): a small working
 * replacement over Android's SQLite with only the members the app calls. One table per model class,
 * named after it, one column per int, double, String or Date field; the model's "id" field is the
 * row id. Values are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase sDatabase;
    private static Context sDatabaseContext;
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static class Query {
        private final String[] conditions;
        private String order;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query order(String order) {
            this.order = order;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions, order, null);
        }

        public <T> T findFirst(Class<T> modelClass) {
            List<T> list = query(modelClass, conditions, order, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }

    /** Inserts a new row, or updates the row that this object was read from. */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        String[] id = {String.valueOf(getId())};
        if (getId() > 0 && db.update(table(getClass()), values(), "id=?", id) > 0) {
            return true;
        }
        long rowId = db.insert(table(getClass()), null, values());
        setId(rowId);
        return rowId != -1;
    }

    public int delete() {
        return database(getClass()).delete(table(getClass()), "id=?", new String[]{String.valueOf(getId())});
    }

    /** Writes this object's values into every row that the conditions select. */
    public int updateAll(String... conditions) {
        // Every field but id is written to the selected rows, including nulls and zeros, whereas
        // LitePal's updateAll leaves out fields that hold their type's default value unless
        // setToDefault names them.
        return database(getClass()).update(table(getClass()), values(), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    private static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = database(modelClass).query(table(modelClass), null, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length), null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : columns(modelClass, true)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(index)) continue;
                    Class<?> type = field.getType();
                    if (type == int.class) field.setInt(model, cursor.getInt(index));
                    else if (type == double.class) field.setDouble(model, cursor.getDouble(index));
                    else if (type == Date.class) field.set(model, new Date(cursor.getLong(index)));
                    else field.set(model, cursor.getString(index));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass(), false)) {
                Object value = field.get(this);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Date) values.put(field.getName(), ((Date) value).getTime());
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass, boolean withId) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || (!withId && field.getName().equals("id"))) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private Field idField() throws NoSuchFieldException {
        Field id = getClass().getDeclaredField("id");
        id.setAccessible(true);
        return id;
    }

    private int getId() {
        try {
            return idField().getInt(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setId(long id) {
        try {
            idField().setInt(this, (int) id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The application's database, with the model's table made, once, when it is missing. */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || sDatabaseContext != context) {
            // The database name is fixed here, whereas LitePal takes it from the dbname in its
            // litepal.xml settings.
            sDatabase = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sDatabaseContext = context;
            sTables.clear();
        }
        if (!sTables.add(modelClass)) {
            return sDatabase;
        }
        // A model's table is made only when it is missing and is never altered afterwards, so a
        // field added to a model later gets no column; LitePal instead changes its tables when the
        // version in litepal.xml is raised.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field field : columns(modelClass, false)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == int.class || type == Date.class ? " integer"
                    : type == double.class ? " real" : " text");
        }
        sDatabase.execSQL(sql.append(')').toString());
        return sDatabase;
    }
}
