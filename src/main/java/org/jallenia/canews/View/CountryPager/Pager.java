/*
 * Binds a ViewPager to a FragmentPagerAdapter whose page count and titles come from the pager
 * definitions read once when initialize runs. Each fragment is created from its position alone.
 */
package org.jallenia.canews.View.CountryPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;

/**
 * Fills the main screen's pager with one PageFragment per main or region page.
 */
public class Pager {

    public static void initialize(ViewPager pager, FragmentManager fragmentManager) {
        final List<NewsPageDefinition> definitions = NewsPageDefinitionList.getPageDefinitionsForPager();

        pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The fragment receives only its position, and the title for that position comes
                // from the definitions list captured above.
                return PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return definitions.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return definitions.get(position).title;
            }
        });
    }
}
