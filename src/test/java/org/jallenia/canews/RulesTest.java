/*
 * Tests the app's data rules on a Robolectric database: page queries, trimming stored news per
 * region, NewsList sections, the model's offline fallback and retry delay, JSON parsing,
 * preference defaults and lookup tables. The helpers build NewsEntity rows from an id, date, main
 * flag, region and favourite flag, and insert them into a NewsTableModel for the test application.
 */
package org.jallenia.canews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.CommonModel;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.DB.NewsTableModel;
import org.jallenia.canews.Libs.Data.FontSizeList;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.Libs.NewsDataAdapter;
import org.jallenia.canews.Libs.NewsList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestCase {

    /**
     * Builds a row whose title is derived from the id, with fixed text and category.
     */
    private static NewsEntity news(long id, int date, int main, String region, int favorite) {
        NewsEntity news = new NewsEntity();
        news.setId(id);
        news.setTitle("title " + id);
        news.setText("text");
        news.setDate(date);
        news.setMain(main);
        news.setRegion(region);
        news.setCat("cat");
        news.setFavorite(favorite);
        return news;
    }

    private static List<Long> ids(List<NewsEntity> list) {
        List<Long> ids = new ArrayList<Long>();
        for (NewsEntity news : list) {
            ids.add(news.getId());
        }
        return ids;
    }

    private static NewsTableModel table(NewsEntity... rows) {
        NewsTableModel table = new NewsTableModel(RuntimeEnvironment.getApplication());
        for (NewsEntity row : rows) {
            table.insertItem(row);
        }
        return table;
    }

    @Test
    public void findNewsForPagePutsTheMainBlockFirstAndPagesOlderNewsByDate() {
        NewsPageDefinitionList.init();
        NewsTableModel table = table(news(1, 100, 1, "Казахстан", 0), news(2, 200, 1, "Кыргызстан", 0),
                news(3, 300, 0, "Казахстан", 0), news(4, 400, 1, "Казахстан", 0),
                news(5, 500, 0, "Кыргызстан", 1), news(6, 50, 1, "Казахстан", 0));
        NewsPageDefinition main = NewsPageDefinitionList.getDefinitions()[0];
        NewsPageDefinition kazakhstan = NewsPageDefinitionList.getPageDefinitionByRegion("Казахстан");

        // Main page with limit 2: three main news, 4, 2 and 1, come first, newest first. Then come
        // the two newest of the rest, 5 and 3, so news 6, the oldest main news, is left out.
        assertEquals(Arrays.asList(4L, 2L, 1L, 5L, 3L), ids(table.findNewsForPage(main, 2, null).getAllNews()));
        // With a date bound of 300 no main block is added, and only news strictly older than 300
        // come back, newest first: 2, 1, 6.
        assertEquals(Arrays.asList(2L, 1L, 6L), ids(table.findNewsForPage(main, 10, 300).getAllNews()));
        // The region page keeps only the Kazakhstan news, here in plain date order: 4, 3, 1, 6.
        assertEquals(Arrays.asList(4L, 3L, 1L, 6L), ids(table.findNewsForPage(kazakhstan, 10, null).getAllNews()));
        assertEquals(Arrays.asList(1L, 6L), ids(table.findNewsForPage(kazakhstan, 10, 300).getAllNews()));
        // The favourites page returns only news 5, the one with the favourite flag, whatever its
        // region.
        assertEquals(Arrays.asList(5L), ids(table.findNewsForPage(NewsPageDefinitionList.getPageDefinitionForFavoritePage(), 10, null).getAllNews()));
    }

    @Test
    public void removeOverCachedNewsKeepsTheNewestOfTheRegionAndEveryFavorite() {
        NewsTableModel table = table(news(1, 100, 0, "Казахстан", 0), news(2, 200, 0, "Казахстан", 0),
                news(3, 300, 1, "Казахстан", 0), news(4, 400, 0, "Казахстан", 0),
                news(5, 50, 0, "Казахстан", 1), news(6, 10, 0, "Кыргызстан", 0));
        // Kazakhstan keeps its two newest, 4 and 3, plus favourite 5. Older news 1 and 2 are
        // deleted, and news 6 of another region is untouched.
        table.removeOverCachedNewsForRegion("Казахстан", 2);
        for (long id = 1; id <= 6; id++) {
            assertEquals("news " + id, id != 1 && id != 2, table.findById(id) != null);
        }
    }

    @Test
    public void newsListSectionsAreNewestFirstWithTheMainSectionCapped() {
        NewsList list = new NewsList(new ArrayList<NewsEntity>(Arrays.asList(news(1, 100, 1, "Казахстан", 0),
                news(2, 300, 1, "Казахстан", 0), news(3, 200, 0, "Казахстан", 0), news(4, 400, 1, "Казахстан", 0))));
        // Capped at 2, the main section takes the newest main news, 4 and 2. The regular section
        // then holds the rest, 3 and 1, and with null it holds all four by date; its oldest item
        // is 1, at date 100.
        List<NewsEntity> main = list.getNewsListForMainSection(2);
        assertEquals(Arrays.asList(4L, 2L), ids(main));
        assertEquals(Arrays.asList(3L, 1L), ids(list.getNewsListForRegularSection(main)));
        assertEquals(Arrays.asList(4L, 2L, 3L, 1L), ids(list.getNewsListForRegularSection(null)));
        assertEquals(1, list.getOlderRegularNews().getId());
    }

    private static NewsList getNews(CommonModel model, NewsPageDefinition page) throws Exception {
        final AtomicReference<NewsList> result = new AtomicReference<NewsList>();
        // The callback may run later, so the result goes through an AtomicReference and waitFor
        // idles the main looper until it is set.
        model.getNews(page, newsList -> result.set(newsList));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void commonModelFallsBackToStoredNewsAndTriesTheServerAgainOnlyAfterTenMinutes() throws Exception {
        startMainActivity();
        CommonModel model = Application.getNewsModel();
        NewsPageDefinition main = NewsPageDefinitionList.getDefinitions()[0];
        stopServer();
        // With the server down, the main page comes from the 13 rows stored by the first start,
        // and the model marks the server offline.
        NewsList offline = getNews(model, main);
        assertEquals(NewsList.Source.Cache, offline.getSource());
        assertEquals(13, offline.getAllNews().size());
        assertFalse(model.isServerOnline());
        // The search page still reports the Internet source while offline.
        assertEquals(NewsList.Source.Internet, getNews(model, NewsPageDefinitionList.getPageDefinitionForSearchPage()).getSource());

        startServerIfStopped();
        // Restarting the server does not help yet, because the model keeps serving stored news
        // until its retry time.
        assertEquals(NewsList.Source.Cache, getNews(model, main).getSource());

        Field retryTime = CommonModel.class.getDeclaredField("nextAttemptToConnectToServerTime");
        retryTime.setAccessible(true);
        long inTenMinutes = (Long) retryTime.get(model) - System.currentTimeMillis();
        // The retry time lies ten minutes (600000 ms) after the failure, and the lower bound
        // allows ten seconds of test run time.
        assertTrue(inTenMinutes > 590000 && inTenMinutes <= 600000);
        // Moving the retry time into the past makes the next call reach the server again and mark
        // it online.
        retryTime.set(model, System.currentTimeMillis() - 1);
        assertEquals(NewsList.Source.Internet, getNews(model, main).getSource());
        assertTrue(model.isServerOnline());
    }

    @Test
    public void newsDataAdapterReadsEveryFieldAndAnItemAnswer() {
        // The array holds two entries, and get(0) is the first one, whose image field is a JSON
        // array of two URLs.
        NewsEntity news = NewsDataAdapter.convertJsonToNewsList("[{\"id\":7,\"title\":\"T\",\"text\":\"X\",\"date\":1700000000,"
                + "\"main\":1,\"region\":\"Казахстан\",\"cat\":\"C\",\"image\":[\"http://a/1.jpg\",\"http://a/2.jpg\"]},"
                + "{\"id\":8,\"title\":\"T\",\"text\":\"X\",\"date\":1,\"main\":0,\"region\":\"R\",\"cat\":\"C\"}]").getAllNews().get(0);
        assertEquals(7, news.getId());
        assertEquals(1700000000, news.getDate());
        assertEquals(1, news.getMain());
        assertEquals("Казахстан", news.getRegion());
        assertEquals(Arrays.asList("http://a/1.jpg", "http://a/2.jpg"), news.getImageAsList());
        // A news without an image field gives an empty image list, and an empty array gives no
        // item at all.
        assertEquals(0, NewsDataAdapter.convertJsonToNewsItem("[{\"id\":8,\"title\":\"T\",\"text\":\"X\",\"date\":1,\"main\":0,"
                + "\"region\":\"R\",\"cat\":\"C\"}]").getImageAsList().size());
        assertNull(NewsDataAdapter.convertJsonToNewsItem("[]"));
    }

    @Test
    public void preferencesHaveTheirDefaults() {
        FontSizeList.init();
        Preferences.init(Robolectric.buildActivity(Activity.class).get());
        // Fresh preferences mean caching on, 20 news per region, images on and a medium font.
        assertTrue(Preferences.getCacheTheNews());
        assertEquals(20, Preferences.getAmountCachedNewsPerRegion());
        assertTrue(Preferences.getDownloadImages());
        assertEquals(FontSizeList.fontSizeVariant.medium, Preferences.getFontSize().getFontVariant());
    }

    @Test
    public void fontSizeAndPageDefinitionLookups() {
        FontSizeList.init();
        // The big variant sits at position 2 and small at position 0.
        assertEquals(Integer.valueOf(2), FontSizeList.getPosition(FontSizeList.getSizeByVariant("big")));
        assertEquals(FontSizeList.fontSizeVariant.small, FontSizeList.getSizeByPosition(0).getFontVariant());
        try {
            FontSizeList.getSizeByVariant("huge");
            // This is thrown outside the catch below, so the test fails if no
            // IllegalArgumentException comes.
            throw new AssertionError("an unknown variant must throw");
        } catch (IllegalArgumentException expected) {
        }

        NewsPageDefinitionList.init();
        // Drawer position 7 is the favourites page, and position 8 has no page.
        assertEquals(NewsPageDefinition.Types.FavoritePage, NewsPageDefinitionList.getPageDefinitionByDrawerPosition(7).type);
        assertNull(NewsPageDefinitionList.getPageDefinitionByDrawerPosition(8));
        assertEquals(Integer.valueOf(2), NewsPageDefinitionList.getPageDefinitionByRegion("Казахстан").positionInPager);
        // A null region has no page, and the pager holds 7 definitions.
        assertNull(NewsPageDefinitionList.getPageDefinitionByRegion(null));
        assertEquals(7, NewsPageDefinitionList.getPageDefinitionsForPager().size());
        assertEquals(NewsPageDefinition.Types.SearchPage, NewsPageDefinitionList.getPageDefinitionForSearchPage().type);
    }
}
