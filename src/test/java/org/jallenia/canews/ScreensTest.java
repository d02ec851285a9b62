package org.jallenia.canews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.DB.NewsTableModel;
import org.jallenia.canews.Libs.Data.FontSizeList;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.Libs.NewsDataAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestCase {

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void favoritesScreenListsFavoritesAndRemovesTheCheckedOnesAfterConfirmation() throws Exception {
        MainActivity activity = startMainActivity();
        NewsTableModel table = new NewsTableModel(activity);
        for (long id : new long[] {1002, 1004}) {
            NewsEntity news = table.findById(id);
            news.setFavorite(1);
            Application.getNewsModel().updateEntity(news);
        }
        final FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final View root = favorites.getWindow().getDecorView();
        waitFor(() -> newsItems(root).size() == 2);

        favorites.findViewById(R.id.trashButton).performClick();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favoriteButtonsContainer).getVisibility());
        favorites.findViewById(R.id.favoriteButtonForCancelRemoving).performClick();
        assertEquals(View.GONE, favorites.findViewById(R.id.favoriteButtonsContainer).getVisibility());
        assertEquals(View.GONE, newsItems(root).get(0).findViewById(R.id.newsCheckBoxContainer).getVisibility());

        favorites.findViewById(R.id.trashButton).performClick();
        newsItems(root).get(0).performClick();
        assertTrue(newsItems(root).get(0).isChecked());
        favorites.findViewById(R.id.favoriteButtonForRemoveCheckedItems).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> newsItems(root).size() == 1);
        assertEquals(1004, newsItems(root).get(0).getNewsEntity().getId());
        assertEquals(0, table.findById(1002).getFavorite());
    }

    @Test
    public void searchChecksThePhraseListsResultsAndSaysWhenNothingIsFound() throws Exception {
        startMainActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View root = search.getWindow().getDecorView();
        EditText phrase = search.findViewById(R.id.searchPhraseEditText);
        assertEquals("", phrase.getText().toString());

        phrase.setText("мо");
        search.findViewById(R.id.sendSearchRequestButton).performClick();
        assertEquals("Поисковая фраза должна быть не менее 3-х символов", ShadowToast.getTextOfLatestToast());

        phrase.setText("мост");
        search.findViewById(R.id.sendSearchRequestButton).performClick();
        waitFor(() -> isLoaded(root) && newsItems(root).size() == 4);
        assertTrue(title(newsItems(root).get(0)).contains("мост"));

        phrase.setText("вулкан");
        search.findViewById(R.id.sendSearchRequestButton).performClick();
        final TextView notFound = search.findViewById(R.id.notFoundText);
        waitFor(() -> isLoaded(root) && notFound.getVisibility() == View.VISIBLE);
        assertTrue(notFound.getText().toString().startsWith("Ничего не найдено"));

        stopServer();
        search.findViewById(R.id.sendSearchRequestButton).performClick();
        waitFor(() -> notFound.getText().toString().startsWith("Для поиска новостей требуется подключение"));
    }

    @Test
    public void searchResultMarkedFavoriteShowsOnTheFavoritesScreen() throws Exception {
        startMainActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.searchPhraseEditText)).setText("мост");
        search.findViewById(R.id.sendSearchRequestButton).performClick();
        waitFor(() -> isLoaded(root) && newsItems(root).size() == 4);

        newsItems(root).get(3).performClick();
        final NewsFullViewActivity fullView = Robolectric.buildActivity(NewsFullViewActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> isLoaded(fullView.findViewById(R.id.additionalNewsList)));
        fullView.findViewById(R.id.favorite_status_change_button).performClick();

        final View favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> newsItems(favorites).size() == 1);
        assertEquals(1030, newsItems(favorites).get(0).getNewsEntity().getId());
    }

    @Test
    public void settingsStoreEachChoiceAndHideTheAmountRowWithCachingOff() throws Exception {
        startMainActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.menuButton).getVisibility());
        View row = settings.findViewById(R.id.RowForAmountCachedNewsPerCountry);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.AmountCachedNewsPerCountrySpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.fonsSizeSpinner)).getSelectedItemPosition());

        settings.findViewById(R.id.CacheTheNewsToggle).performClick();
        assertFalse(Preferences.getCacheTheNews());
        assertEquals(View.GONE, row.getVisibility());
        settings.findViewById(R.id.DownloadImagesToggle).performClick();
        assertFalse(Preferences.getDownloadImages());

        ((Spinner) settings.findViewById(R.id.AmountCachedNewsPerCountrySpinner)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.fonsSizeSpinner)).setSelection(0);
        waitFor(() -> Preferences.getAmountCachedNewsPerRegion() == 100);
        assertEquals(FontSizeList.fontSizeVariant.small, Preferences.getFontSize().getFontVariant());

        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutOpensTheStorePageAndSharesTheAppText() throws Exception {
        startMainActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rateUsTitle).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=org.jallenia.canews", rate.getDataString());

        about.findViewById(R.id.shareUsTitle).performClick();
        Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=org.jallenia.canews"));
    }

    @Test
    public void drawerAndHeaderReachEveryPageAndScreen() throws Exception {
        MainActivity activity = startMainActivity();
        activity.findViewById(R.id.menuButton).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the animation step that drawing runs on a phone
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView list = activity.findViewById(R.id.drawerList);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("ИЗБРАННОЕ", list.getAdapter().getItem(7));
        list.performItemClick(null, 3, 3);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.Pager)).getCurrentItem());
        list.performItemClick(null, 7, 7);
        assertEquals(FavoriteActivity.class.getName(), startedClass(activity));
        list.performItemClick(null, 8, 8);
        assertEquals(SettingActivity.class.getName(), startedClass(activity));
        list.performItemClick(null, 9, 9);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchActivity.class.getName(), startedClass(activity));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.backButton).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void everyScreenSendsItsScreenViewHit() throws Exception {
        startMainActivity();
        Robolectric.buildActivity(FavoriteActivity.class).setup();
        Robolectric.buildActivity(SearchActivity.class).setup();
        Robolectric.buildActivity(SettingActivity.class).setup();
        Robolectric.buildActivity(AboutActivity.class).setup();
        Robolectric.buildActivity(NewsFullViewActivity.class, new Intent().putExtra("newsId", 1000L).putExtra("newsRegion", "Казахстан")).setup();
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.append(item.msg);
        }
        for (String screen : new String[] {"Список новостей", "Избранное", "Поиск", "Настройки", "О Приложении", "Просмотр Новостей"}) {
            assertTrue(screen, hits.toString().contains("hitType=screenview, screenName=" + screen));
        }
    }

    @Test
    public void answerThatIsNotJsonShowsTheErrorAlert() throws Exception {
        startMainActivity();
        assertEquals(0, NewsDataAdapter.convertJsonToNewsList("<html>502</html>").getAllNews().size());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Произошла ошибка", shadowOf(alert).getTitle().toString());
    }
}
