package org.jallenia.canews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.View.NewsList.NewsItem.NewsItemComponent;
import org.jallenia.canews.View.NewsList.NewsListComponent;
import org.jallenia.canews.View.NewsList.SimpleNewsListComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import newsserver.NewsServer;

/**
 * Starts the news server stand-in, points the app at it through the proxy setting, and gives each
 * test a fresh start of the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static HttpServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        startServerIfStopped();
        ((AtomicBoolean) staticField(NewsListComponent.class, "isAnyPageReloadingNow").get(null)).set(false);
        ((AtomicBoolean) staticField(SimpleNewsListComponent.class, "isAnyPageReloadingNow").get(null)).set(false);
        staticField(Preferences.class, "mSettings").set(null, null);
    }

    /** Starts the news server stand-in unless it runs, and points the app at it. */
    protected static void startServerIfStopped() throws IOException {
        if (server == null) {
            server = NewsServer.start(0, Paths.get("stubs", "newsserver"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Lets the loads that a test started finish, so none of them reaches the next test. */
    @After
    public void waitForTheAppsLoaderThreads() throws Exception {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getPriority() == Thread.MIN_PRIORITY && thread.getName().startsWith("Thread-")) {
                    return false;
                }
            }
            return true;
        });
    }

    protected static void stopServer() {
        server.stop(0);
        server = null;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected ActivityController<MainActivity> mainController;

    /** Starts the app as the launcher does and waits for the main page's news. */
    protected MainActivity startMainActivity() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = mainController.get();
        waitFor(() -> isLoaded(pageView(activity, 0)) && isLoaded(pageView(activity, 1)));
        return activity;
    }

    /** The view of the pager's page at this position, once it is created. */
    protected static View pageView(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("arg_page_number") == position) {
                return fragment.getView();
            }
        }
        return null;
    }

    protected static boolean isLoaded(View root) {
        return root != null && root.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE;
    }

    protected static List<NewsItemComponent> newsItems(View root) {
        return findAll(root.findViewById(R.id.regularNewsListContainer), NewsItemComponent.class);
    }

    protected static String title(View newsItem) {
        return ((TextView) newsItem.findViewById(R.id.newsTitle)).getText().toString();
    }

    /** Runs the main looper until the condition holds, as the app loads on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
