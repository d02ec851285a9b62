/*
 * Shows a plain list of news for one page definition, leaving out the entry whose id matches a
 * given item. start inflates the layout and begins a single load; there is no reload, paging or
 * refresh. The fetch runs on a low-priority background thread that waits on this class's own
 * static flag, separate from NewsListComponent's, then posts rendering to the main thread, where
 * the flag is released once the items are added.
 */
package org.jallenia.canews.View.NewsList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.NewsList;
import org.jallenia.canews.Libs.VisitorNewsList;
import org.jallenia.canews.R;
import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;

public class SimpleNewsListComponent extends FrameLayout {
    private Context context;
    private LinearLayout regularNewsListContainer;
    private ProgressBar progress_bar;

    private boolean isStarted = false;

    private NewsPageDefinition newsPageDefinition;
    private NewsEntity exceptNewsItem;
    private static final AtomicBoolean isAnyPageReloadingNow = new AtomicBoolean(false);

    public SimpleNewsListComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleNewsListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleNewsListComponent(Context context) {
        super(context);
    }

    /**
     * exceptNewsItem must be non-null whenever the fetched list has items, because displayNewsList
     * calls getId on it for every entry.
     */
    public void start(Context context, NewsPageDefinition newsPageDefinition, NewsEntity exceptNewsItem) {
        inflate(context, R.layout.simple_news_list, this);
        this.context = context;
        isStarted = true;

        this.newsPageDefinition = newsPageDefinition;
        this.exceptNewsItem = exceptNewsItem;

        regularNewsListContainer = findViewById(R.id.regularNewsListContainer);
        progress_bar = findViewById(R.id.progress_bar);

        loadAndDisplayPageContent();
    }

    public boolean isStarted() {
        return isStarted;
    }

    private void loadAndDisplayPageContent() {
        showProgressbar();

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                while (!isAnyPageReloadingNow.compareAndSet(false, true)) {
                    try {
                        this.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Application.systemErrorAlert("Unexpected behaviour: " + e.getMessage());
                    }
                }

                Application.getNewsModel().getNews(newsPageDefinition, new VisitorNewsList() {
                    public void run(final NewsList Result) {
                        // Rendering must run on the main looper since it changes views, and the
                        // page is cleared only after the result arrives.
                        new Handler(Looper.getMainLooper()).post(new Runnable() { // offsite code to MainThread
                            public void run() {
                                hideProgressbar();
                                clearPage();
                                displayNewsList(Result);
                                isAnyPageReloadingNow.set(false);
                            }
                        });
                    }
                });
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void clearPage() {
        regularNewsListContainer.removeAllViewsInLayout();
    }

    private void hideProgressbar() {
        progress_bar.setVisibility(GONE);
    }

    private void showProgressbar() {
        progress_bar.setVisibility(VISIBLE);
    }

    /**
     * A null or empty result shows nothing, since onNewsNotFound has no body. Otherwise every
     * regular-section entry is added except the one whose id matches exceptNewsItem, and no main
     * section is used, so null is passed in place of a main list.
     */
    private void displayNewsList(final NewsList newsList) {
        NewsEntity newsEntity;

        if (newsList == null || newsList.getAllNews().size() == 0) {
            onNewsNotFound();
        }
        else {
            Iterator<NewsEntity> iterator = newsList.getNewsListForRegularSection(null).iterator();
            while (iterator.hasNext()) {
                newsEntity = iterator.next();
                if (exceptNewsItem.getId() != newsEntity.getId()) {
                    placeNewsInRegularSection(newsEntity);
                }
            }
        }
    }

    private void onNewsNotFound() {
    }

    private void placeNewsInRegularSection(NewsEntity newsEntity) {
        NewsItemComponent newsItemComponent = new NewsItemComponent(this.context, newsEntity);
        regularNewsListContainer.addView(newsItemComponent);
    }
}
