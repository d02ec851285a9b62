/*
 * Shows one news item in full, identified by the news id and the region name passed in the
 * starting intent. Setup happens in onStart rather than onCreate, so each return to the foreground
 * rereads the intent, sets the region header and the favorite icon, then asks the news model for
 * the item. When the model hands the item back through the visitor callback, it is drawn, the
 * favorite and share buttons are wired to it, and a related-news list is started for it. Favorite
 * changes are saved through the model and shown on the button icon.
 */
package org.jallenia.canews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.Libs.VisitorNewsEntity;
import org.jallenia.canews.View.NewsFullViewItemComponent;
import org.jallenia.canews.View.NewsList.SimpleNewsListComponent;

/**
 *
 * Class Activity for displaing full text of one news item, exepting fullViewRegionName label
 *
 */
public class NewsFullViewActivity extends CommonActivity {

    private NewsPageDefinition regionNewsPageDefinition;
    private TextView fullViewRegionName;
    private LinearLayout fullViewNewsContainer;
    private Intent intent;
    private NewsFullViewItemComponent newsFullViewItemComponent;

    private ImageButton shareButton;
    private ImageButton favoriteButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.news_full_view);

        super.onCreate(savedInstanceState);

        trackToAki();
    }

    @Override
    protected void onStart(){
        super.onStart();

        intent = getIntent();

        fullViewNewsContainer = (LinearLayout) findViewById(R.id.fullViewNewsContainer);
        // The region name from the intent picks the page definition used both for the header label
        // and for the related-news list.
        regionNewsPageDefinition = NewsPageDefinitionList.getPageDefinitionByRegion(intent.getStringExtra("newsRegion"));

        fullViewRegionName = (TextView) findViewById(R.id.fullViewRegionName);
        fullViewRegionName.setText(regionNewsPageDefinition.title);
        fullViewRegionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application.switchToNewsListPage(regionNewsPageDefinition);
            }
        });

        favoriteButton = (ImageButton) findViewById(R.id.favorite_status_change_button);
        shareButton = (ImageButton) findViewById(R.id.shareButton);

        // An intent without a newsId extra falls back to id 0.
        long newsId = intent.getLongExtra("newsId", 0);
        // The icon is set from the stored favorite state before the item arrives, so it is correct
        // even while the callback is pending.
        actualizeFavoriteButton(Application.getNewsModel().isNewsInFavorites(newsId));
        Application.getNewsModel().getNewsItem(newsId, new VisitorNewsEntity() {
            @Override
            public void run(final NewsEntity newsEntity) {

                // Отрисовываем новость
                fullViewNewsContainer.removeAllViewsInLayout();
                // A fresh item view replaces whatever an earlier onStart left in the container, so
                // repeated starts do not stack copies.
                newsFullViewItemComponent = new NewsFullViewItemComponent(Application.getCurrentActivity());
                newsFullViewItemComponent.setTitle(newsEntity.getTitle());
                newsFullViewItemComponent.setFullText(newsEntity.getText());
                newsFullViewItemComponent.setImagesList(newsEntity.getImageAsList());

                SimpleDateFormat newsDateFormatter = new SimpleDateFormat("HH:mm dd MMM");
                // The stored date is read as seconds and scaled to the milliseconds Date expects,
                // e.g. 60 becomes 60000; the pattern gives text like 14:05 03 Mar in an English
                // locale.
                newsFullViewItemComponent.setDate(newsDateFormatter.format(new Date(newsEntity.getDate() * 1000L)));

                fullViewNewsContainer.addView(newsFullViewItemComponent);


                // Favorite button
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleFavoriteStatus(newsEntity);

                        // Checked after toggleFavoriteStatus, so the toast reports the new state:
                        // 1 means just added, and anything else means just removed.
                        if(newsEntity.getFavorite() == 1){
                            Application.showToast("Добавлено в Избранное");
                        }
                        else{
                            Application.showToast("Удалено из Избранного");
                        }
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareNews(newsEntity);
                    }
                });

                // display additional news
                displayAdditionalNewsList(newsEntity);
            }

        });
    }


    /**
     * Called only from onCreate, so the screen view is reported once per creation, not on every
     * onStart.
     */
    public void trackToAki(){


        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Просмотр Новостей");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Отображает на странице дополнительный блок с новостями
     * для новости additionalForNews
     *
     * @param additionalForNews
     */
    private void displayAdditionalNewsList(NewsEntity additionalForNews){

        // The related-news list is found in the activity layout, not inside the item view, and is
        // restarted on each onStart with the current item.
        SimpleNewsListComponent additionalNewsList = (SimpleNewsListComponent) findViewById(R.id.additionalNewsList);

        additionalNewsList.start(Application.getCurrentActivity(), regionNewsPageDefinition, additionalForNews);
    }


    private void shareNews(NewsEntity newsEntity){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, newsEntity.getTitle() + "\nПодробнее://http://news-portal.example/news:" + newsEntity.getId()+ "/");
        sendIntent.setType("text/plain");
        // A chooser with no title lets the user pick which app shares the title and link text.
        startActivity(Intent.createChooser(sendIntent, null));
    }


    /**
     * Flips the flag, where 1 means favorite: 1 becomes 0 and any other value becomes 1. The
     * entity is saved through the model before the icon is updated.
     */
    protected void toggleFavoriteStatus(NewsEntity newsEntity){


        newsEntity.setFavorite(newsEntity.getFavorite() == 1 ? 0 : 1);

        Application.getNewsModel().updateEntity(newsEntity);

        actualizeFavoriteButton(newsEntity.getFavorite() == 1);
    }


    protected void actualizeFavoriteButton(boolean isFavorite){

        if(isFavorite){
            favoriteButton.setImageResource(R.drawable.favorite_applyed_button);
        }
        else{
            favoriteButton.setImageResource(R.drawable.favorite_add_button);
        }
    }
}
