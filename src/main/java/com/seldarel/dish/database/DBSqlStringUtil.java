/*
 * Builds SQL statement text by string concatenation. Values pass through quoteValue, while table
 * names, column names, logic words and operators are inserted as given. The query overloads chain:
 * the limit form adds to the order-by form, which adds to the between form, which adds to the
 * where form, which adds to the plain column select. Where clauses built from names alone use ?
 * placeholders, so their values must be bound separately.
 */
package com.seldarel.dish.database;

import com.orhanobut.logger.Logger;

public class DBSqlStringUtil {
    /**
     * Returns the varargs array itself, so a list of strings can be written inline as an array
     * argument.
     */
    public static String[] getStrArr(String... strArr) {
        return strArr;
    }

    /**
     * 全查询语句
     */
    public static String dbQueryAllSQL(String _tbNames) {
        return "select * from " + _tbNames;
    }

    /**
     * 带条件查询
     *
     * @param _columnlist    查询的数据集
     * @param _tbName        数据表名
     *
     * @param _whereColumns  条件
     * @param _logic         关系
     * @param _betweenColumn between 条件所在列
     * @param _betweenOn     between 的上下限
     *
     * @param _orderBy       基于列A排序
     * @param _desfalse      为false时降序
     * @param _count         查询数量
     * @param _offset        起始点
     */
    public static String dbQueryPartSQL(String[] _columnlist, String _tbName,
                                        String[] _whereColumns, String _logic, String _betweenColumn, String[] _betweenOn,
                                        String[] _orderBy, boolean _desfalse,
                                        int _count, int _offset) {
        // Example: columns {a,b}, table t, where {x} with "and", between d on {"1","9"}, order
        // {a}, true, 10, 20 give "select a ,b from t where x = ?  and  d between '1' and '9' order
        // by a ASC limit 10 offset 20".
        String limitStringSql = getLimitClause(_count, _offset);
        return dbQueryPartSQL(_columnlist, _tbName,
                _whereColumns, _logic, _betweenColumn, _betweenOn,
                _orderBy, _desfalse) + limitStringSql;
    }

    public static String dbQueryPartSQL(String[] _columnlist, String _tbName,
                                        String[] _whereColumns, String _logic, String _betweenColumn, String[] _betweenOn,
                                        String[] _orderBy, boolean _desfalse) {
        // Despite the parameter name, true gives ASC and false gives DESC.
        String orderBySql = getOrderByClause(_orderBy, _desfalse);
        return dbQueryPartSQL(_columnlist, _tbName,
                _whereColumns, _logic, _betweenColumn, _betweenOn) + orderBySql;
    }

    public static String dbQueryPartSQL(String[] _columnlist, String _tbName,
                                        String[] _whereColumns, String _logic) {
        // The "?" placeholders need their values in the same order as _whereColumns when the query
        // runs.
        String whereStringSql = getWhereClause(_whereColumns, _logic);
        String querySQL = dbQueryPartSQL(_columnlist, _tbName) + whereStringSql;
        Logger.i("dbQueryPartSQL no order by=====> " + querySQL);
        return querySQL;
    }

    public static String dbQueryPartSQL(String[] _columnlist, String _tbName,
                                        String[] _whereColumns, String _logic, String _betweenColumn, String[] _betweenOn) {
        // Appended after the where clause because it begins with "and" whenever _whereColumns is
        // non-null.
        String betweenStringSql = getBetweenClause(_whereColumns, _betweenColumn, _betweenOn);
        String querySQL = dbQueryPartSQL(_columnlist, _tbName,
                _whereColumns, _logic) + betweenStringSql;
        Logger.i("dbQueryPartSQL no order by=====> " + querySQL);
        return querySQL;
    }

    /**
     * 得到某个数据表的部分字段数据
     */
    public static String dbQueryPartSQL(String[] _columnlist, String _tbName) {
        return "select " + getTableColumnClause(_columnlist) + " from " + _tbName;
    }


    /**
     * @return " * "   OR    "columnA , columnB    "
     */
    private static String getTableColumnClause(String[] _columnlist) {
        // Null selects every column; an empty array yields an empty column list.
        if (_columnlist == null) return "*";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < _columnlist.length; i++) {
            builder.append(_columnlist[i]);
            if (i != _columnlist.length - 1) {
                builder.append(" ,");
            }
        }
        return builder.toString();
    }


    public static String getBetweenClause(String[] _whereColumns, String _betweenColumn, String[] _betweenOn) {

        // Runs only for a non-empty column. _betweenOn must have at least two elements: the lower
        // bound first, then the upper.
        if (!(_betweenColumn == null || _betweenColumn.isEmpty())) {
            StringBuilder builder = new StringBuilder();
            if (_whereColumns == null) {
                builder.append(" where ");
            } else {
                builder.append(" and  ");
            }
            builder.append(_betweenColumn)
                    .append(" between ")
                    .append(quoteValue(_betweenOn[0]))
                    .append(" and ")
                    .append(quoteValue(_betweenOn[1]));
            return builder.toString();
        } else {
            return "";
        }

    }

    /**
     * 创建查询条件字符串.
     * "WHERE field_name1 = ? AND/OR field_name2 = ? "
     *
     * @param _conditionNames 条件名字字符数组
     * @param _logic          逻辑描述符
     * @return 对应的条件字符串
     */
    public static String getWhereClause(String[] _conditionNames, String _logic) {
        // Null means no clause. Example: {"a","b"} with "or" gives " where a = ? or b = ? ".
        if (_conditionNames == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(" where ");
        for (int i = 0; i < _conditionNames.length; i++) {
            builder.append(_conditionNames[i]);
            builder.append(" = ? ");
            if (i != _conditionNames.length - 1) {
                builder.append(_logic).append(" ");
            }
        }
        return builder.toString();
    }


    public static String getOrderByClause(String[] _orderBy, boolean _dec) {
        if (_orderBy == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(" order by ");
        for (int i = 0; i < _orderBy.length; i++) {
            builder.append(_orderBy[i]);
            if (i != _orderBy.length - 1) {
                builder.append(" ,");
            }
        }
        // The direction is appended once after the whole list, so in SQL it binds only to the last
        // column; earlier columns use the default ascending order.
        String direction = _dec ? " ASC" : " DESC";
        builder.append(direction);
        return builder.toString();
    }


    public static String getLimitClause(int _count, int _offset) {
        // Example: 10 and 20 give " limit 10 offset 20".
        return " limit " + _count + " offset " + _offset;
    }

    /**
     * 创建更新字符串.
     * "field_name1 = 'value1' , field_name2 = 'value2'"
     *
     * @param _conditionNames  条件名字字符数组
     * @param _conditionValues 字符数组对应的值
     * @return 对应的更新字符串
     */
    public static String getUpdateClause(String[] _conditionNames, String[] _conditionValues) {
        // _conditionValues must have at least as many entries as _conditionNames. Example: {a,b}
        // and {"1","2"} give "a = '1' , b = '2'".
        if (_conditionNames == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < _conditionNames.length; i++) {
            builder.append(_conditionNames[i]);
            builder.append(" = ");
            builder.append(quoteValue(_conditionValues[i]));
            if (i != _conditionNames.length - 1) {
                builder.append(" , ");
            }
        }
        return builder.toString();
    }


    /**
     * 创建查询条件字符串.
     * "WHERE field_name1 = '?' AND/OR field_name2 = '?' "
     *
     * @param _conditionNames  条件名字字符数组
     * @param _conditionValues 字符数组对应的值
     * @param _logic           逻辑描述符
     * @return 对应的条件字符串
     */
    public static String getWhereClause(String[] _conditionNames, String[] _conditionValues, String _logic) {
        // Like the placeholder overload but with quoted values inlined. Example: {a} and {"x"}
        // give " where a = 'x' ".
        if (_conditionNames == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(" where ");
        for (int i = 0; i < _conditionNames.length; i++) {
            builder.append(_conditionNames[i]);
            builder.append(" = ");
            builder.append(quoteValue(_conditionValues[i])).append(" ");
            if (i != _conditionNames.length - 1) {
                builder.append(_logic).append(" ");
            }
        }
        return builder.toString();
    }

    public static String getWhereClause(String[] _conditionNames, String[] _conditionValues, String _condition, String _logic) {
        // Same as above, with _condition as the operator, e.g. ">" gives " where qty > '5' ".
        if (_conditionNames == null) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(" where ");
        for (int i = 0; i < _conditionNames.length; i++) {
            builder.append(_conditionNames[i]);
            builder.append(" ");
            builder.append(_condition);
            builder.append(" ").append(quoteValue(_conditionValues[i])).append(" ");
            if (i != _conditionNames.length - 1) {
                builder.append(_logic).append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * _columns must not be null; there is no null check here.
     */
    public static String getInsertColumnsStr(String[] _columns) {
        StringBuilder builder = new StringBuilder();
        builder.append(" ( ");
        for (int i = 0; i < _columns.length; i++) {
            builder.append(_columns[i]);
            if (i != _columns.length - 1) {
                builder.append(" , ");
            }
        }
        builder.append(" ) ");
        return builder.toString();
    }

    public static String getInsertDataValuesStr(String[] _values) {
        StringBuilder builder = new StringBuilder();
        builder.append(" VALUES (");
        for (int i = 0; i < _values.length; i++) {
            builder.append(" ");
            builder.append(quoteValue(_values[i])).append(" ");
            if (i != _values.length - 1) {
                builder.append(" , ");
            }
        }
        // The statement ends with a semicolon.
        builder.append(" ); ");
        return builder.toString();
    }

    private static String quoteValue(String _value) {
        // Doubles single quotes inside the literal, so it's becomes 'it''s'; a null value becomes
        // the text 'null'.
        return "'" + String.valueOf(_value).replace("'", "''") + "'";
    }


}
