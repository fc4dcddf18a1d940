// Stands in for LiteOrm (com.litesuits.orm), which no registry here serves. Each model class gets
// a table (named by its @Table) with one row per object: the row id, kept in the object's long
// field "id", and the object itself in Java serialized form.
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class LiteOrm {
    private final SQLiteDatabase db;

    private LiteOrm(DataBaseConfig config) {
        db = new SQLiteHelper(config).getWritableDatabase();
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _id, data FROM " + table(claxx) + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1)));
                T entity = claxx.cast(in.readObject());
                idField(claxx).setLong(entity, cursor.getLong(0));
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized long insert(Object entity) {
        long id = db.insertOrThrow(table(entity.getClass()), null, values(entity));
        try {
            idField(entity.getClass()).setLong(entity, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return id;
    }

    public synchronized int update(Object entity) {
        try {
            long id = idField(entity.getClass()).getLong(entity);
            if (id <= 0) {
                insert(entity);
                return 1;
            }
            return db.update(table(entity.getClass()), values(entity), "_id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized <T> int deleteAll(Class<T> claxx) {
        return db.delete(table(claxx), null, null);
    }

    /** The table name of a class, creating the table on first use. */
    private String table(Class<?> claxx) {
        Table table = claxx.getAnnotation(Table.class);
        String name = "\"" + (table != null ? table.value() : claxx.getSimpleName()) + "\"";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
        return name;
    }

    private static ContentValues values(Object entity) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // LiteOrm maps fields to columns and needs no Serializable, while here writeObject
            // throws for an entity that is not Serializable, and that failure comes back as a
            // RuntimeException.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(entity);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ContentValues values = new ContentValues();
        values.put("data", bytes.toByteArray());
        return values;
    }

    private static Field idField(Class<?> claxx) {
        for (Class<?> c = claxx; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(claxx + " has no long id");
    }
}
