package com.syvero.db.utils;

/**
 * SQL helpers for the raw-SQLite access classes.
 */
public class DBUtils {

    /**
     * Builds "INSERT INTO table (c1,c2,...) VALUES (?,?,...)" with one placeholder per column,
     * bound by position in the order the columns are given.
     */
    public static StringBuilder buildInsertSql(String tableName, String... columns) {
        StringBuilder builder = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
        StringBuilder values = new StringBuilder(" VALUES (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                builder.append(',');
                values.append(',');
            }
            builder.append(columns[i]);
            values.append('?');
        }
        return builder.append(')').append(values).append(')');
    }
}
