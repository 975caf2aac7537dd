/* Stand-in for LitePal's entry point (org.litepal.LitePal): keeps the application context and opens the
   one SQLite database (android.database.sqlite) the models are stored in. Tables are made on demand
   by org.litepal.crud.DataSupport, so no litepal.xml is read. The file name is "litepal.db" unless
   System property "litepal.dbname" names another. */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    public static synchronized void initialize(Context appContext) {
        Context app = appContext.getApplicationContext();
        context = app != null ? app : appContext;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The database, opened on first use. LitePal.initialize must have been called. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        if (helper == null) {
            String name = System.getProperty("litepal.dbname", "litepal.db");
            helper = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created when a model class is first used.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
