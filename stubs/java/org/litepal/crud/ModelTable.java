/* Part of the LitePal stand-in (org.litepal.crud): maps a model class to its SQLite table by reflection.
   Table = the class's simple name in lower case; an "id integer primary key autoincrement" key; one column
   per non-static field of a supported type (numbers, boolean, char, String, Date, byte[]), named after
   the field in lower case. A field holding another model adds a foreign key column "<type>_id"; a List of
   another model puts the foreign key "<this class>_id" in that model's table. Tables and missing columns
   are created when first needed. Values always travel as ContentValues or bound arguments. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

final class ModelTable {

    /** A stored field and its column. */
    static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
        }
    }

    /** A field holding another model: its id goes in this table's column. */
    static final class ManyToOne {
        final Field field;
        final String column;

        ManyToOne(Field field, String column) {
            this.field = field;
            this.column = column;
        }
    }

    /** A field holding a collection of other models: their rows point back at this one. */
    static final class OneToMany {
        final Field field;
        final Class<?> elementClass;

        OneToMany(Field field, Class<?> elementClass) {
            this.field = field;
            this.elementClass = elementClass;
        }
    }

    private static final Map<Class<?>, ModelTable> MODELS = new ConcurrentHashMap<>();
    /** Per open database, the tables already made and checked. */
    private static final Map<SQLiteDatabase, Set<String>> ENSURED = new WeakHashMap<>();

    final Class<?> modelClass;
    final String table;
    final Field idField;
    final List<Column> columns = new ArrayList<>();
    final List<ManyToOne> manyToOne = new ArrayList<>();
    final List<OneToMany> oneToMany = new ArrayList<>();

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.table = tableName(modelClass);
        Field id = null;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (!seen.add(name)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (name.equals("id") || name.equals("_id")) {
                    // The row key; a field of another type under this name is not stored.
                    if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
                        id = field;
                    }
                    continue;
                }
                String sqlType = sqlType(type);
                if (sqlType != null) {
                    columns.add(new Column(field, name, sqlType));
                } else if (DataSupport.class.isAssignableFrom(type)) {
                    manyToOne.add(new ManyToOne(field, foreignKey(type)));
                } else if (Collection.class.isAssignableFrom(type)) {
                    Class<?> element = elementClass(field.getGenericType());
                    if (element != null && DataSupport.class.isAssignableFrom(element)) {
                        oneToMany.add(new OneToMany(field, element));
                    }
                }
            }
        }
        this.idField = id;
    }

    static ModelTable of(Class<?> modelClass) {
        if (modelClass == null || !DataSupport.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException("not a DataSupport model: " + modelClass);
        }
        ModelTable model = MODELS.get(modelClass);
        if (model == null) {
            model = new ModelTable(modelClass);
            MODELS.put(modelClass, model);
        }
        return model;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The column in other tables that points at rows of this class. */
    static String foreignKey(Class<?> referenced) {
        return tableName(referenced) + "_id";
    }

    private static Class<?> elementClass(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        return null;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** Makes sure the table and all its columns (and the back-pointing columns of its lists) exist. */
    void ensure(SQLiteDatabase db) {
        synchronized (ENSURED) {
            Set<String> done = ENSURED.get(db);
            if (done == null) {
                done = new HashSet<>();
                ENSURED.put(db, done);
            }
            if (done.contains(table)) {
                return;
            }
            Map<String, String> wanted = new LinkedHashMap<>();
            for (Column c : columns) {
                wanted.put(c.name, c.sqlType);
            }
            for (ManyToOne m : manyToOne) {
                wanted.put(m.column, "integer");
            }
            // In this stub, a table and any columns it lacks are created on first use in each
            // process, through CREATE TABLE IF NOT EXISTS and ALTER TABLE ADD COLUMN. Columns of
            // fields that were removed are left in place. LitePal itself creates the tables of the
            // classes listed in litepal.xml, and it changes them only when the version in that
            // file is raised.
            ensureTable(db, table, wanted);
            done.add(table);
            for (OneToMany o : oneToMany) {
                ModelTable other = of(o.elementClass);
                other.ensure(db);
                ensureTable(db, other.table, Collections.singletonMap(foreignKey(modelClass), "integer"));
            }
        }
    }

    private static void ensureTable(SQLiteDatabase db, String table, Map<String, String> wanted) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
                .append(" (id integer primary key autoincrement");
        for (Map.Entry<String, String> e : wanted.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(e.getValue());
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        for (Map.Entry<String, String> e : wanted.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(e.getKey()) + " " + e.getValue());
            }
        }
    }

    /** Tables (and their columns) whose rows point at rows of this class. */
    List<String[]> referencingTables(SQLiteDatabase db) {
        List<String[]> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        String fk = foreignKey(modelClass);
        for (OneToMany o : oneToMany) {
            String other = tableName(o.elementClass);
            if (seen.add(other)) {
                result.add(new String[]{other, fk});
            }
        }
        for (ModelTable model : MODELS.values()) {
            for (ManyToOne m : model.manyToOne) {
                if (m.field.getType() == modelClass && seen.add(model.table)) {
                    model.ensure(db);
                    result.add(new String[]{model.table, fk});
                }
            }
        }
        return result;
    }

    Object newInstance() {
        try {
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }

    /**
     * The model's values. With skipDefaults, fields still holding the value a newly made instance has
     * are left out (an update changes only what was set).
     */
    ContentValues toValues(DataSupport model, boolean skipDefaults) {
        Object blank = skipDefaults ? newInstance() : null;
        ContentValues values = new ContentValues();
        try {
            for (Column c : columns) {
                Object value = c.field.get(model);
                if (skipDefaults) {
                    Object def = c.field.get(blank);
                    // Because of this check, update(id) never writes a field that has been set
                    // back to its default value. LitePal offers setToDefault for that case, but
                    // this stub does not.
                    if (value == null ? def == null : value.equals(def)) {
                        continue;
                    }
                }
                put(values, quote(c.name), value);
            }
            for (ManyToOne m : manyToOne) {
                Object target = m.field.get(model);
                if (target instanceof DataSupport && ((DataSupport) target).savedId() > 0) {
                    values.put(quote(m.column), ((DataSupport) target).savedId());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /** Points the saved models in this one's lists at its row. */
    void linkChildren(SQLiteDatabase db, DataSupport model, long id) {
        String fk = foreignKey(modelClass);
        try {
            for (OneToMany o : oneToMany) {
                Object list = o.field.get(model);
                if (!(list instanceof Collection)) {
                    continue;
                }
                String childTable = tableName(o.elementClass);
                for (Object child : (Collection<?>) list) {
                    if (child instanceof DataSupport && ((DataSupport) child).savedId() > 0) {
                        ContentValues values = new ContentValues();
                        values.put(quote(fk), id);
                        db.update(quote(childTable), values, "id = ?",
                                new String[]{String.valueOf(((DataSupport) child).savedId())});
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void setId(DataSupport model, long id) {
        model.assignSavedId(id);
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == int.class) {
                idField.setInt(model, (int) id);
            } else if (type == long.class) {
                idField.setLong(model, id);
            } else if (type == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds a model from the cursor's current row. */
    DataSupport read(Cursor cursor) {
        DataSupport model = (DataSupport) newInstance();
        try {
            for (Column c : columns) {
                int index = cursor.getColumnIndex(c.name);
                if (index < 0 || cursor.isNull(index)) {
                    if (index >= 0 && !c.field.getType().isPrimitive()) {
                        c.field.set(model, null);
                    }
                    continue;
                }
                c.field.set(model, value(cursor, index, c.field.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        setId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return model;
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    /** Rows matching the where clause (may be null), in the given order (may be null). */
    <T> List<T> query(SQLiteDatabase db, String where, String[] args, String orderBy, String limit) {
        ensure(db);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(quote(table), null, emptyToNull(where), args, null, null,
                emptyToNull(orderBy), emptyToNull(limit))) {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) read(cursor);
                result.add(model);
            }
        }
        return result;
    }

    /** Deletes the rows matching the where clause (null or empty: all), and the rows pointing at them. */
    int delete(SQLiteDatabase db, String where, String[] args) {
        ensure(db);
        String clause = emptyToNull(where);
        int count = 0;
        for (String[] ref : referencingTables(db)) {
            String select = "SELECT id FROM " + quote(table) + (clause == null ? "" : " WHERE " + clause);
            count += db.delete(quote(ref[0]), quote(ref[1]) + " IN (" + select + ")", args);
        }
        count += db.delete(quote(table), clause, args);
        return count;
    }

    int update(SQLiteDatabase db, ContentValues values, long id) {
        ensure(db);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(quote(table), values, "id = ?", new String[]{String.valueOf(id)});
    }

    long insert(SQLiteDatabase db, ContentValues values) {
        ensure(db);
        return db.insertOrThrow(quote(table), values.size() == 0 ? "id" : null, values);
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }
}
