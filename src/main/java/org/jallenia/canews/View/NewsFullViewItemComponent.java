/*
 * Renders one news item in full. The constructor inflates the layout, sizes the title, date and
 * body text from the font-size preference, and wraps the view in AQuery. Callers fill it through
 * the setters. setImagesList keeps the URL list and, when image downloading is enabled, adds one
 * image view per URL for AQuery to load. getFirstImageFromCache later asks AQuery for the cached
 * file of the first URL.
 */
package org.jallenia.canews.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.List;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.R;

public class NewsFullViewItemComponent extends FrameLayout {

    private TextView titleTextView;
    private TextView textTextView;
    private TextView dateTextView;
    private AQuery aQuery;
    /**
     * Stays null until setImagesList is called.
     */
    private List<String> imageAsList;

    public NewsFullViewItemComponent(Context context)
    {
        super(context);
        View.inflate(context, R.layout.news_item_full_view, this);
        titleTextView = (TextView) findViewById(R.id.fullViewNewsTitle);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsTitleSize());

        dateTextView = (TextView) findViewById(R.id.fullViewNewsDate);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsDateSize());

        textTextView = (TextView) findViewById(R.id.fullViewNewsFullText);
        textTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsRegularTextSize());

        aQuery = new AQuery(this);
    }

    public void setTitle(String title)
    {
        titleTextView.setText(title);
    }

    public void setFullText(String fullText)
    {
        // The "&nbsp;" entity would otherwise show as literal text. Null text throws.
        textTextView.setText(fullText.replace("&nbsp;", " "));
    }

    public void setDate(String date)
    {
        dateTextView.setText(date);
    }

    public void setImagesList(List<String> images)
    {
        this.imageAsList = images;
        // Each call appends to the container without clearing it, and an empty list or the
        // downloading preference being off adds nothing.
        if(images.size() > 0 && Preferences.getDownloadImages()) {
            LinearLayout mainContainer = (LinearLayout) findViewById(R.id.fullViewImageListContainer);
            for (String imageUrl : images) {
                ImageView imageView = (ImageView) View.inflate(Application.getCurrentActivity(), R.layout.news_full_view_image, null);
                mainContainer.addView(imageView);
                // In AQuery's image(url, memCache, fileCache), these flags skip the memory cache
                // and keep the file cache, which getFirstImageFromCache reads later.
                aQuery.id(imageView).image(imageUrl, false, true);
            }
        }
    }

    /**
     * This must follow setImagesList, since size() is called on imageAsList. It returns null when
     * the list is empty or image downloading is off.
     */
    public File getFirstImageFromCache()
    {
        if(imageAsList.size() > 0 && Preferences.getDownloadImages()){
            return aQuery.getCachedFile(imageAsList.get(0));
        }

        return null;
    }
}
