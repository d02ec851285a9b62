/*
 * Runs a text search over the news. A phrase of at least three characters is stored on the news
 * model and shown through the list component, which is started on the first valid search and
 * reloaded after that. The screen view and each accepted phrase are reported to analytics, and the
 * input field is cleared on creation and on every resume.
 */
package org.jallenia.canews;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.View.NewsList.NewsListComponent;

/**
 * Activity поиска по новостям
 *
 */
public class SearchActivity extends CommonActivity {


    private NewsListComponent newsListComponent;
    private ImageButton sendSearchRequestButton;
    private EditText searchPhraseEditText;
    private String searchingText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search);
        super.onCreate(savedInstanceState);

        newsListComponent = (NewsListComponent) findViewById(R.id.newsListComponent);

        sendSearchRequestButton = (ImageButton) findViewById(R.id.sendSearchRequestButton);
        searchPhraseEditText = (EditText) findViewById(R.id.searchPhraseEditText);

        sendSearchRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchPhrase = searchPhraseEditText.getText().toString();

                // The phrase is remembered even when it is rejected as too short.
                searchingText = searchPhrase;

                // For example, "ab" only shows a toast, while "abc" runs the search.
                if(searchPhrase.length() < 3) {
                    Application.showToast("Поисковая фраза должна быть не менее 3-х символов");
                }
                else{
                    // The phrase must be set on the model before start or reload so the list
                    // queries with it.
                    Application.getNewsModel().setCurrentSearchPhrase(searchPhrase);

                    if(!newsListComponent.isStarted()){
                        newsListComponent.start(Application.getCurrentActivity(), NewsPageDefinitionList.getPageDefinitionForSearchPage());
                    }
                    else{
                        newsListComponent.reload();
                    }
                    trackToAki(searchPhrase);
                }
            }
        });

        // searchingText is still empty here, so only the screen view is sent, not a search event.
        trackToAki(searchingText);

        reset();
    }

    @Override
    public void onResume(){
        super.onResume();
        // onResume also runs right after onCreate, so the field is cleared then as well as after
        // returning from another screen.
        reset();
    }

    public void trackToAki(String searchingText){


        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Поиск");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        if(!searchingText.isEmpty()){
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Search")
                    .setAction("phrase")
                    .setLabel("Поиск: " + searchingText)
                    .build());
        }
    }

    private void reset(){
        searchPhraseEditText.setText("");
    }
}
