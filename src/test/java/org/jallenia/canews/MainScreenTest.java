package org.jallenia.canews;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;
import org.junit.Test;

public class MainScreenTest extends AppTestCase {

    @Test
    public void showsSevenTitledPagesWithNews() throws Exception {
        final MainActivity activity = startMainActivity();
        ViewPager pager = activity.findViewById(R.id.Pager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("ГЛАВНАЯ", pager.getAdapter().getPageTitle(0));
        waitFor(() -> findAll(activity.findViewById(R.id.regularNewsListContainer), NewsItemComponent.class).size() > 0);
        System.out.println("items: " + findAll(activity.findViewById(R.id.regularNewsListContainer), NewsItemComponent.class).size());
    }
}
