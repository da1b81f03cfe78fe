// Stand-in for litesuits orm (com.litesuits.orm; no registry serves it): a small working ORM on
// android.database.sqlite. One table per class, named after it; one column per plain field
// (numbers, booleans, strings); @PrimaryKey(AUTO_INCREMENT) fields get SQLite's rowid;
// @Mapping relation fields are not stored.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private static LiteOrm instance;

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private LiteOrm(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /** One open database; a context whose database path differs (another app data folder) opens its own. */
    public static synchronized LiteOrm newSingleInstance(Context context, String name) {
        if (instance == null || !instance.db.isOpen()
                || !instance.db.getPath().equals(context.getDatabasePath(name).getPath())) {
            instance = new LiteOrm(context.getApplicationContext(), name);
        }
        return instance;
    }

    public SQLiteDatabase getWritableDatabase() {
        return db;
    }

    public void close() {
        db.close();
    }

    public <T> ArrayList<T> query(Class<T> table) {
        return query(QueryBuilder.create(table));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        ensureTable(qb.table);
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db.query(qb.table.getSimpleName(), null, qb.where, strings(qb.args), null, null, qb.orderBy);
        try {
            while (c.moveToNext()) list.add(read(qb.table, c));
        } finally {
            c.close();
        }
        return list;
    }

    public long insert(Object entity) {
        ensureTable(entity.getClass());
        long id = db.insert(entity.getClass().getSimpleName(), null, values(entity, false));
        setKey(entity, id);
        return id;
    }

    public int insert(Collection<?> entities) {
        int n = 0;
        db.beginTransaction();
        try {
            for (Object e : entities) if (insert(e) != -1) n++;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    /** Inserts, or replaces the row with the same primary key. */
    public long save(Object entity) {
        ensureTable(entity.getClass());
        boolean hasKey = keyValue(entity) > 0;
        long id = db.replace(entity.getClass().getSimpleName(), null, values(entity, hasKey));
        setKey(entity, id);
        return id;
    }

    public int update(Object entity) {
        ensureTable(entity.getClass());
        Field key = keyField(entity.getClass());
        if (key == null) return 0;
        return db.update(entity.getClass().getSimpleName(), values(entity, false), key.getName() + "=?",
                new String[]{String.valueOf(keyValue(entity))});
    }

    public int delete(WhereBuilder wb) {
        ensureTable(wb.table);
        return db.delete(wb.table.getSimpleName(), wb.where, strings(wb.args));
    }

    public int deleteAll(Class<?> table) {
        ensureTable(table);
        return db.delete(table.getSimpleName(), null, null);
    }

    private void ensureTable(Class<?> table) {
        // Once a table exists its columns stay as they are, unlike litesuits orm, which adds
        // columns for fields a class has gained; here such a field has no column and insert
        // returns -1 for that class.
        if (created.contains(table)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getSimpleName()).append(" (");
        List<Field> fields = columns(table);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (i > 0) sql.append(", ");
            sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
            // Every key column gets AUTOINCREMENT whatever its AssignType, and insert leaves the
            // key out so SQLite picks it; in litesuits orm a BY_MYSELF key keeps the value the app
            // set.
            if (f.isAnnotationPresent(PrimaryKey.class)) sql.append(" PRIMARY KEY AUTOINCREMENT");
        }
        db.execSQL(sql.append(')').toString());
        created.add(table);
    }

    private static List<Field> columns(Class<?> table) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Mapping.class)
                        || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        return null;
    }

    private static Field keyField(Class<?> table) {
        for (Field f : columns(table)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    private static long keyValue(Object entity) {
        Field key = keyField(entity.getClass());
        try {
            return key == null ? 0 : ((Number) key.get(entity)).longValue();
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    private static void setKey(Object entity, long id) {
        Field key = keyField(entity.getClass());
        if (key == null || id == -1) return;
        try {
            if (key.getType() == int.class || key.getType() == Integer.class) key.set(entity, (int) id);
            else key.set(entity, id);
        } catch (IllegalAccessException ignored) {
        }
    }

    private static ContentValues values(Object entity, boolean withKey) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class) && !withKey) continue;
                Object value = f.get(entity);
                if (value == null) v.putNull(f.getName());
                else if (value instanceof Boolean) v.put(f.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Number && sqlType(f.getType()).equals("REAL")) v.put(f.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number) v.put(f.getName(), ((Number) value).longValue());
                else v.put(f.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private static <T> T read(Class<T> table, Cursor c) {
        try {
            T entity = table.getDeclaredConstructor().newInstance();
            for (Field f : columns(table)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(entity, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(entity, c.getShort(i));
                else if (t == byte.class) f.set(entity, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
                else f.set(entity, c.getDouble(i));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] strings(Object[] args) {
        if (args == null || args.length == 0) return null;
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
        return s;
    }
}
