/*
 * Gives the process one SQLiteOpenHelper for the database file briraro.db at schema version 1.
 * Create and upgrade run no statements, so the file holds no tables.
 */
package in.briraro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database; the screens open it and keep nothing in it yet. */
public class DbHandler extends SQLiteOpenHelper {
    private static DbHandler instance;

    private DbHandler(Context context) {
        super(context, "briraro.db", null, 1);
    }

    public static synchronized DbHandler getInstance(Context context) {
        // Synchronized lazy creation keeps one helper across threads; it holds the application
        // context, so a caller's activity is not retained.
        if (instance == null) instance = new DbHandler(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
