package com.example.administrator.intelligentwatercup.utils.mSqliteUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: table project keeps the drinking plan's last inputs as text (age,
 * weight, sex as the spinner position, height).
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String CREATE_PROJECT = "create table project ("
            + "mAge text, "
            + "mWeight text, "
            + "mSex text, "
            + "mHeight text)";

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PROJECT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }
}
