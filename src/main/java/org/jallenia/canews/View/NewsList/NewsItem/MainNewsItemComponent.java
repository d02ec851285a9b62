/*
 * Builds one tappable news row with an optional preview image and the title at the user's font
 * size, and opens the full article on tap. The constructor does all setup, then posts a callback
 * that sizes the preview once the row has been laid out. Clicks read the current activity from
 * Application at tap time, not the constructing context.
 */
package org.jallenia.canews.View.NewsList.NewsItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.List;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.Libs.Helper;
import org.jallenia.canews.NewsFullViewActivity;
import org.jallenia.canews.R;

public class MainNewsItemComponent extends LinearLayout {

    private final TextView newsTitle;

    public MainNewsItemComponent(final Context context, final NewsEntity newsEntity, final List<String> imageAsList) {
        super(context);
        inflate(context, R.layout.main_news_item, this);

        // The size check guards get(0). With no images, or downloads turned off in Preferences,
        // the preview is never loaded and keeps its layout defaults.
        if (imageAsList.size() > 0 && Preferences.getDownloadImages()) {
            AQuery aq = new AQuery(this);
            // Only the first image is used. In AQuery's image(url, memCache, fileCache), these
            // flags skip the memory cache but keep the file cache.
            aq.id(R.id.mainNewsItemPreview).image(imageAsList.get(0), false, true);
        }

        newsTitle = (TextView) findViewById(R.id.newsTitle);
        newsTitle.setText(newsEntity.getTitle());
        newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsRegularTextSize());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity context = Application.getCurrentActivity();
                // The exact class is compared, so taps made while the full view is already in
                // front do nothing. This avoids stacking another copy of it.
                if (context.getClass() != NewsFullViewActivity.class) {
                    final Intent intent = new Intent(context, NewsFullViewActivity.class);
                    // The full view receives the article as an id plus region pair, and both
                    // extras are needed to identify it.
                    intent.putExtra("newsId", newsEntity.getId());
                    intent.putExtra("newsRegion", newsEntity.getRegion());
                    context.startActivity(intent);
                }
            }
        });

        // The call is deferred with post because getWidth() returns 0 until the view is laid out.
        // Measuring here in the constructor would set the preview width to 0.
        post(new Runnable() {

            @Override
            public void run() {
                careAboutImageWidth(MainNewsItemComponent.this);
            }
        });
    }

    // The preview takes 40% of the layout width, but no more than 150dp.
    private void careAboutImageWidth(LinearLayout layout) {
        int layoutWidth = layout.getWidth();
        int widthPercent = 40;
        // Integer division drops the remainder first. For example, 1085 px gives 10 * 40 = 400 px.
        int widthPx = (layoutWidth / 100) * widthPercent;
        // The cap is checked in dp so that 150 means the same physical size on every screen
        // density. Only the chosen width is converted back to px for the layout params.
        int widthDp = Helper.pxToDp(widthPx);
        if (widthDp > 150) {
            int maxWidthPx = Helper.dpToPx(150);
            // The height stays WRAP_CONTENT, so the image's height follows the width set here.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.findViewById(R.id.mainNewsItemPreview).setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.findViewById(R.id.mainNewsItemPreview).setLayoutParams(layoutParams);
        }
    }
}
