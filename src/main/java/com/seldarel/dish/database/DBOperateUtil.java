/*
 * Wraps single-table SQL writes. Each method builds its statement text with DBSqlStringUtil and
 * runs it through MyDBHelper.dbExecSQL, returning that result; delete methods first check
 * sqlite_master and return "" without running anything when the name is absent.
 */
package com.seldarel.dish.database;

import android.content.Context;
import android.database.Cursor;

import com.orhanobut.logger.Logger;

public class DBOperateUtil {

    /**
     * 检查某数据表是否存在
     *
     * @param _tblName 需要检查的数据表名
     * @return 数据表存在返回true，否则返回false
     */
    public static boolean exits(Context _c, String _tblName) {
        // Single quotes are doubled so the name stays one literal; a null name becomes the text
        // "null". sqlite_master lists tables, indexes, views and triggers, so any object with this
        // name counts as existing.
        String sql = String.format("select * from sqlite_master where name='%s'", String.valueOf(_tblName).replace("'", "''"));
        final MyDBHelper helper = MyDBHelper.getInstance(_c);
        final Cursor cursor = helper.rawQuery(sql, null);
        int size = cursor.getCount();
        cursor.close();
        return size != 0;
    }

    /**
     * 更新操作
     */
    public static String dbUpdate(Context _c, String _tableName, String _updateClause, String[] _whereColumns, String _logic, String[] _whereStrings) {
        // The WHERE values are quoted; _tableName and _updateClause go in unchanged.
        String sql = "UPDATE " + _tableName + " SET " + _updateClause + DBSqlStringUtil.getWhereClause(_whereColumns, _whereStrings, _logic);
        // Removes every occurrence of the text null anywhere in the statement; for example, a null
        // value that quoteValue rendered as 'null' becomes ''.
        String sql2 = sql.replace("null", "");

        Logger.i("dbUpdate  SQL =====> " + sql2);
        return MyDBHelper.getInstance(_c).dbExecSQL(sql2);
    }

    /**
     * 更新操作
     */
    public static String dbUpdate(Context _c, String _tableName, String[] _updateColumn, String[] _updateValues, String[] _whereColumns, String _logic, String[] _whereStrings) {
        // Column i is set to value i, so both arrays must line up.
        String updateClause = DBSqlStringUtil.getUpdateClause(_updateColumn, _updateValues);
        return dbUpdate(_c, _tableName, updateClause, _whereColumns, _logic, _whereStrings);
    }

    /**
     * 插入数据
     */
    public static String dbInsert(Context _c, String _tableName, String[] _columns, String[] _values) {
        String sqlColumns = DBSqlStringUtil.getInsertColumnsStr(_columns);
        String sqlValuesStr = DBSqlStringUtil.getInsertDataValuesStr(_values);
        // Example: columns {a,b} and values {x,y} give roughly "INSERT INTO t ( a , b )  VALUES (
        // 'x'  ,  'y'  ); ".
        String sql = "INSERT INTO " + _tableName + sqlColumns + sqlValuesStr;
        Logger.i("dbinsert SQL =====> " + sql);
        return MyDBHelper.getInstance(_c).dbExecSQL(sql);
    }

    /**
     * 按照条件删除
     */
    public static String dbDelete(Context _c, String _tableName, String[] _whereColumn, String[] _conditionValue, String _logic) {
        // A missing table returns "" and no SQL runs.
        if (!exits(_c, _tableName)) {
            return "";
        }
        String sql = "DELETE FROM " + _tableName + DBSqlStringUtil.getWhereClause(_whereColumn, _conditionValue, _logic);
        return MyDBHelper.getInstance(_c).dbExecSQL(sql);
    }

    /**
     * 按照条件删除
     */
    public static String dbDelete(Context _c, String _tableName, String[] _whereColumn, String[] _conditionValue, String _condition, String _logic) {
        if (!exits(_c, _tableName)) {
            return "";
        }
        // _condition is the comparison put between each column and its value, e.g. "<" gives
        // "where qty < '5'".
        String sql = "DELETE FROM " + _tableName + DBSqlStringUtil.getWhereClause(_whereColumn, _conditionValue, _condition, _logic);
        Logger.d("Delete sql ==> " + sql);
        return MyDBHelper.getInstance(_c).dbExecSQL(sql);
    }

    /**
     * 删除表中全部数据
     */
    public static String dbDelete(Context _c, String _tableName) {
        if (!exits(_c, _tableName)) {
            return "";
        }
        // With no WHERE clause, every row is removed.
        String sql = "DELETE FROM " + _tableName;
        return MyDBHelper.getInstance(_c).dbExecSQL(sql);
    }

}
