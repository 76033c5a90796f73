/*
 * Keeps settings in one SQLite file with three name-keyed tables: display values, gesture actions
 * and JSON lists. Every read goes through getString, which returns the matching row's column or
 * null; getInt turns that null into -1. Every write goes through put, which inserts or replaces
 * the row by name, so an update also creates a missing row. The single instance, bound to the
 * application context, is shared by all callers; initDisplay and initGesture write the starting
 * values.
 */
package com.lornerex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.att.light.assistivetouch.R;

/**
 * SQLite store of the display settings, the gesture actions and the three action lists (as JSON).
 * A value that was never stored reads as -1, a list as null.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "assistive_touch.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DISPLAY = "display";
    private static final String TABLE_GESTURE = "gesture";
    private static final String TABLE_LIST = "list";

    /**
     * Held for the life of the process; built from the application context, so no activity is kept
     * alive by it.
     */
    private static DatabaseManager instance;
    private Context mContext;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key in every table, which is what lets CONFLICT_REPLACE in put
        // overwrite a row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_DISPLAY + " (name TEXT PRIMARY KEY, value INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_GESTURE + " (name TEXT PRIMARY KEY, value INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_LIST + " (name TEXT PRIMARY KEY, json TEXT)");
    }

    /**
     * With DATABASE_VERSION at 1 the schema is built only by onCreate; raising the version would
     * reach this empty method and leave the tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String getString(String table, String column, String name) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, "name = ?",
                new String[]{name}, null, null, null);
        try {
            // Only the first matching row is read, and the primary key allows at most one. The
            // cursor is closed in finally even if reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private int getInt(String table, String name) {
        String value = getString(table, "value", name);
        // Stored ints come back as text because put writes String.valueOf; a missing row gives -1,
        // so it can't be told apart from a stored -1.
        return value == null ? -1 : Integer.parseInt(value);
    }

    private void put(String table, String name, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Every value is stored as its string form, so 50 becomes "50"; getString hands it back as
        // text either way.
        values.put(column, String.valueOf(value));
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int getDisplaySize() {
        return getInt(TABLE_DISPLAY, "size");
    }

    public int getDisplayTheme() {
        return getInt(TABLE_DISPLAY, "theme");
    }

    public int getDisplayAlpha() {
        return getInt(TABLE_DISPLAY, "alpha");
    }

    public int getDisplayAnim() {
        return getInt(TABLE_DISPLAY, "anim");
    }

    public int getDisplayBackground() {
        return getInt(TABLE_DISPLAY, "background");
    }

    public void updateDisplaySize(int size) {
        put(TABLE_DISPLAY, "size", "value", size);
    }

    public void updateDisplayTheme(int theme) {
        put(TABLE_DISPLAY, "theme", "value", theme);
    }

    public void updateDisplayAlpha(int alpha) {
        put(TABLE_DISPLAY, "alpha", "value", alpha);
    }

    public void updateDisplayAnim(int anim) {
        put(TABLE_DISPLAY, "anim", "value", anim);
    }

    public void updateDisplayBackground(int background) {
        put(TABLE_DISPLAY, "background", "value", background);
    }

    /**
     * The defaults the display settings screen shows: size 50, transparency 35, normal speed (2),
     * the first theme and the first colour of backgoundlist.
     */
    public void initDisplay() {
        updateDisplaySize(50);
        updateDisplayTheme(0);
        updateDisplayAlpha(35);
        updateDisplayAnim(2);
        // Reads the first entry of the backgoundlist array resource, an int colour, at call time.
        updateDisplayBackground(mContext.getResources().getIntArray(R.array.backgoundlist)[0]);
    }

    public int getGestureAction(String key) {
        return getInt(TABLE_GESTURE, key);
    }

    /**
     * Tap shows the menu, double tap opens recent apps, long press hides the icon.
     */
    public void initGesture() {
        updateGesture("one_click", 1026);
        updateGesture("double_click", 1019);
        updateGesture("long_press", 1027);
    }

    public void updateGesture(String key, int action) {
        put(TABLE_GESTURE, key, "value", action);
    }

    public String getListJson(String name) {
        return getString(TABLE_LIST, "json", name);
    }

    /**
     * Behaves the same as updateList: both replace any row with this name.
     */
    public void insertList(String name, String json) {
        put(TABLE_LIST, name, "json", json);
    }

    public void updateList(String name, String json) {
        put(TABLE_LIST, name, "json", json);
    }
}
