/*
 * Shared constants for the news database: the SQLite file name, the table name, the schema version
 * and an enum naming each column.
 */
package org.jallenia.canews.Libs.DB;

public class DBGlobals {

    public static String  dbName = "org.jallenia.canews.sqlite3";

    public static String  newsTableName = "news";

    public static Integer dbVersion = 1;


    /**
     * toString returns the SQL column name, so constants can be concatenated straight into SQL
     * strings and used as ContentValues keys.
     */
    public static enum newsTableRows {
        primaryKey("_id"),
        title("title"),
        text("text"),
        date("date"),
        main("main"),
        region("region"),
        cat("cat"),
        image("image"),
        favorite("favorite")
        ;

        private String name;

        private newsTableRows(String s) {
            name = s;
        }

        public String toString() {
            return name;
        }
    }
}
