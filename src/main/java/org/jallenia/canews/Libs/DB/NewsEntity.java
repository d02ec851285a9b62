/*
 * Holds one news row in memory. It is built either from a Cursor on a news row or through setters,
 * and toContentValues turns it back into ContentValues for insert or update. Both conversions use
 * the DBGlobals column names, so they match the table that NewsDBOpenHelper creates. The image
 * field keeps several image strings joined by newlines, which getImageAsList and setImageAsList
 * split and join.
 */
package org.jallenia.canews.Libs.DB;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jallenia.canews.Libs.Helper;

public class NewsEntity {
    private long   id;
    private String title;
    private String text;
    /**
     * Int to match the INTEGER date column, which NewsTableModel sorts on and filters with "date <
     * value".
     */
    private int    date;
    /**
     * Main and favorite are 0/1 flags whose defaults match the column defaults of 0.
     */
    private int    main            = 0;
    private String region;
    private String cat;
    /**
     * An empty string means no images to getImageAsList.
     */
    private String image           = "";
    private int    favorite        = 0;

    public NewsEntity() {}

    /**
     * The cursor must already sit on a row and must include every column, because each value is
     * looked up by column name. NewsTableModel's queries pass null for the column list, which
     * returns all columns.
     */
    public NewsEntity(Cursor cursor) {
        this.id       = cursor.getLong  ( cursor.getColumnIndex( DBGlobals.newsTableRows.primaryKey.toString() ) );
        this.title    = cursor.getString( cursor.getColumnIndex( DBGlobals.newsTableRows.title.toString     () ) );
        this.text     = cursor.getString( cursor.getColumnIndex( DBGlobals.newsTableRows.text.toString      () ) );
        this.date     = cursor.getInt   ( cursor.getColumnIndex( DBGlobals.newsTableRows.date.toString      () ) );
        this.main     = cursor.getInt   ( cursor.getColumnIndex( DBGlobals.newsTableRows.main.toString      () ) );
        this.region   = cursor.getString( cursor.getColumnIndex( DBGlobals.newsTableRows.region.toString    () ) );
        this.cat      = cursor.getString( cursor.getColumnIndex( DBGlobals.newsTableRows.cat.toString       () ) );
        // Can come back null, since the image column has no NOT NULL constraint.
        this.image    = cursor.getString( cursor.getColumnIndex( DBGlobals.newsTableRows.image.toString     () ) );
        this.favorite = cursor.getInt   ( cursor.getColumnIndex( DBGlobals.newsTableRows.favorite.toString  () ) );
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getMain() {
        return main;
    }

    public void setMain(int main) {
        this.main = main;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A null or empty string gives an empty list. Otherwise "a.jpg\nb.jpg" gives [a.jpg, b.jpg].
     * Copying into a new ArrayList lets callers add or remove items, which the fixed-size
     * Arrays.asList list would reject.
     */
    public List<String> getImageAsList() {
        if (image != null && !image.equals(""))
            return new ArrayList<String>(Arrays.asList(image.split("\n")));

        return new ArrayList<String>();
    }

    /**
     * Inverse of getImageAsList: the list is handed to Helper.implode with the same newline
     * separator.
     */
    public void setImageAsList(List<String> imageList) {
        this.image = Helper.implode(imageList, "\n");
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * The primary key is included, so an update rewrites the row with the same id and an insert
     * stores the entity's own id.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put( DBGlobals.newsTableRows.primaryKey.toString(), this.getId      () );
        cv.put( DBGlobals.newsTableRows.title.toString     (), this.getTitle   () );
        cv.put( DBGlobals.newsTableRows.text.toString      (), this.getText    () );
        cv.put( DBGlobals.newsTableRows.date.toString      (), this.getDate    () );
        cv.put( DBGlobals.newsTableRows.main.toString      (), this.getMain    () );
        cv.put( DBGlobals.newsTableRows.region.toString    (), this.getRegion  () );
        cv.put( DBGlobals.newsTableRows.cat.toString       (), this.getCat     () );
        cv.put( DBGlobals.newsTableRows.image.toString     (), this.getImage   () );
        cv.put( DBGlobals.newsTableRows.favorite.toString  (), this.getFavorite() );

        return cv;
    }

}
