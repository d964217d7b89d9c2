// Stand-in for the base library's small ORM (working replacement): maps @Entity/@Column classes onto SQLite tables.
package com.iflytek.android.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbHelper {

    private static final Pattern FIELD_REF = Pattern.compile(":(\\w+)");

    private final Context context;
    private SQLiteOpenHelper helper;

    public DbHelper(Context context) {
        this.context = context;
    }

    public void init(String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    public void checkOrCreateTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableOf(clazz)).append(" (");
        boolean first = true;
        for (Field field : columnsOf(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (field.getAnnotation(Column.class).pk()) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        getDb().execSQL(sql.toString());
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columnsOf(entity.getClass())) {
            Object value = get(field, entity);
            if (value != null) {
                putValue(values, field.getName(), value);
            }
        }
        getDb().insert(tableOf(entity.getClass()), null, values);
    }

    public void update(Object entity) {
        Field pk = null;
        ContentValues values = new ContentValues();
        for (Field field : columnsOf(entity.getClass())) {
            if (field.getAnnotation(Column.class).pk()) {
                pk = field;
            }
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else {
                putValue(values, field.getName(), value);
            }
        }
        if (pk == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no pk column");
        }
        getDb().update(tableOf(entity.getClass()), values, pk.getName() + " = ?",
                new String[] {String.valueOf(get(pk, entity))});
    }

    public <T> T queryFrist(Class<T> clazz, String where, String... args) {
        List<T> list = query(clazz, where, args, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> queryList(Class<T> clazz, String where, String... args) {
        return query(clazz, where, args, false);
    }

    public int getLastInsertId(String table) {
        Cursor cursor = getDb().rawQuery("select max(rowid) from " + table, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, boolean firstOnly) {
        String sql = "select * from " + tableOf(clazz);
        String[] bindArgs = null;
        if (where != null && where.trim().length() > 0) {
            sql += " where " + columnNames(clazz, where);
            int placeholders = 0;
            for (int i = 0; i < where.length(); i++) {
                if (where.charAt(i) == '?') {
                    placeholders++;
                }
            }
            if (placeholders > 0) {
                bindArgs = Arrays.copyOf(args, placeholders);
            }
        }
        List<Field> fields = columnsOf(clazz);
        List<T> result = new ArrayList<T>();
        Cursor cursor = getDb().rawQuery(sql, bindArgs);
        try {
            while (cursor.moveToNext()) {
                T item = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, item, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(item);
                if (firstOnly) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String columnNames(Class<?> clazz, String where) {
        List<String> names = new ArrayList<String>();
        for (Field field : columnsOf(clazz)) {
            names.add(field.getName());
        }
        Matcher m = FIELD_REF.matcher(where);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String replacement = names.contains(m.group(1)) ? m.group(1) : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String tableOf(Class<?> clazz) {
        return clazz.getAnnotation(Entity.class).table();
    }

    private static List<Field> columnsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static void putValue(ContentValues values, String name, Object value) {
        if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else {
            values.put(name, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
