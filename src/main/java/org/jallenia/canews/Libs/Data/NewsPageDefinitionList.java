/*
 * Holds a static table of every news page, filled by init and then searched by type, region or
 * drawer position. init must be called first, because definitions is null until then. The favorite
 * and search getters depend on the fixed order of the array.
 */
package org.jallenia.canews.Libs.Data;

import java.util.ArrayList;
import java.util.List;

public class NewsPageDefinitionList {

    private static NewsPageDefinition[] definitions = null;

    public static NewsPageDefinition[] getDefinitions() {
        return definitions;
    }

    public static void init() {
        // Arguments are pager position, drawer position, title, region, type and main-news count.
        // The main page gets up to 3 main news and each region page gets 1. Favorites and search
        // have no pager slot, and search has no drawer slot either.
        definitions = new NewsPageDefinition[] {
                new NewsPageDefinition(0,    0,    "ГЛАВНАЯ",               null, NewsPageDefinition.Types.MainPage        , 3 ),
                new NewsPageDefinition(1,    1,    "АЗИЯ И МИР",     "Азия и мир", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(2,    2,    "КАЗАХСТАН",       "Казахстан", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(3,    3,    "КЫРГЫЗСТАН",     "Кыргызстан", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(4,    4,    "ТАДЖИКИСТАН",   "Таджикистан", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(5,    5,    "ТУРКМЕНИСТАН", "Туркменистан", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(6,    6,    "УЗБЕКИСТАН",     "Узбекистан", NewsPageDefinition.Types.RegionPage      , 1 ),
                new NewsPageDefinition(null, 7,    "ИЗБРАННОЕ",             null, NewsPageDefinition.Types.FavoritePage    , 0 ),
                new NewsPageDefinition(null,null, "ПОИСК",                  null, NewsPageDefinition.Types.SearchPage      , 0 )
        };
    }

    /**
     * Keeps array order, so the result is the main page followed by the six region pages at pager
     * positions 0 to 6.
     */
    public static List<NewsPageDefinition> getPageDefinitionsForPager () {
        List<NewsPageDefinition> result = new ArrayList<NewsPageDefinition>();

        for (NewsPageDefinition newsPageDefinition : definitions) {
            if (newsPageDefinition.type == NewsPageDefinition.Types.MainPage || newsPageDefinition.type == NewsPageDefinition.Types.RegionPage)
                result.add(newsPageDefinition);
        }

        return result;
    }

    /**
     * Relies on favorites being at index 7 and search at index 8 of init's array, so reordering
     * those entries breaks both getters.
     */
    public static NewsPageDefinition getPageDefinitionForFavoritePage () {
        return definitions[7];
    }

    public static NewsPageDefinition getPageDefinitionForSearchPage () {
        return definitions[8];
    }

    /**
     * Exact, case-sensitive match that returns the first hit or null. Pages with a null region are
     * skipped, so a null argument matches nothing.
     */
    public static NewsPageDefinition getPageDefinitionByRegion(String region) {
        for (NewsPageDefinition newsPageDefinition : definitions) {
            if (newsPageDefinition.region != null && newsPageDefinition.region.equals(region))
                return newsPageDefinition;
        }

        return null;
    }

    /**
     * positionInDrawer is an Integer that is unboxed for the == test, so null entries are skipped
     * first to avoid a NullPointerException. For example, 7 returns the favorites page and 8
     * returns null.
     */
    public static NewsPageDefinition getPageDefinitionByDrawerPosition(int drawerPosition) {
        for (NewsPageDefinition newsPageDefinition : definitions) {
            if (newsPageDefinition.positionInDrawer != null && newsPageDefinition.positionInDrawer == drawerPosition)
                return newsPageDefinition;
        }

        return null;
    }
}
