/*
 * Robolectric tests of the full news view, run against the news server that AppTestCase starts.
 * Each test starts MainActivity, follows the intent started by a tapped item into a
 * NewsFullViewActivity built from that intent, and checks texts, images, the region's other news,
 * the favourite toggle, sharing and the not-found alert.
 */
package org.jallenia.canews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jallenia.canews.Libs.DB.NewsTableModel;
import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FullViewTest extends AppTestCase {

    /** Taps the first regular item of the main page and opens the full view it asks for. */
    private NewsFullViewActivity openFirstRegularNews(MainActivity activity) throws Exception {
        newsItems(pageView(activity, 0)).get(0).performClick();
        // Robolectric records started intents instead of launching them, so the full view is built
        // by hand from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final NewsFullViewActivity fullView = Robolectric.buildActivity(NewsFullViewActivity.class, intent).setup().get();
        // Waits for the progress bar of the additional list to hide, since that list loads on its
        // own.
        waitFor(() -> isLoaded(fullView.findViewById(R.id.additionalNewsList)));
        return fullView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewsWithImagesAndItsRegionsOtherNews() throws Exception {
        MainActivity activity = startMainActivity();
        NewsFullViewActivity fullView = openFirstRegularNews(activity);

        assertEquals("КАЗАХСТАН", text(fullView.getWindow().getDecorView(), R.id.fullViewRegionName));
        assertEquals("В столице прошёл международный форум (Казахстан)", text(fullView.getWindow().getDecorView(), R.id.fullViewNewsTitle));
        assertEquals("Текст с неразрывным пробелом: подробности позже.", text(fullView.getWindow().getDecorView(), R.id.fullViewNewsFullText));
        assertFalse(text(fullView.getWindow().getDecorView(), R.id.fullViewNewsDate).isEmpty());
        final ImageView image = (ImageView) ((LinearLayout) fullView.findViewById(R.id.fullViewImageListContainer)).getChildAt(0);
        // Images arrive through their own load, so the check waits until the first image view
        // holds a decoded bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        View additional = fullView.findViewById(R.id.additionalNewsList);
        // Nine other news from the same region fill the list, and the opened news 1002 is never
        // among them.
        assertEquals(9, newsItems(additional).size());
        for (NewsItemComponent item : newsItems(additional)) {
            assertEquals("Казахстан", item.getNewsEntity().getRegion());
            assertTrue(item.getNewsEntity().getId() != 1002);
        }

        newsItems(additional).get(0).performClick();
        // Intents come back in start order: the full view for news 1000 first, then MainActivity.
        Intent next = shadowOf(fullView).getNextStartedActivity();
        assertEquals(1000, next.getLongExtra("newsId", 0));
        next = shadowOf(fullView).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        fullView.findViewById(R.id.fullViewRegionName).performClick();
        // Tapping the region name moves the main pager to that region's page, which is position 2
        // for Kazakhstan.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.Pager)).getCurrentItem());
    }

    @Test
    public void favoriteButtonTogglesTheStoredFlagInOneTapAndShareSendsTitleAndLink() throws Exception {
        MainActivity activity = startMainActivity();
        NewsFullViewActivity fullView = openFirstRegularNews(activity);
        ImageButton favorite = fullView.findViewById(R.id.favorite_status_change_button);
        favorite.performClick();
        // A single tap must store the flag, switch the icon and show the added toast.
        assertEquals("Добавлено в Избранное", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_applyed_button, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        assertEquals(1, new NewsTableModel(activity).findById(1002).getFavorite());

        // Opening the news again reads the stored flag, so the icon starts in the applied state
        // before the second tap clears it.
        fullView = openFirstRegularNews(activity);
        favorite = fullView.findViewById(R.id.favorite_status_change_button);
        assertEquals(R.drawable.favorite_applyed_button, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorite.performClick();
        assertEquals("Удалено из Избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite_add_button, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        assertEquals(0, new NewsTableModel(activity).findById(1002).getFavorite());

        fullView.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(fullView).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, the details label, then the news link with id
        // 1002.
        assertEquals("В столице прошёл международный форум (Казахстан)\nПодробнее://http://news-portal.example/news:1002/",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownNewsWhileOfflineShowsTheNotFoundAlert() throws Exception {
        startMainActivity();
        // The server goes down after the main screen has stored its news, so id 999, which is
        // absent from storage, can be found neither locally nor from the server.
        stopServer();
        Intent intent = new Intent().putExtra("newsId", 999L).putExtra("newsRegion", "Казахстан");
        Robolectric.buildActivity(NewsFullViewActivity.class, intent).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Новость не найдена", shadowOf(alert).getTitle().toString());
    }
}
