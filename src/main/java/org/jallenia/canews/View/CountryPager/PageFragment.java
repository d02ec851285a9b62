/*
 * Shows one pager page. The page index goes into the fragment's argument bundle and is read back
 * in onCreate. onCreateView inflates the page, picks the matching NewsPageDefinitionList entry and
 * starts the news list with it. Stop and resume are forwarded to that component.
 */
package org.jallenia.canews.View.CountryPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.R;
import org.jallenia.canews.View.NewsList.NewsListComponent;

public class PageFragment extends Fragment {
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    private NewsListComponent newsListComponent;

    int pageNumber;

    /**
     * The index goes in the arguments bundle rather than a constructor, because Android re-creates
     * fragments through the no-argument constructor and restores their arguments.
     */
    static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("Page Created", String.valueOf(pageNumber));
        View view = inflater.inflate(R.layout.page_fragment, container, false);

        newsListComponent = (NewsListComponent) view.findViewById(R.id.newsListComponent);
        newsListComponent.start(Application.getCurrentActivity(), getPageDefinition());

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This relies on onCreateView having run first, since that is where newsListComponent is
        // assigned.
        newsListComponent.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        newsListComponent.onResume();
    }

    private NewsPageDefinition getPageDefinition()
    {
        // pageNumber must lie between 0 and one less than the array length, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return NewsPageDefinitionList.getDefinitions()[pageNumber];
    }
}
