/*
 * Wraps one shared DataBaseOpenHelper in a lazily created singleton, with the smidb field holding
 * the most recently opened database. initDataBase runs a SQL script file one statement at a time.
 * dbExecSQL runs a write and returns the last inserted rowid. Both close the database when done,
 * and getDB and rawQuery reopen it with getWritableDatabase.
 */
package com.seldarel.dish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seldarel.dish.util.ExceptionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 数据库封装
 */
public class DataBaseDao {
    private static final String TAG = "DataBaseDao";
    private static DataBaseDao dataBaseDao = null;
    private DataBaseOpenHelper databaseOpenHelper;

    private SQLiteDatabase smidb;

    //初始化
    private DataBaseDao(Context context) {
        //建立帮助器
        databaseOpenHelper = new DataBaseOpenHelper(context);
    }

    /**
     * Double-checked lazy creation. Only the Context from the first call is kept, and contexts
     * passed on later calls are ignored.
     */
    public static DataBaseDao getInstance(Context context) {
        if (dataBaseDao == null) {
            synchronized (DataBaseDao.class) {
                if (dataBaseDao == null) {
                    dataBaseDao = new DataBaseDao(context);
                }
            }
        }
        return dataBaseDao;
    }
    /**
     * 数据库初始化
     */

    public synchronized void initDataBase(String _sqlPath) throws IOException {

        smidb = databaseOpenHelper.getWritableDatabase(); //打开或创建

        InputStream is = new FileInputStream(new File(_sqlPath));
        String str = readTextFromSDCard(is);

        // Statements are split on a semicolon at the end of a line. Line breaks are then removed
        // with no space added, so a statement must not rely on a newline as its only whitespace.
        String[] sqlList = str.split(";\n");
        for (int i = 0; i < sqlList.length; i++) {
            sqlList[i] = sqlList[i].replace("\n", "");//去除换行
            if (TextUtils.isEmpty(sqlList[i])) {
                continue;
            }

            // Comment banners ending in dashes are skipped. When a comment shares a chunk with a
            // statement, the text before DROP TABLE, and then before INSERT INTO, is cut away.
            if (sqlList[i].startsWith("-- ----")) {
                if (sqlList[i].endsWith("------")) {
                    continue;
                } else {
                    if (sqlList[i].contains("DROP TABLE")) {
                        sqlList[i] = sqlList[i].substring(sqlList[i].indexOf("DROP TABLE"));
                    }
                    if (sqlList[i].contains("INSERT INTO")) {
                        sqlList[i] = sqlList[i].substring(sqlList[i].indexOf("INSERT INTO"));
                    }
                }

            }
            // Each statement gets its own transaction. A failing statement is logged and rolled
            // back by endTransaction, since it was never marked successful, and the next one still
            // runs.
            smidb.beginTransaction();
            try {
                smidb.execSQL(sqlList[i]);
                smidb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e("SQLite 执行语句出错！失败！sqlPath ==> + " + _sqlPath + "\n sql语句" + sqlList[i]);
                ExceptionUtil.pST(e);
            }
            smidb.endTransaction();
        }
        is.close();
        smidb.close();
    }

    /**
     * 从输入流读取全部文本
     */
    private String readTextFromSDCard(InputStream _instr) throws IOException {

        InputStreamReader inputreader = new InputStreamReader(_instr);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        //分行读取
        StringBuilder builder = new StringBuilder("");
        // readLine strips "\n" or "\r\n", and "\n" is added back, so the ";\n" split works for
        // either line ending.
        while ((line = buffreader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        return builder.toString();
    }

    public String dbExecSQL(String _sql) {
        String lastID;
        // Also stores the database in the shared field, which getDB and closeDB use afterward.
        SQLiteDatabase db = smidb = databaseOpenHelper.getWritableDatabase();
        db.execSQL(_sql);
        // SQLite's last_insert_rowid reports the most recent successful INSERT on this connection,
        // or 0 if there is none, so after an UPDATE or DELETE the value does not come from this
        // statement.
        Cursor cursor = db.rawQuery("select LAST_INSERT_ROWID() ", null);
        cursor.moveToFirst();
        lastID = cursor.getString(0);
        cursor.close();
        // Closes after every call; the next caller reopens through getWritableDatabase.
        db.close();
        return lastID;

    }

    public SQLiteDatabase getDB() {
        // Reopens if the database was never opened or was closed by dbExecSQL, initDataBase or
        // closeDB.
        if (smidb == null || !smidb.isOpen()) {
            smidb = databaseOpenHelper.getWritableDatabase();
        }
        return smidb;
    }

    public void closeDB() {
        if (smidb != null) {
            if (smidb.isOpen()) {
                smidb.close();
            }
        }
    }

    public Cursor rawQuery(String sql, String[] selectArgs) {
        // The caller owns the returned Cursor and must close it.
        smidb = databaseOpenHelper.getWritableDatabase();
        return smidb.rawQuery(sql, selectArgs);
    }

}
