/*
 * Gives static access to the app's settings, stored in a private SharedPreferences file. init must
 * run with an Activity before any getter or setter, since they all read mSettings. Each setter
 * bumps an in-memory counter before saving, and getPreferencesVersion exposes it. The counter
 * starts at 0 in each process and is never saved.
 */
package org.jallenia.canews.Libs.Data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public class Preferences {

    static private final String  APP_PREFERENCES = "commonSettings";

    static private final String  PREFERENCE_CACHE_THE_NEWS                  = "Cache the news";
    static private final String  PREFERENCE_AMOUNT_CACHED_NEWS_PER_COUNTRY  = "Amount cached news per country";
    static private final String  PREFERENCE_FONT_SIZE                       = "Font size";
    static private final String  PREFERENCE_DOWNLOAD_IMAGES                 = "Download images";

    static private int              preferencesVersion = 0;
    static private SharedPreferences mSettings = null;

    static public void init(Activity activity) {
        // Later calls keep the first SharedPreferences instance and ignore the new Activity.
        if (mSettings == null)
            mSettings = activity.getSharedPreferences(APP_PREFERENCES, Activity.MODE_PRIVATE);
    }

    static public int getPreferencesVersion() {
        return preferencesVersion;
    }

    /**
     * Logs each new value under the tag "Preferences Version".
     */
    static public void incrementPreferencesVersion() {
        preferencesVersion ++;
        Log.i("Preferences Version", String.valueOf(preferencesVersion));
    }

    static public boolean getCacheTheNews() {
        // Defaults to true when never set.
        return mSettings.getBoolean(PREFERENCE_CACHE_THE_NEWS, true);
    }

    static public void setCacheTheNews(boolean cacheTheNews) {
        incrementPreferencesVersion();

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(PREFERENCE_CACHE_THE_NEWS, cacheTheNews);

        // commit writes synchronously, while apply, available from Gingerbread on, writes in the
        // background and returns at once. In both cases the in-memory value is updated before this
        // method returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }

    static public int getAmountCachedNewsPerRegion() {
        // Defaults to 20 when unset, and is read from the same key that
        // setAmountCachedNewsPerCountry writes.
        return mSettings.getInt(PREFERENCE_AMOUNT_CACHED_NEWS_PER_COUNTRY, 20);
    }

    static public void setAmountCachedNewsPerCountry(int amountCachedNewsPerCountry) {
        incrementPreferencesVersion();

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(PREFERENCE_AMOUNT_CACHED_NEWS_PER_COUNTRY, amountCachedNewsPerCountry);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }

    /**
     * Only the variant name is stored, defaulting to "medium", and it is resolved through
     * FontSizeList. FontSizeList.init must have run before this call.
     */
    static public FontSizeList.FontSize getFontSize() {
        return FontSizeList.getSizeByVariant(
            mSettings.getString(PREFERENCE_FONT_SIZE, FontSizeList.fontSizeVariant.medium.toString())
        );
    }

    static public void setFontSize(FontSizeList.FontSize fontSize) {
        incrementPreferencesVersion();

        SharedPreferences.Editor editor = mSettings.edit();
        // Saves the enum's name, such as "big", so the numeric sizes always come from
        // FontSizeList's presets.
        editor.putString(PREFERENCE_FONT_SIZE, fontSize.getFontVariant().toString());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }

    static public boolean getDownloadImages() {
        // Defaults to true when never set.
        return mSettings.getBoolean(PREFERENCE_DOWNLOAD_IMAGES, true);
    }

    static public void setDownloadImages(boolean downloadImages) {
        incrementPreferencesVersion();

        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(PREFERENCE_DOWNLOAD_IMAGES, downloadImages);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }
}
