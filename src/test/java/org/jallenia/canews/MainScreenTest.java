/*
 * Robolectric tests of the main screen's pages against the news server from AppTestCase. They
 * cover page order and layout, loading older news, reloading after a settings change, falling back
 * to stored news offline, the empty offline page and deleting stored news when the screen stops.
 * Settings changes go through Preferences and take effect when mainController pauses and resumes
 * the activity.
 */
package org.jallenia.canews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.DB.NewsTableModel;
import org.jallenia.canews.Libs.Data.FontSizeList;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.View.NewsList.NewsItem.MainNewsItemComponent;
import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;
import org.jallenia.canews.View.NewsList.NewsListScrollView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    @Test
    public void showsSevenTitledPagesWithMainNewsAboveTheNewestFirstListAndStoresThem() throws Exception {
        MainActivity activity = startMainActivity();
        ViewPager pager = activity.findViewById(R.id.Pager);
        // Seven pager pages: the main page first and a region page last.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("ГЛАВНАЯ", pager.getAdapter().getPageTitle(0));
        assertEquals("УЗБЕКИСТАН", pager.getAdapter().getPageTitle(6));

        View page = pageView(activity, 0);
        List<MainNewsItemComponent> main = findAll(page.findViewById(R.id.mainNewsListContainer), MainNewsItemComponent.class);
        // Page 0 shows three main items, with previews while images are on, above seven regular
        // items ordered newest first.
        assertEquals(3, main.size());
        assertEquals("Новый мост через реку открыт для движения (Казахстан)", title(main.get(0)));
        final ImageView preview = main.get(0).findViewById(R.id.mainNewsItemPreview);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

        List<NewsItemComponent> regular = newsItems(page);
        assertEquals(7, regular.size());
        assertEquals("В столице прошёл международный форум (Казахстан)", title(regular.get(0)));
        assertTrue(regular.get(0).getNewsEntity().getDate() > regular.get(1).getNewsEntity().getDate());
        // Loaded news is also written to the database, so id 1009 can be read back.
        assertNotNull(new NewsTableModel(activity).findById(1009));

        // The first Analytics log entry carries the news list screen name.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screenName=Список новостей"));
    }

    @Test
    public void showMoreButtonAndScrollingToTheBottomAppendOlderNews() throws Exception {
        MainActivity activity = startMainActivity();
        final View page = pageView(activity, 0);
        page.findViewById(R.id.showMoreButton).performClick();
        // The button appends ten older news to the first seven, and index 7 is the first appended
        // one.
        waitFor(() -> newsItems(page).size() == 17);
        assertEquals(1764964000, newsItems(page).get(7).getNewsEntity().getDate());

        // onScrollChanged fires only once the content is taller than the view, so the test waits
        // for that before scrolling far past the end. The scroll clamps to the bottom and appends
        // ten more news.
        waitFor(() -> ((NewsListScrollView) page.findViewById(R.id.newsListScrollView)).isContentOverflowed());
        page.findViewById(R.id.newsListScrollView).scrollTo(0, 100000);
        waitFor(() -> newsItems(page).size() == 27);
    }

    @Test
    public void pageResumedAfterSettingsChangeReloadsWithTheNewSettings() throws Exception {
        MainActivity activity = startMainActivity();
        Preferences.setDownloadImages(false);
        Preferences.setFontSize(FontSizeList.getSizeByPosition(2));
        // Pausing and resuming makes the page reload with the changed settings.
        mainController.pause().resume();
        final View page = pageView(activity, 0);
        waitFor(() -> isLoaded(page) && findAll(page.findViewById(R.id.mainNewsListContainer), NewsItemComponent.class).size() == 3);
        // With images off, the three main news render as plain items, so no MainNewsItemComponent
        // remains.
        assertEquals(0, findAll(page, MainNewsItemComponent.class).size());
        TextView title = newsItems(page).get(0).findViewById(R.id.newsTitle);
        // Font size position 2 is 19 sp, and getTextSize returns pixels: 19 at scaledDensity 1.0,
        // or 38 at 2.0.
        assertEquals(19 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01);
    }

    @Test
    public void offlinePagesShowStoredNewsAndTellTheUserOnce() throws Exception {
        MainActivity activity = startMainActivity();
        stopServer();
        Preferences.setCacheTheNews(true);
        // Resuming after the server stops makes both pages fall back to stored news.
        mainController.pause().resume();
        final View main = pageView(activity, 0);
        final View region = pageView(activity, 1);
        waitFor(() -> isLoaded(main) && isLoaded(region) && newsItems(region).size() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.newsFromCacheText).getVisibility());
        assertEquals(View.VISIBLE, region.findViewById(R.id.newsFromCacheText).getVisibility());
        assertEquals(10, newsItems(main).size());
        // Two pages fail, yet the connection toast appears exactly once, shown through a custom
        // view with toastText.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Нет связи с сервером новостей", ShadowToast.getTextOfLatestToast());
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
        assertEquals("Нет связи с сервером новостей", toastText.getText().toString());
    }

    @Test
    public void emptyPageOfflineSaysSoAndItsReloadButtonRestartsTheMainScreen() throws Exception {
        // With the server down before the first load, page 0 has no news to show, so it shows the
        // not-found text.
        stopServer();
        MainActivity activity = startMainActivity();
        View page = pageView(activity, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notFoundText).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.notFoundText)).getText().toString().startsWith("Связь с сервером не установлена"));

        page.findViewById(R.id.reloadButton).performClick();
        // Reload finishes this activity and starts a new MainActivity.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void stoppedRegionPageDeletesItsNonFavoriteNewsWithCachingOff() throws Exception {
        final MainActivity activity = startMainActivity();
        final NewsTableModel table = new NewsTableModel(activity);
        NewsEntity favorite = table.findById(1001);
        // Removing the news from favourites first and then setting the flag through updateEntity
        // leaves news 1001 stored with favourite flag 1.
        Application.getNewsModel().removeNewsFromFavorites(favorite);
        favorite.setFavorite(1);
        Application.getNewsModel().updateEntity(favorite);
        Preferences.setCacheTheNews(false);

        mainController.pause().stop();
        // Stopping with caching off deletes non-favourite news such as 1011 in the background, so
        // the test waits; favourite 1001 and news 1000 must survive.
        waitFor(() -> table.findById(1011) == null);
        assertNotNull(table.findById(1001));
        assertNotNull(table.findById(1000));
    }
}
