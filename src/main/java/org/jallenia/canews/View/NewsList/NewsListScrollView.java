/*
 * Extends ScrollView with a check for content taller than the view, and with a callback run
 * whenever a scroll lands at the bottom of the first child.
 */
package org.jallenia.canews.View.NewsList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when it has been scrolled to the bottom of its content.
 */
public class NewsListScrollView extends ScrollView {

    private Runnable onScrollToBottomListener;

    public NewsListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(Runnable onScrollToBottomListener) {
        this.onScrollToBottomListener = onScrollToBottomListener;
    }

    public boolean isContentOverflowed() {
        View content = getChildAt(0);
        // Only the first child counts, since a ScrollView holds a single child; with no child the
        // answer is false.
        return content != null && content.getHeight() > getHeight();
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        View content = getChildAt(0);
        // With a content bottom of 2000 and a view height of 800, this fires at top 1200 or more,
        // and the callback runs on every scroll change there, not just once.
        if (onScrollToBottomListener != null && content != null && top + getHeight() >= content.getBottom()) {
            onScrollToBottomListener.run();
        }
    }
}
