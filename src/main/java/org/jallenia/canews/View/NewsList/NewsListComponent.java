/*
 * Builds a scrolling news page for one page definition: start inflates the layout, looks up its
 * views and kicks off the first load, and onResume, swipe-to-refresh and a reload button trigger
 * later reloads. Each load runs on a low-priority background thread that waits on a class-wide
 * flag, so only one instance of this class fetches its first page at a time, and then posts the
 * result to the main thread for rendering. Older news is paged in by date from the oldest regular
 * item shown, either through the "show more" button or when the list is scrolled to the bottom.
 * Edit-mode methods act only on the regular section's item views.
 */
package org.jallenia.canews.View.NewsList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.Libs.NewsList;
import org.jallenia.canews.Libs.VisitorNewsList;
import org.jallenia.canews.R;
import org.jallenia.canews.View.NewsList.NewsItem.MainNewsItemComponent;
import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;
import org.jallenia.canews.View.robototext.widget.RobotoTextView;

public class NewsListComponent extends FrameLayout {
    private Context context;
    private LinearLayout mainNewsListContainer;
    private LinearLayout regularNewsListContainer;
    private ProgressBar progress_bar;
    private Button showMoreButton;
    private NewsListScrollView newsListScrollView;

    private boolean isStarted = false;
    private boolean isOnRefreshListenerAssigned = false;

    private NewsPageDefinition newsPageDefinition;
    /**
     * Oldest regular news currently shown; its date is the cursor for the next older-news request,
     * and while it is null scrolling to the bottom loads nothing.
     */
    private NewsEntity olderDisplayedRegularNews;
    /**
     * Keeps the scroll-to-bottom listener from starting a second older-news load while one is in
     * flight.
     */
    private boolean isLoadingAndDisplayingOlderNewsInProgress = false;
    /**
     * Static, so it is shared by every instance of this class and lets only one page run its
     * initial load at a time; it is cleared on the main thread after the result is rendered.
     */
    private static final AtomicBoolean isAnyPageReloadingNow = new AtomicBoolean(false);

    public NewsListComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListComponent(Context context) {
        super(context);
    }

    private RobotoTextView notFoundText;
    private RobotoTextView newsFromCacheText;
    private SwipeRefreshLayout swipeRefresh;
    private ImageButton reloadButton;

    /**
     * Must be called once before any other public method, since every view field is only set here.
     * The refresh deadline is set before the first load so that onResume can later compare against
     * it.
     */
    public void start(Context context, NewsPageDefinition newsPageDefinition) {
        try {
            inflate(context, R.layout.news_list, this);
            this.context = context;
            isStarted = true;
            startedWithPreferencesVersion = Preferences.getPreferencesVersion();

            this.newsPageDefinition = newsPageDefinition;
            mainNewsListContainer = findViewById(R.id.mainNewsListContainer);
            regularNewsListContainer = findViewById(R.id.regularNewsListContainer);
            progress_bar = findViewById(R.id.progress_bar);
            showMoreButton = findViewById(R.id.showMoreButton);
            newsListScrollView = findViewById(R.id.newsListScrollView);
            notFoundText = findViewById(R.id.notFoundText);
            newsFromCacheText = findViewById(R.id.newsFromCacheText);
            reloadButton = findViewById(R.id.reloadButton);
            swipeRefresh = findViewById(R.id.swipeRefresh);

            swipeRefresh.setColorSchemeResources(R.color.dark_blue);
            swipeRefresh.setProgressBackgroundColor(R.color.light_blue);

            showMoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreNews();
                }
            });

            setNewNextUpdateTime();
            loadAndDisplayPageContent();

            reloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Application.reloadApp();
                }
            });
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            return;
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Only region pages ask the model to trim their cached news when the page is removed; other
     * page types keep theirs.
     */
    public void onStop() {
        Log.i("Page Removed", this.newsPageDefinition.title);

        if (newsPageDefinition.type == NewsPageDefinition.Types.RegionPage) {
            Application.getNewsModel().removeOverCachedNews(newsPageDefinition);
        }
    }

    /**
     * Preferences version seen at the last start or reload; a different current version means
     * settings changed and the page is stale.
     */
    private int startedWithPreferencesVersion;
    /**
     * Zero until start runs, which keeps the time test in isNeedToReloadOnResume from firing
     * before the page has loaded once.
     */
    private long nextUpdateTime = 0;
    /**
     * Reloads when settings changed or the randomized refresh deadline has passed, and otherwise
     * only logs.
     */
    public void onResume() {
        if (isNeedToReloadOnResume()) {
            reload();
        }
        else {
            Log.i("Page Resumed", String.valueOf(newsPageDefinition.title));
        }
    }

    private boolean isNeedToReloadOnResume() {
        return startedWithPreferencesVersion != Preferences.getPreferencesVersion()
                ||
                (nextUpdateTime > 0 && new Date().getTime() > nextUpdateTime);
    }

    /**
     * The cache notice is hidden here because clearPage leaves it alone; the version and deadline
     * are reset before loading so an onResume during the load doesn't trigger a second one.
     */
    public void reload() {
        newsFromCacheText.setVisibility(View.GONE);

        startedWithPreferencesVersion = Preferences.getPreferencesVersion();
        setNewNextUpdateTime();
        Log.i("Page Reloaded", String.valueOf(newsPageDefinition.title));
        clearPage();
        loadAndDisplayPageContent();
    }

    /**
     * Deadline is 10 minutes plus a random 0 to 299,999 ms: at time 1,000,000 ms it lands between
     * 1,600,000 and 1,899,999, so pages started together don't all refresh at once.
     */
    private void setNewNextUpdateTime() {
        nextUpdateTime = new Date().getTime()
                + ((10*60) * 1000) + new Random().nextInt((5*60) * 1000);
    }

    /**
     * The progress bar is shown at once on the calling thread, and the fetch runs off the main
     * thread.
     */
    private void loadAndDisplayPageContent() {
        showProgressbar();

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                // Polls every 100 ms on this low-priority thread until no other page is loading, and
                // marks this load as in flight in the same atomic step.
                while (!isAnyPageReloadingNow.compareAndSet(false, true)) {
                    try {
                        this.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Application.systemErrorAlert("Unexpected behaviour: " + e.getMessage());
                    }
                }

                // The visitor may run off the main thread, so rendering is posted to the main
                // looper because views can only be touched there.
                Application.getNewsModel().getNews(newsPageDefinition, new VisitorNewsList() {
                    public void run(final NewsList Result) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() { // offsite code to MainThread
                            public void run() {
                                hideProgressbar();
                                // Clearing happens only after the result arrives, so the old
                                // content stays visible while the fetch runs.
                                clearPage();
                                determineOlderDisplayedNews(Result);
                                displayNewsList(Result);
                                // The flag is released only after rendering, which makes the next
                                // waiting page start its fetch after this one is drawn.
                                isAnyPageReloadingNow.set(false);
                                // The scroll listener is set again after every load, replacing the
                                // previous one; the refresh listener is set only once, guarded by
                                // its flag.
                                assignOnScrollListener();
                                assignOnRefreshListener();
                                // Runs last, so the overflow check sees the views just added.
                                displayShowMoreButtonIfNeed(Result);
                            }
                        });
                    }
                });
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private void assignOnRefreshListener() {
        if (!isOnRefreshListenerAssigned) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once because reload shows the component's own
                    // progress bar.
                    swipeRefresh.setRefreshing(false);
                    reload();
                }
            });
            isOnRefreshListenerAssigned = true;
        }
    }

    private void assignOnScrollListener() {
        newsListScrollView.setOnScrollToBottomListener(new Runnable() {
            @Override
            public void run() {
                if (!isLoadingAndDisplayingOlderNewsInProgress && olderDisplayedRegularNews != null) {
                    showMoreNews();
                }
            }
        });
    }

    private void showMoreNews() {
        showMoreButton.setVisibility(View.GONE);
        showProgressbar();
        loadAndDisplayOlderNews();
    }

    /**
     * Reads olderDisplayedRegularNews on the worker thread, and the in-progress flag is cleared
     * only after the older items are added on the main thread.
     */
    private void loadAndDisplayOlderNews() {
        isLoadingAndDisplayingOlderNewsInProgress = true;

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                Application.getNewsModel().getOlderNews(
                        newsPageDefinition, olderDisplayedRegularNews.getDate(),
                        new VisitorNewsList() {
                            public void run(final NewsList Result) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() { // offsite code to MainThread
                                    public void run() {
                                        hideProgressbar();
                                        determineOlderDisplayedNews(Result);
                                        displayOlderNews(Result);
                                        displayShowMoreButtonIfNeed(Result);
                                        isLoadingAndDisplayingOlderNewsInProgress = false;
                                    }
                                });
                            }
                        }
                );
            }
        };
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * An empty result leaves the cursor unchanged, so the next request uses the same date again.
     */
    private void determineOlderDisplayedNews(NewsList olderRenderedNewsList) {
        if (olderRenderedNewsList.getAllNews().size() > 0) {
            olderDisplayedRegularNews = olderRenderedNewsList.getOlderRegularNews();
        }
    }

    /**
     * The cache notice and show-more button are not touched here; reload and
     * displayShowMoreButtonIfNeed handle them.
     */
    private void clearPage() {
        reloadButton.setVisibility(View.GONE);
        mainNewsListContainer.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        mainNewsListContainer.removeAllViewsInLayout();
        regularNewsListContainer.removeAllViewsInLayout();
    }

    private void hideProgressbar() {
        progress_bar.setVisibility(GONE);
    }

    private void showProgressbar() {
        progress_bar.setVisibility(VISIBLE);
    }

    /**
     * Empty results go to onNewsNotFound. Otherwise up to maxNewsForMainSection items go to the
     * main section, which is made visible only when it gets at least one item, and the regular
     * section is filled from getNewsListForRegularSection, which is given the main list.
     */
    private void displayNewsList(final NewsList newsList) {
        NewsEntity newsEntity;

        if (newsList.getAllNews().size() == 0) {
            onNewsNotFound();
        }
        else {
            // The "from cache" notice appears only when the list came from the cache and the page
            // definition allows caching.
            if (newsList.getSource() == NewsList.Source.Cache && newsPageDefinition.isCacheable()) {
                newsFromCacheText.setVisibility(View.VISIBLE);
            }

            List<NewsEntity> mainList = newsList.getNewsListForMainSection(newsPageDefinition.maxNewsForMainSection);

            if (mainList.size() > 0) {
                mainNewsListContainer.setVisibility(View.VISIBLE);
            }

            Iterator<NewsEntity> iterator = mainList.iterator();
            while (iterator.hasNext()) {
                newsEntity = iterator.next();
                placeNewsInMainSection(newsEntity);
            }

            iterator = newsList.getNewsListForRegularSection(mainList).iterator();
            while (iterator.hasNext()) {
                newsEntity = iterator.next();
                placeNewsInRegularSection(newsEntity); // добавляем на страницу описание новости
            }
        }
    }

    /**
     * An empty search result hides the button. Otherwise it shows only when the content is too
     * short to scroll, so scroll-to-bottom can never fire, and the model reports more portions;
     * scrollable lists rely on the scroll listener instead.
     */
    private void displayShowMoreButtonIfNeed(NewsList newsList)
    {
        Log.i("isContentOverflowed", String.valueOf(newsListScrollView.isContentOverflowed()));
        if (newsList.getAllNews().size() == 0 &&
                newsPageDefinition.type == NewsPageDefinition.Types.SearchPage) { // у последней страницы результат поиска не прогружаем
            showMoreButton.setVisibility(View.GONE);
        }
        else {
            if (!newsListScrollView.isContentOverflowed() && !newsList.isThisLastPortion()) {
                showMoreButton.setVisibility(View.VISIBLE);
            }
            else {
                showMoreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a message that depends on page type and, for main, region and search pages, on whether
     * the model reports the server online. Only main and region pages also show the reload button,
     * which restarts the whole app.
     */
    private void onNewsNotFound() {
        notFoundText.setVisibility(View.VISIBLE);
        if (newsPageDefinition.type == NewsPageDefinition.Types.MainPage ||
                newsPageDefinition.type == NewsPageDefinition.Types.RegionPage ) {

            if (Application.getNewsModel().isServerOnline()) {
                notFoundText.setText("В этом разделе пока не появились новости, либо произошла неполадка на сервере. Пожалуйста, попробуйте загрузить новости еще раз позже.");
            }
            else {
                notFoundText.setText("Связь с сервером не установлена. Чтобы просматривать ранее просмотренные новости без подключения к Интернету включите кэширование новостей в настройках.");
            }

            reloadButton.setVisibility(View.VISIBLE);
        }
        else if (newsPageDefinition.type == NewsPageDefinition.Types.FavoritePage) {
            notFoundText.setText("Храните важные новости в Избранном.");
        }
        else if (newsPageDefinition.type == NewsPageDefinition.Types.SearchPage) {
            if (Application.getNewsModel().isServerOnline()) {
                notFoundText.setText("Ничего не найдено. Попробуйте перефразировать поисковый запрос.");
            }
            else {
                notFoundText.setText("Для поиска новостей требуется подключение к Интернету.");
            }
        }
    }

    /**
     * Older items always go to the regular section, appended after those already shown.
     */
    private void displayOlderNews(NewsList newsList) {
        for (NewsEntity newsEntity : newsList.getAllNews()) {
            placeNewsInRegularSection(newsEntity); // добавляем на страницу описание новости
        }
    }

    /**
     * With image download on, the main section uses the image item view built with the news' image
     * list, and otherwise the plain item view.
     */
    private void placeNewsInMainSection(NewsEntity newsEntity) {
        if (Preferences.getDownloadImages()) {
            MainNewsItemComponent newsItemComponent = new MainNewsItemComponent(this.context, newsEntity, newsEntity.getImageAsList());
            mainNewsListContainer.addView(newsItemComponent);
        }
        else {
            NewsItemComponent newsItemComponent = new NewsItemComponent(this.context, newsEntity);
            mainNewsListContainer.addView(newsItemComponent);
        }
    }

    private void placeNewsInRegularSection(NewsEntity newsEntity) {
        NewsItemComponent newsItemComponent = new NewsItemComponent(this.context, newsEntity);
        regularNewsListContainer.addView(newsItemComponent);
    }

    /**
     * Casts every child of the regular container to NewsItemComponent and leaves main-section
     * items out of edit mode.
     */
    public void turnOnEditMode() {
        for ( int i=0; i< regularNewsListContainer.getChildCount(); i++){
            NewsItemComponent newsItemComponent  = (NewsItemComponent) regularNewsListContainer.getChildAt(i);
            newsItemComponent.turnOnEditMode();
        }
    }

    public void turnOffEditMode() {
        for ( int i=0; i< regularNewsListContainer.getChildCount(); i++){
            NewsItemComponent newsItemComponent  = (NewsItemComponent) regularNewsListContainer.getChildAt(i);
            newsItemComponent.turnOffEditMode();
        }
    }

    /**
     * Only calls the model for each checked item; the item views stay in the container.
     */
    public void removeCheckedItemsFromFavorites() {
        for ( int i=0; i< regularNewsListContainer.getChildCount(); i++){
            NewsItemComponent newsItemComponent  = (NewsItemComponent) regularNewsListContainer.getChildAt(i);
            if (newsItemComponent.isChecked()) {
                Application.getNewsModel().removeNewsFromFavorites(newsItemComponent.getNewsEntity());
            }
        }
    }
}
