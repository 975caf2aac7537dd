/* Stand-in for LitePal's model base class (org.litepal.crud.DataSupport): a model extending it is stored
   in its own SQLite table (see ModelTable for the mapping), through the database LitePal.initialize
   opened. save() inserts a new row (and sets the model's id field) or rewrites the saved one;
   update(id) writes the fields that differ from a newly made instance; delete() removes the row and
   the rows pointing at it. Where clauses are the callers' SQL with "?" placeholders; values are always
   bound, never put into the SQL text. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.util.List;

public class DataSupport {

    private static final String TAG = "DataSupport";

    /** The row id this object was saved as or read from; 0 while unsaved. */
    private long baseObjId;

    protected DataSupport() {
    }

    long savedId() {
        return baseObjId;
    }

    void assignSavedId(long id) {
        baseObjId = id;
    }

    /** Inserts this model as a new row, or rewrites its row if it is saved. False if that failed. */
    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelTable model = ModelTable.of(getClass());
        db.beginTransaction();
        try {
            ContentValues values = model.toValues(this, false);
            if (baseObjId > 0) {
                model.update(db, values, baseObjId);
            } else {
                long id = model.insert(db, values);
                model.setId(this, id);
            }
            model.linkChildren(db, this, baseObjId);
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed for " + getClass().getName(), e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the fields that differ from a newly made instance to the row with this id; the rows changed. */
    public synchronized int update(long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        ModelTable model = ModelTable.of(getClass());
        db.beginTransaction();
        try {
            int rows = model.update(db, model.toValues(this, true), id);
            model.linkChildren(db, this, id);
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes this model's row (and rows pointing at it) if it is saved; it then counts as unsaved. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    /** The model with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> found = ModelTable.of(modelClass).query(LitePal.getDatabase(), "id = ?",
                new String[]{String.valueOf(id)}, null, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /** All models of the class, or those with the ids given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ModelTable model = ModelTable.of(modelClass);
        if (ids == null || ids.length == 0) {
            return model.query(LitePal.getDatabase(), null, null, null, null);
        }
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int k = 0; k < ids.length; k++) {
            where.append(k == 0 ? "?" : ", ?");
            args[k] = String.valueOf(ids[k]);
        }
        return model.query(LitePal.getDatabase(), where.append(')').toString(), args, null, null);
    }

    /** A query with the where clause conditions[0] and its arguments conditions[1..]. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    /** A query ordered by the given SQL order clause (e.g. "id desc"). */
    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /** Deletes the row with this id, and the rows pointing at it; the rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            int rows = ModelTable.of(modelClass).delete(db, "id = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows matching the where clause conditions[0] (none or empty: all rows) with the
     * arguments conditions[1..], and the rows pointing at them; the rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = ClusterQuery.arguments(conditions);
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            int rows = ModelTable.of(modelClass).delete(db, where, args);
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the values (column name to value) to the row with this id; the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return ModelTable.of(modelClass).update(LitePal.getDatabase(), values, id);
    }
}
