/*
 * Wraps each screen's own layout in a shared frame that holds the header buttons and a navigation
 * drawer. setContentView puts up the common layout and inflates the subclass's layout into its
 * content area. onCreate wires the header buttons, and onPostCreate fills the drawer from the page
 * definitions plus two fixed entries. Navigation goes through the static Application helpers, so
 * each create and resume records this screen as the current activity.
 */
package org.jallenia.canews;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.Libs.Data.Preferences;

/**
 * Base of every screen: puts the screen's layout under the common header (menu, back and search
 * buttons) beside the navigation drawer.
 */
public class CommonActivity extends FragmentActivity {

    private DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.common);
        // Inflating into R.id.content puts the subclass's views inside the common layout, so
        // findViewById reaches both the subclass's own views and the header and drawer.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that the Application navigation calls wired below have this screen as the
        // current one.
        Application.setCurrentActivity(this);
        Preferences.init(this);

        // These lookups need the common layout in place, so setContentView must have run before
        // this point.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Application.switchToSearchActivity();
            }
        });
    }

    /**
     * The drawer is filled after the subclass's onCreate, since MainActivity fills
     * NewsPageDefinitionList only there.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        List<String> titles = new ArrayList<String>();
        for (NewsPageDefinition newsPageDefinition : NewsPageDefinitionList.getDefinitions()) {
            if (newsPageDefinition.positionInDrawer != null) {
                titles.add(newsPageDefinition.title);
            }
        }
        // Counted before the two fixed entries are added, because the click handler uses it as the
        // boundary: with eight page titles, positions 0 to 7 are pages, 8 is settings and 9 is
        // about.
        final int pagesInDrawer = titles.size();
        titles.add("НАСТРОЙКИ");
        titles.add("О ПРИЛОЖЕНИИ");

        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                drawerLayout.closeDrawers();
                if (position == pagesInDrawer) {
                    Application.switchToSettingActivity();
                } else if (position > pagesInDrawer) {
                    Application.switchToAboutActivity();
                } else {
                    // Relies on the drawer positions of the listed pages matching their order in
                    // the title list.
                    NewsPageDefinition newsPageDefinition = NewsPageDefinitionList.getPageDefinitionByDrawerPosition(position);
                    // The favourites page has its own screen, and every other page opens as a news
                    // list.
                    if (newsPageDefinition.type == NewsPageDefinition.Types.FavoritePage) {
                        Application.switchToFavoriteActivity();
                    } else {
                        Application.switchToNewsListPage(newsPageDefinition);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again each time this screen returns to the front, since another screen may have
        // become current in between.
        Application.setCurrentActivity(this);
    }

    protected void showBackButtonInsteadMenuButton() {
        // Swaps the menu button for the back button, whose listener finishes this screen.
        findViewById(R.id.menuButton).setVisibility(View.GONE);
        findViewById(R.id.backButton).setVisibility(View.VISIBLE);
    }
}
