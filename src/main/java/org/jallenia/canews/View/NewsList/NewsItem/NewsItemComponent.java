/*
 * Shows a news row with its title and a two-line time/date stamp. The row has an edit mode, in
 * which a checkbox replaces the date and tapping toggles it instead of opening the article.
 * Callers switch modes with turnOnEditMode/turnOffEditMode and then read isChecked and
 * getNewsEntity to act on the selected rows. The isInEditMode flag is the state shared between the
 * click handler and those mode methods.
 */
package org.jallenia.canews.View.NewsList.NewsItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.DB.NewsEntity;
import org.jallenia.canews.Libs.Data.Preferences;
import org.jallenia.canews.NewsFullViewActivity;
import org.jallenia.canews.R;

public class NewsItemComponent extends FrameLayout {

    private final TextView newsTitle;
    private final TextView newsDate;
    private final FrameLayout newsCheckBoxContainer;
    private final CheckBox newsCheckBox;
    private       NewsEntity newsEntity;
    /**
     * Read by onNewsClick on every tap. It is only changed by the two mode methods.
     */
    private       boolean    isInEditMode = false;

    public NewsItemComponent(final Context context, final NewsEntity newsEntity) {
        super(context);

        inflate(context, R.layout.news_item, this);
        this.newsEntity = newsEntity;

        // The pattern uses the default locale, so month names follow the device language. The \n
        // splits the time and the day onto two lines.
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm\ndd MMM");

        newsTitle = (TextView) findViewById(R.id.newsTitle);
        newsTitle.setText(newsEntity.getTitle());
        newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsRegularTextSize());

        newsDate = (TextView) findViewById(R.id.newsDate);
        // getDate() is in seconds, and Date expects milliseconds. The 1000L keeps the product in
        // long arithmetic, for example 1,500 s becomes 1,500,000 ms.
        newsDate.setText(fmt.format(new Date(newsEntity.getDate() * 1000L)));
        newsDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Preferences.getFontSize().getNewsDateSize());

        newsCheckBoxContainer = (FrameLayout) findViewById(R.id.newsCheckBoxContainer);
        newsCheckBox = (CheckBox) findViewById(R.id.newsCheckBox);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onNewsClick(newsEntity);
            }
        });
    }

    private void onNewsClick(NewsEntity newsEntity) {
        if (!isInEditMode) {
            openNewsFullView(newsEntity);
        } else {
            newsCheckBox.toggle();
        }
    }

    private void openNewsFullView(NewsEntity newsEntity) {
        final Activity context = Application.getCurrentActivity();
        // If the full view is already current, switchToMainActivity is called first. The intent is
        // still built from the activity captured above.
        if (context.getClass() == NewsFullViewActivity.class) {
            Application.switchToMainActivity();
        }
        final Intent intent = new Intent(context, NewsFullViewActivity.class);
        intent.putExtra("newsId", newsEntity.getId());
        intent.putExtra("newsRegion", newsEntity.getRegion());
        context.startActivity(intent);
    }

    public void turnOnEditMode() {
        newsDate.setVisibility(View.GONE);
        newsCheckBoxContainer.setVisibility(View.VISIBLE);
        // The checkbox is cleared when entering and when leaving edit mode, so ticks never carry
        // over from an earlier session.
        newsCheckBox.setChecked(false);
        isInEditMode = true;
    }

    public void turnOffEditMode() {
        newsDate.setVisibility(View.VISIBLE);
        newsCheckBoxContainer.setVisibility(View.GONE);
        newsCheckBox.setChecked(false);
        isInEditMode = false;
    }

    /**
     * This reads the checkbox whatever the mode, but it is false outside edit mode because both
     * mode switches clear it.
     */
    public boolean isChecked() {
        return newsCheckBox.isChecked();
    }

    public NewsEntity getNewsEntity() {
        return newsEntity;
    }
}
