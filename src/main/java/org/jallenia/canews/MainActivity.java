/*
 * Builds the main screen: it prepares the page definitions, the font sizes and the news model,
 * then sets up the swipeable pager of news pages and reports a screen view.
 */
package org.jallenia.canews;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.FontSizeList;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.View.CountryPager.Pager;

public class MainActivity extends CommonActivity {

    /**
     * Static so switchToPagerPage can be called without an instance; it holds the pager of the
     * most recently created MainActivity and is null until onCreate has run.
     */
    protected static ViewPager mNewsPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.main);

        super.onCreate(savedInstanceState);

        NewsPageDefinitionList.init();
        FontSizeList.init();
        Application.initializeNewsModel();

        mNewsPager = (ViewPager) findViewById(R.id.Pager);

        Pager.initialize(mNewsPager, getSupportFragmentManager());

        trackToAki();
    }


    public void trackToAki(){


        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Список новостей");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void switchToPagerPage(int regionIndex){

        // regionIndex is a pager page position, e.g. 0 selects the first page.
        mNewsPager.setCurrentItem(regionIndex);
    }
}
