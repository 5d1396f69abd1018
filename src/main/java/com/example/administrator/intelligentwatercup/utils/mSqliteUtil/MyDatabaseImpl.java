/*
 * Wraps a single SQLite database named ICup.db, opened through MyDatabaseHelper. Each method gets
 * a writable database from the helper and runs one SQL operation. Callers supply the table, column
 * and where-clause strings, and the values go in through ContentValues or ? arguments.
 */
package com.example.administrator.intelligentwatercup.utils.mSqliteUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseImpl {

    private MyDatabaseHelper helper;

    public MyDatabaseImpl(Context context){
        helper = new MyDatabaseHelper(context,"ICup.db",null,1);
    }

    public void implBySql(String sql){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
    }

    public void insertData(String form,ContentValues contentValues){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(form,null,contentValues);
    }

    /**
     * field is the where clause, and its ? placeholders are filled from strArr in order.
     */
    public void deleteData(String form,String field,String[] strArr){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(form,field,strArr);
    }

    /**
     * Reads every row of the table and collects the named column as strings in row order; an empty
     * table gives an empty list.
     */
    public List queryData(String table,String field){
        List data = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(table,null,null,null,null,null,null);
        String contentData;
        if(cursor.moveToFirst()){
            do{
                contentData = cursor.getString(cursor.getColumnIndex(field));
                data.add(contentData);
            }while(cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    /**
     * Returns the field value of the first row whose codition column equals coditionData, or null
     * when no row matches. For example, table user and codition name build select * from user
     * where name=?.
     */
    public String queryByCondition(String table,String codition,String coditionData,String field){
        String data = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+table+" where "+codition+"=?", new String[]{coditionData});
        if(cursor.moveToFirst()){
            data = cursor.getString(cursor.getColumnIndex(field));
        }
        cursor.close();
        return data;
    }

    public void updateData(String table,ContentValues values,String field,String[] whereArgs){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(table,values,field,whereArgs);
    }

    /**
     * True when the query yields at least one row; only the first row is read.
     */
    public boolean isExist(String sql, String[] args){
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, args);
        boolean exist = c.moveToNext();
        c.close();
        return exist;
    }


}
