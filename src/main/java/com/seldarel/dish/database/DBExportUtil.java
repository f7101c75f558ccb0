/*
 * Turns SQLite cursor rows into org.json objects and finds a key column's value by name. Every
 * method reads values as strings and maps SQL NULL to an empty string in the JSON, or leaves the
 * key at its default.
 */
package com.seldarel.dish.database;

import android.database.Cursor;

import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBExportUtil {

    /**
     * Copies each column of the current row into objectbase and returns the keyID column's value.
     * The name match ignores case, and if several columns match, the last non-null one wins. A
     * NULL or unmatched key returns "0". Example: columns id="7" and name=NULL with keyID "ID"
     * give objectbase {id:"7", name:""} and return "7".
     */
    public static String getKeyIDString(Cursor cursor, int iColumnCount, JSONObject objectbase,
                                        String keyID) throws JSONException {

        String columnName_tmp, value_tmp;
        String keyIdValue_tmp = "0";
        for (int i = 0; i < iColumnCount; i++) {
            columnName_tmp = cursor.getColumnName(i);
            if (columnName_tmp != null) {
                value_tmp = cursor.getString(i);
                if (value_tmp != null) {

                    if (cursor.getColumnName(i).equalsIgnoreCase(keyID)) {
                        keyIdValue_tmp = value_tmp;
                    }
                    objectbase.put(cursor.getColumnName(i), cursor.getString(i));
                } else {
                    objectbase.put(cursor.getColumnName(i), "");
                }

            }

        }
        return keyIdValue_tmp;


    }


    /**
     * Runs the same key lookup as the overload above but writes no JSON.
     */
    public static String getKeyIDString(Cursor cursor, int iColumnCount,
                                        String keyID) throws JSONException {

        String columnName_tmp, value_tmp;
        String keyIdValue_tmp = "0";
        for (int i = 0; i < iColumnCount; i++) {
            columnName_tmp = cursor.getColumnName(i);
            if (columnName_tmp != null) {
                value_tmp = cursor.getString(i);
                if (value_tmp != null) {

                    if (cursor.getColumnName(i).equalsIgnoreCase(keyID)) {
                        keyIdValue_tmp = value_tmp;
                    }
                }

            }

        }
        return keyIdValue_tmp;


    }


    /**
     * Reads from the cursor's current position to the end and appends one object per row; the
     * cursor is neither reset nor closed here. A column that throws is logged and left out, but
     * its row is still appended.
     */
    public static void getQueryData2Json(JSONArray _array, Cursor _cursor) {

        while (_cursor.moveToNext()) {
            int columnCount = _cursor.getColumnCount();
            JSONObject object = new JSONObject();
            for (int i = 0; i < columnCount; i++) {
                String columnName = _cursor.getColumnName(i);
                if (columnName != null) {
                    try {
                        String value = _cursor.getString(i);
                        if (value != null) {
                            object.put(_cursor.getColumnName(i), _cursor.getString(i));
                        } else {
                            object.put(_cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            }
            _array.put(object);
        }

    }

}
