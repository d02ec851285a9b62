/*
 * Reads news pages and single items from the server, caches them in the local news table, and
 * falls back to that table when the server fails. Server state is a flag plus a retry timestamp: a
 * failed request marks the server offline and postpones the next attempt by ten minutes, and reads
 * in that window go straight to the database. Any successful response resets both. Server results
 * arrive on the main thread, while database list reads run on a background thread and call back
 * from there. The constructor reads Application's current activity, so that activity must be set
 * before this class is created.
 */
package org.jallenia.canews.Libs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.DB.NewsTableModel;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.Preferences;

public class CommonModel {

    /**
     * Starts as true, so the first request always goes to the server.
     */
    private boolean isServerOnline = true;
    /**
     * Epoch milliseconds after which an offline server may be tried again; 0 means no offline
     * period is running, which also decides whether the offline toast appears.
     */
    private long nextAttemptToConnectToServerTime = 0;
    private NewsTableModel mNewsTableModel = null;
    /**
     * Used only when building search-page URLs, so setCurrentSearchPhrase must be called before a
     * search page is requested.
     */
    private String currentSearchPhrase;

    public CommonModel() {
        mNewsTableModel = new NewsTableModel(Application.getCurrentActivity());
    }

    public boolean isServerOnline(){
        return isServerOnline;
    }

    public void getNews(NewsPageDefinition newsPageDefinition, VisitorNewsList callback) {
        mGetNews(newsPageDefinition, null, callback);
    }

    /**
     * The int cutoff is boxed into mGetNews's Integer parameter; getNews passes null instead,
     * which leaves the date out of the URL and passes null to the database lookup.
     */
    public void getOlderNews(NewsPageDefinition newsPageDefinition, int olderThenDate, VisitorNewsList callback) {
        mGetNews(newsPageDefinition, olderThenDate, callback);
    }

    /**
     * The server is tried only when the retry window allows it and the page type is available from
     * the internet. When a response is empty or fails, the server is marked offline and the page
     * is read from the database if the page allows it. Otherwise an empty list tagged Internet is
     * delivered. Without server access, the same database-or-empty fallback is applied directly.
     */
    private void mGetNews(final NewsPageDefinition newsPageDefinition, final Integer olderThenDate, final VisitorNewsList callback) {
        if (isNeedToTryToConnectToTheServer() && newsPageDefinition.availableFromInternet()) {
            String url = getURLForCountryNews(newsPageDefinition, olderThenDate);
            // For cacheable pages, every server result is also written into the local table.
            boolean isCacheable = newsPageDefinition.isCacheable();
            loadNewsListFromServer(url, callback, isCacheable, new Runnable() {
                @Override
                public void run() {
                    onDetermineThatTheServerOffline();
                    if (newsPageDefinition.availableFromDB()) {
                        getNewsListFromDB(newsPageDefinition, olderThenDate, new VisitorNewsList() {
                            @Override
                            public void run(NewsList newsList) {
                                newsList.setSource(NewsList.Source.Cache);
                                callback.run(newsList);
                            }
                        });
                    } else {
                        callback.run(new NewsList(NewsList.Source.Internet));
                    }
                }
            });

        } else {
            if (newsPageDefinition.availableFromDB()) {
                getNewsListFromDB(newsPageDefinition, olderThenDate, new VisitorNewsList() {
                    @Override
                    public void run(NewsList newsList) {
                        newsList.setSource(NewsList.Source.Cache);
                        callback.run(newsList);
                    }
                });
            } else {
                callback.run(new NewsList(NewsList.Source.Internet));
            }
        }
    }

    private void loadNewsListFromServer(String url, final VisitorNewsList callback, final boolean isCacheable, final Runnable onServerWrongAnswer) {
        RemoteDataLoader.loadData(url, new VisitorString() {
            @Override
            public void run(String Result) {
                // Both null (the request threw) and an empty body count as a server failure and
                // trigger the fallback.
                if (Result != null && !Result.equals("")) {
                    NewsList News = NewsDataAdapter.convertJsonToNewsList(Result);

                    if (isCacheable) {
                        // This runs on the main thread, because RemoteDataLoader delivers the
                        // response there.
                        actualizeDBWithNewsList(News);
                    }

                    setServerStatusToOnline();

                    News.setSource(NewsList.Source.Internet);
                    callback.run(News);
                } else {
                    onServerWrongAnswer.run();
                }
            }
        });
    }

    public void getNewsItem(final long newsId, final VisitorNewsEntity callback) {
        // This uses the same retry window as the list requests, but there is no page-availability
        // test for single items.
        if (isNeedToTryToConnectToTheServer()) {
            String url = getURLForNewsItem(newsId);

            RemoteDataLoader.loadData(url, new VisitorString() {
                @Override
                public void run(String result) {
                    if (result != null && !result.equals("")) {
                        NewsEntity newsEntity = NewsDataAdapter.convertJsonToNewsItem(result);
                        // Server items carry no favourite flag, so it is copied from the local
                        // row; with no local row it becomes 0.
                        newsEntity.setFavorite(isNewsInFavorites(newsId) ? 1 : 0);

                        setServerStatusToOnline();

                        callback.run(newsEntity);
                    } else {
                        onDetermineThatTheServerOffline();
                        // When the server fails, the locally cached copy is used; if there is
                        // none, the not-found alert closes the screen.
                        NewsEntity newsEntity = getNewsItemFromDB(newsId);
                        if (newsEntity != null) {
                            callback.run(newsEntity);
                        } else {
                            Application.notFoundNewsItemAlert();
                        }
                    }
                }
            });
        } else {

            NewsEntity newsEntity = getNewsItemFromDB(newsId);
            if (newsEntity != null) {
                callback.run(newsEntity);
            } else {
                Application.notFoundNewsItemAlert();
            }
        }
    }

    /**
     * Example: after a failure at time t, nextAttempt is t+600000, so calls before then read only
     * the database, and the first call after it tries the server again.
     */
    private boolean isNeedToTryToConnectToTheServer() {
        return isServerOnline() || (new Date().getTime() > nextAttemptToConnectToServerTime);
    }

    private void setServerStatusToOnline() {
        isServerOnline = true;
        nextAttemptToConnectToServerTime = 0;
    }

    private void actualizeDBWithNewsList(NewsList News) {
        List<NewsEntity> newsEntityList = News.getAllNews();
        for (NewsEntity aNewsEntity : newsEntityList) {
            // Existing rows keep their stored favourite flag, and the rest of the row is
            // overwritten with the server's data.
            NewsEntity existsNewsEntity = mNewsTableModel.findById(aNewsEntity.getId());
            if (existsNewsEntity != null) {
                aNewsEntity.setFavorite(existsNewsEntity.getFavorite());
                mNewsTableModel.updateItem(aNewsEntity);
            } else {
                mNewsTableModel.insertItem(aNewsEntity);
            }
        }
    }

    /**
     * Reads at most 10 items. Fewer than 10 marks the portion as the last: 7 rows sets the flag,
     * but exactly 10 does not, even if no more exist. The callback runs on this background thread,
     * not on the main thread.
     */
    private void getNewsListFromDB(final NewsPageDefinition newsPageDefinition, final Integer olderThenDate, final VisitorNewsList callback) {
        Thread loader = new Thread() {
            public void run() {
                int NEWS_PER_REQUEST = 10;
                NewsList news = mNewsTableModel.findNewsForPage(newsPageDefinition, NEWS_PER_REQUEST, olderThenDate);
                if (news.getAllNews().size() < NEWS_PER_REQUEST) {
                    news.setIsThisLastPortion(true);
                }
                callback.run(news);
            }
        };
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
    }

    /**
     * Main pages add only an optional date, region pages add the URL-encoded region, and search
     * pages add the encoded current search phrase. For example, region R with date 123 produces
     * "?region=R&date=123". Any other page type raises the fatal alert and null is returned.
     */
    private String getURLForCountryNews(NewsPageDefinition newsPageDefinition, Integer date) {
        String url = null;
        String commonEndPointUrl = "http://portal.example/app.php";

        if (newsPageDefinition.type == NewsPageDefinition.Types.MainPage) {
            url = commonEndPointUrl + (date == null ? "" : "?date=" + date);
        } else if (newsPageDefinition.type == NewsPageDefinition.Types.RegionPage) {
            try {
                url = commonEndPointUrl + "?region=" + URLEncoder.encode(newsPageDefinition.region, "UTF-8") + (date == null ? "" : "&date=" + date);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Application.systemErrorAlert("Can`t encode url. Reason: " + e.getMessage());
            }
        } else if (newsPageDefinition.type == NewsPageDefinition.Types.SearchPage) {
            try {
                url = commonEndPointUrl + "?search=" + URLEncoder.encode(currentSearchPhrase, "UTF-8") + (date == null ? "" : "&date=" + date);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Application.systemErrorAlert("Can`t encode url. Reason: " + e.getMessage());
            }
        }else{
            Application.systemErrorAlert("Can`t encode url. Reason: Can`t create url for NewsPage with type: " + newsPageDefinition.type);
        }

        return url;
    }

    private String getURLForNewsItem(long newsId) {
        return "http://portal.example/app.php?id=" + newsId;
    }

    /**
     * Trims the region's cached rows on a background thread; the limit is the per-region amount
     * from preferences, or 0 when news caching is turned off.
     */
    public void removeOverCachedNews(final NewsPageDefinition newsPageDefinition) {
        Thread loader = new Thread() {
            public void run() {
                if (newsPageDefinition.type != NewsPageDefinition.Types.RegionPage) {
                    Application.systemErrorAlert("Can`t encode url. Reason: Can`t create url for NewsPage with type: " + newsPageDefinition.type);
                }
                int maxCachePerRegion = 0;
                if (Preferences.getCacheTheNews()) {
                    maxCachePerRegion = Preferences.getAmountCachedNewsPerRegion();
                }
                mNewsTableModel.removeOverCachedNewsForRegion(newsPageDefinition.region, maxCachePerRegion);
            }
        };
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
    }

    public void setCurrentSearchPhrase(String phrase){
        currentSearchPhrase = phrase;
    }

    /**
     * The toast appears only at the start of an offline period (timestamp 0). Each failure,
     * including a failed retry, moves the next attempt to ten minutes from now.
     */
    private void onDetermineThatTheServerOffline(){
        isServerOnline = false;
        if(nextAttemptToConnectToServerTime == 0){
            Application.notifyAboutThatTheServerOffline();
        }
        setNewNextAttemptToConnectToServerTime();
    }

    private void setNewNextAttemptToConnectToServerTime(){
        // 600000 ms is ten minutes.
        nextAttemptToConnectToServerTime = (new Date().getTime() + 600000L);
    }

    private NewsEntity getNewsItemFromDB(long id){
        return mNewsTableModel.findById(id);
    }

    public void updateEntity(NewsEntity newsEntity){
        mNewsTableModel.insertOrReplace(newsEntity);
    }

    /**
     * The cleared flag is written back through insertOrReplace, so the row is created if it does
     * not exist yet.
     */
    public void removeNewsFromFavorites(NewsEntity newsEntity){
        newsEntity.setFavorite(0);
        updateEntity(newsEntity);
    }

    public boolean isNewsInFavorites(long id) {
        NewsEntity newsEntity = mNewsTableModel.findById(id);
        // A missing row counts as not a favourite, and only the value 1 counts as one.
        return newsEntity != null ? newsEntity.getFavorite() == 1 : false;
    }
}
