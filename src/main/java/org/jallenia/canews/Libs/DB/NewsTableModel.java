package org.jallenia.canews.Libs.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Helper;
import org.jallenia.canews.Libs.NewsList;

/**
 * Holds one writable database handle for the news table. Call onDestroy to close it.
 */
public class NewsTableModel {

    private SQLiteDatabase db;
    private NewsDBOpenHelper newsDBOpenHelper;


    public NewsTableModel(Context context) {

        newsDBOpenHelper = new NewsDBOpenHelper(context, DBGlobals.dbName, null, DBGlobals.dbVersion);

        try {

            // If opening fails, the reason is shown through the alert and db stays null.
            db = newsDBOpenHelper.getWritableDatabase();

        } catch (SQLException e) {

            e.printStackTrace();
            Application.systemErrorAlert("Can`t initialize database. Reason: " + e.toString());
        }

    }

    /**
     * Looks up the id first. An existing row is overwritten in every column by update; otherwise
     * the entity is inserted with its own id.
     */
    public void insertOrReplace(NewsEntity newsEntity) {

        NewsEntity foundEntity = findById(newsEntity.getId());

        if (foundEntity != null)
            updateItem(newsEntity);
        else
            insertItem(newsEntity);
    }

    public long insertItem(NewsEntity newsEntity) {
        return db.insert(DBGlobals.newsTableName, null, newsEntity.toContentValues());
    }

    public boolean deleteItem(NewsEntity newsEntity) {
        // True only if at least one row had this id.
        return db.delete(DBGlobals.newsTableName, DBGlobals.newsTableRows.primaryKey + "=?", new String[]{Long.toString(newsEntity.getId())}) > 0;
    }

    public boolean updateItem(NewsEntity newsEntity) {
        return db.update(DBGlobals.newsTableName, newsEntity.toContentValues(), DBGlobals.newsTableRows.primaryKey + "=?", new String[]{Long.toString(newsEntity.getId())}) > 0;
    }

    /**
     * Returns null when no row has this id. The key is unique, so LIMIT 1 returns at most that
     * row.
     */
    public NewsEntity findById(long id) {
        Cursor cursor;
        NewsEntity newsEntity = null;

        cursor = db.query(
                DBGlobals.newsTableName, // The table to query
                null,                                   // The array of columns to return (pass null to get all)
                DBGlobals.newsTableRows.primaryKey + "=?",  // The columns for the WHERE clause
                new String[]{String.valueOf(id)},       // The values for the WHERE clause
                null,                                   // don't group the rows
                null, // don't filter by row groups
                DBGlobals.newsTableRows.primaryKey + " DESC",           // The sort order
                "1"
        );

        if (cursor != null) {
            if (cursor.moveToFirst())
                newsEntity = new NewsEntity(cursor);

            cursor.close();
        }

        return newsEntity;
    }

    /**
     * Builds one page of news, newest date first. On a fresh load (older_then_date null) of a main
     * or region page, up to maxNewsForMainSection main news come first, then up to limit other
     * news. A fresh main page can therefore hold limit + 3 items, e.g. 20 + 3 = 23. Loads older
     * than a date skip the main block.
     */
    public NewsList findNewsForPage (NewsPageDefinition newsPageDefinition, int limit, Integer older_then_date) {
        NewsList result = new NewsList();
        Cursor cursor;
        String selection,
               main_news_selection;
        String[] selection_args = null;
        String limitCondition   = String.valueOf(limit);
        String mainNewsLimit    = String.valueOf(newsPageDefinition.maxNewsForMainSection);


        // Every type other than MainPage and RegionPage, including SearchPage, is filtered to
        // favorites.
        switch (newsPageDefinition.type) {
            case MainPage:
                main_news_selection = DBGlobals.newsTableRows.main    + "=1";
                selection = null;
                break;

            case RegionPage:
                main_news_selection = DBGlobals.newsTableRows.region  + "=? AND " + DBGlobals.newsTableRows.main + "=1";
                selection = DBGlobals.newsTableRows.region  + "=?";
                // Both region selections contain exactly one ?, so this one argument array serves
                // both queries. Adding a placeholder to either needs a matching argument.
                selection_args = new String[] {newsPageDefinition.region};

                break;

            default:
                main_news_selection = null; // Pass null because there are no main news except in MainPage and RegionPages
                selection = DBGlobals.newsTableRows.favorite + "=1";
                break;
        }

        // Limit the selection to news older than the given date
        if (older_then_date != null) {
            // The date is concatenated as an integer literal, not bound, so it needs no entry in
            // selection_args.
            String older_then_date_condition = DBGlobals.newsTableRows.date + "<" + older_then_date;

            if (selection == null || selection.equals(""))
                selection = older_then_date_condition;
            else
                selection += " AND " + older_then_date_condition;
        }

        List<String> main_news_ids = new ArrayList<String>();

        // We should include main news in results only when we load recent news - the main news are not loaded in older sections
        if ( older_then_date == null && newsPageDefinition.type != NewsPageDefinition.Types.FavoritePage) {

            cursor = db.query(
                    DBGlobals.newsTableName, // The table to query
                    null,                                   // The array of columns to return (pass null to get all)
                    main_news_selection,                    // The columns for the WHERE clause
                    selection_args,                         // The values for the WHERE clause
                    null,                                   // don't group the rows
                    null,                                   // don't filter by row groups
                    DBGlobals.newsTableRows.date + " DESC", // The sort order
                    mainNewsLimit
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NewsEntity newsEntity = new NewsEntity(cursor);
                        main_news_ids.add(String.valueOf(newsEntity.getId()));
                        result.add(newsEntity);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            // Ids come from the table's integer key, joined as e.g. "12, 15, 20". NOT IN keeps the
            // second query from returning the main news again.
            if (main_news_ids.size() > 0) {
                String main_news_ids_text = Helper.implode(main_news_ids, ", ");
                String main_news_ids_condition = DBGlobals.newsTableRows.primaryKey + " NOT IN (" + main_news_ids_text + ")";


                if (selection == null || selection.equals(""))
                    selection = main_news_ids_condition;
                else
                    selection += " AND " + main_news_ids_condition;
            }
        }

        // Rows from this query are appended after the main block in result.
        cursor = db.query(
                DBGlobals.newsTableName, // The table to query
                null,                                   // The array of columns to return (pass null to get all)
                selection,                              // The columns for the WHERE clause
                selection_args,                         // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                DBGlobals.newsTableRows.date + " DESC", // The sort order
                limitCondition
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(new NewsEntity(cursor));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Closing the helper closes db. The model cannot be used afterwards.
     */
    public void onDestroy() {
        newsDBOpenHelper.close();
    }

    /**
     * Keeps the newest maxNewsForRegion non-favorite rows of the region and deletes the older
     * ones. In SQLite, LIMIT -1 means no upper bound, so OFFSET alone skips the rows that are
     * kept. Favorites are never deleted. Example: 25 rows with a maximum of 20 removes the 5
     * oldest.
     */
    public void removeOverCachedNewsForRegion(String region, int maxNewsForRegion) {
        db.execSQL(
                "DELETE FROM " + DBGlobals.newsTableName + "                   " +
                "          WHERE `" + DBGlobals.newsTableRows.primaryKey + "` IN " +
                "                (  SELECT `" + DBGlobals.newsTableRows.primaryKey + "`         " +
                "                     FROM `" + DBGlobals.newsTableName +"`                    " +
                "                    WHERE `" + DBGlobals.newsTableRows.region   + "`=? AND " +
                                                DBGlobals.newsTableRows.favorite + "=0                 " +
                "                 ORDER BY `" + DBGlobals.newsTableRows.date + "` DESC                    " +
                "                    LIMIT -1 OFFSET " + maxNewsForRegion + "                             " +
                        ");",
                new Object[] {region}
        );

    }
}
