/*
 * Describes one news page: its type, pager and drawer slots, title, region, and how many main news
 * go at its top. The type alone decides, through the methods below, whether news comes from the
 * internet, the database or both, and whether the page may be cached.
 */
package org.jallenia.canews.Libs.Data;

public class NewsPageDefinition {
    public static enum Types {
        MainPage, RegionPage, FavoritePage, SearchPage
    }

    public static enum SourceDataAvailability {
        InternetOnly, Both, DataBaseOnly
    }

    /**
     * Used as the LIMIT of the main-news query in NewsTableModel.findNewsForPage.
     */
    public int           maxNewsForMainSection;
    /**
     * Null for pages that have no pager slot. positionInDrawer is final, while the other fields
     * stay mutable.
     */
    public Integer       positionInPager;
    public final Integer positionInDrawer;
    public String        title;
    /**
     * Matched against the news region column. It is null for pages not tied to one region.
     */
    public String        region;
    public Types         type;

    public NewsPageDefinition(Integer positionInPager, Integer positionInDrawer,  String title, String region, Types type, int maxNewsForMainSection) {
        this.positionInPager    = positionInPager;
        this.positionInDrawer   = positionInDrawer;
        this.title              = title;
        this.region             = region;
        this.type               = type;
        this.maxNewsForMainSection = maxNewsForMainSection;
    }

    /**
     * RegionPage and MainPage give Both, SearchPage gives InternetOnly and FavoritePage gives
     * DataBaseOnly. Every enum value is handled above, so the last else is reached only when type
     * is null.
     */
    public SourceDataAvailability getSourceDataAvailability() {
        if      (type == NewsPageDefinition.Types.RegionPage || type == NewsPageDefinition.Types.MainPage)
            return NewsPageDefinition.SourceDataAvailability.Both;

        else if (type == NewsPageDefinition.Types.SearchPage)
            return NewsPageDefinition.SourceDataAvailability.InternetOnly;

        else if (type == NewsPageDefinition.Types.FavoritePage)
            return NewsPageDefinition.SourceDataAvailability.DataBaseOnly;

        else
            return NewsPageDefinition.SourceDataAvailability.Both;
    }

    /**
     * Agrees with getSourceDataAvailability: true for every type except FavoritePage, and false
     * for a null type.
     */
    public boolean availableFromInternet() {
        return type == NewsPageDefinition.Types.RegionPage || type == NewsPageDefinition.Types.MainPage || type == NewsPageDefinition.Types.SearchPage;
    }

    public boolean availableFromDB() {
        return type == NewsPageDefinition.Types.RegionPage || type == NewsPageDefinition.Types.MainPage || type == NewsPageDefinition.Types.FavoritePage;
    }

    /**
     * Only main and region pages qualify, which are the types that findNewsForPage gives a
     * main-news section.
     */
    public boolean isCacheable() {
        return type == NewsPageDefinition.Types.RegionPage || type == NewsPageDefinition.Types.MainPage;
    }
}
